/*
 * Process-wide registry of task instances keyed by class and by task name, guarded by the class
 * lock. getOrCreateTask reuses a task or creates one reflectively through a public constructor
 * taking a Context, but records it only by class. registerTask, called from
 * TaskProjectBuilder.addTask, records both keys. linkDependencies resolves declared names through
 * getTaskByName.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Task 管理者
 */
public final class TaskRegister {
    public static final String TAG = "Task-TaskRegister";
    private static Map<String, BaseTask> tasksByName = new HashMap<>();
    private static Map<Class, BaseTask>   tasksByClass = new HashMap<>();
    public synchronized static BaseTask getOrCreateTask(Context context, Class taskClass) {
        if (tasksByClass.get(taskClass) != null) {
            return tasksByClass.get(taskClass);
        } else {
            try {
                Constructor constructor = taskClass.getConstructor(Context.class);
                BaseTask task = (BaseTask) constructor.newInstance(context);
                tasksByClass.put(taskClass, task);
                return task;
            } catch (Exception e) {
                throw new IllegalArgumentException("注册任务失败");
            }
        }
    }
    public synchronized static BaseTask registerTask(BaseTask task) {
        // A later task with the same class or the same name replaces the earlier entry.
        tasksByClass.put(task.getClass(), task);
        tasksByName.put(task.getTaskName(), task);
        return task;
    }

    public synchronized static BaseTask getTaskByName(String name) {
        return tasksByName.get(name);
    }

}
