package com.brirevan.i3launcher;

import java.util.List;

public interface TaskDependencies {
    /**
     * Classes of tasks that must finish first; null counts as no dependencies.
     */
    List<Class<? extends TaskDependencies>> getTaskDependencies();
}
