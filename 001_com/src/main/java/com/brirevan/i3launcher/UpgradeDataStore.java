package com.brirevan.i3launcher;

/**
 * 升级数据存储接口
 */
interface UpgradeDataStore {
}
