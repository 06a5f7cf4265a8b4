package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组相互依赖的任务：某个任务完成后，对依赖它（getTaskDependencies 含其类）的任务各 countDown 一次，
 * 依赖全部完成的任务在 await 处放行
 */
public class TaskDependenceTree {

    private final List<BaseTask2> tasks;

    public TaskDependenceTree(List<? extends BaseTask2> tasks) {
        this.tasks = new ArrayList<>(tasks);
    }

    public void onTaskFinished(BaseTask2 finished) {
        for (BaseTask2 task : tasks) {
            List<Class<? extends TaskDependencies>> dependencies = task.getTaskDependencies();
            if (dependencies != null && dependencies.contains(finished.getClass())) {
                task.countDown();
            }
        }
    }
}
