package com.brirevan.im.core.common.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理器工厂：每种 Manager 只创建一个实例（需有无参构造）
 */
public class ManagerFactory {

    private static final ManagerFactory INSTANCE = new ManagerFactory();

    private final Map<Class<?>, Manager> managers = new HashMap<>();

    private ManagerFactory() {
    }

    public static ManagerFactory getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Manager> T getManager(Class<T> clazz) {
        Manager manager = managers.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException("can not create manager " + clazz.getName(), e);
            }
            managers.put(clazz, manager);
        }
        return clazz.cast(manager);
    }
}
