/*
 * Keeps one static map of launcher components, each built by reflection from its class name and
 * keyed by that name. Registration calls onCreate at once; initComponents later calls init on each
 * entry, and getStartTasks gathers every component's tasks.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 组件管理
 */
public class ComponentManager {
    private static final String TAG = "CompoManager";

    private static HashMap<String, Component> components = new HashMap<>();

    public static List<BaseTask> getStartTasks() {
        List<BaseTask> tasks = new ArrayList<>();
        // Components that return a null or empty task list add nothing, and the list follows the
        // map's hash order, not registration order.
        for (Component component : components.values()) {
            List<BaseTask> startTasks = component.getStartTasks();
            if (startTasks != null && startTasks.size() > 0) {
                tasks.addAll(startTasks);
            }
        }
        return tasks;
    }

    /**
     * 通过名称动态注册组件
     */
    public static void registerComponent(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return;
        }
        Set<String> classNames = components.keySet();
        if (classNames.contains(className)){
            return;
        }
        try {
            Component component = (Component) Class.forName(className).newInstance();
            // The component is stored before onCreate runs, so if onCreate throws, the error is
            // logged and the component stays registered.
            components.put(className, component);
            component.onCreate(context.getApplicationContext());
        } catch (Exception e) {
            Logger.error(TAG, "组件注册失败:" + className, e);
        }
    }

    /**
     * 初始化组件
     */
    public static void initComponents(Context context) {
        for (Component component : components.values()) {
            component.init(context.getApplicationContext());
        }
    }
}
