package com.brirevan.im.core.common.manager;

/**
 * IM 内部管理器基类，由 ManagerFactory 按类型创建并单例持有
 */
public abstract class Manager {
}
