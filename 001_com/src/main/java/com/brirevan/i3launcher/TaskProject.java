/*
 * Groups tasks into one project that behaves like a single task, bracketed by two hidden lifecycle
 * tasks. TaskProjectBuilder makes every added task depend on the start task and makes the finish
 * task depend on every added task; linkDependencies then adds the named links each task declared.
 * Starting the project starts the start task on the main thread, whose run calls initConfig. When
 * all tasks are done, the finish task's run calls onReset, which reports timings. Dependents of
 * the project hang off the finish task.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TaskProject extends BaseTask implements TaskListener {
    private static final String         TAG = "TaskProject";

    private static final String         DEFAULT_NAME = "TaskProject";
    /**
     * Timing for one run. The builder sets it and onReset drops it, so a project reports timings
     * for a single run.
     */
    private TaskExecuteMonitor executeMonitor2;
    private TimingListener     projectCallback;
    private ProjectLifecycleTask startTask;
    private ProjectLifecycleTask finishTask;
    private List<TaskListener> projectLifecycleCallbacks = new ArrayList<>();
    private List<BaseTask>   pendingTasks            = new ArrayList<>();

    public TaskProject(Context context) {
        super(DEFAULT_NAME, context);
    }

    public TaskProject(Context context, String name) {
        super(name, context);
    }

    @Override
    public void start(final int scene) {
        // The project itself is never scheduled. Only the start task is, and its finishing
        // cascades through the graph.
        if (taskScene != scene) {
            Logger.debug("Task-" + taskName, String.format("not right taskScene，this TaskProject's taskScene = %s，start taskScene = %s", taskScene, scene));
            return;
        }
        // Both lifecycle tasks are moved to the requested scene, which here equals the project's
        // own, so their scene checks in start pass.
        startTask.setTaskScene(scene);
        finishTask.setTaskScene(scene);
        RxUtils3.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startTask.start(scene);
            }
        });
    }

    @Override
    synchronized void addDependentTask(BaseTask task) {
        // Dependents wait on the finish task, so they start only after every task in the project
        // has finished.
        finishTask.addDependentTask(task);
    }

    @Override
    public int getState() {
        // State is derived from the lifecycle tasks. It is not started until the start task leaves
        // 0, finished once the finish task reaches 2, and running in between, including while the
        // start task is only scheduled.
        if (startTask.getState() == 0) {
            return 0;
        }
        if (finishTask.getState() == 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public boolean isRunning() {
        return getState() == 1;
    }

    @Override
    public boolean isFinished() {
        return getState() == 2;
    }

    @Override
    public void addOnTaskFinishListener(final TaskFinishListener listener) {
        // 项目结束时以项目名回调
        finishTask.addOnTaskFinishListener(new TaskFinishListener() {
            @Override
            public void onTaskFinished(String name) {
                listener.onTaskFinished(TaskProject.this.taskName);
            }
        });
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {

    }

    @Override
    public void release() {

    }

    @Override
    public void initConfig() {
        // Called from the start task's doTask, not from the BaseTask constructor, which calls its
        // own private initConfig. It starts the project timer and forwards to the lifecycle
        // listeners.
        executeMonitor2.markStart();
        if (projectLifecycleCallbacks != null && !projectLifecycleCallbacks.isEmpty()) {
            for (TaskListener callback : projectLifecycleCallbacks) {
                callback.initConfig();
            }
        }
    }

    @Override
    public void onTaskStarted(String name) {
        // Reached through TaskFinishCallback each time an added task finishes, with that task's
        // name.
        if (projectLifecycleCallbacks != null && !projectLifecycleCallbacks.isEmpty()) {
            for (TaskListener callback : projectLifecycleCallbacks) {
                callback.onTaskStarted(name);
            }
        }
    }

    @Override
    public void onReset() {
        // Called from the finish task's doTask. The total is measured and reported to an outer
        // monitor if this project was itself added to a builder. It is then passed, with the
        // per-task map, to the TimingListener.
        executeMonitor2.recordProjectCost(taskScene);
        reportCost(executeMonitor2.getProjectCost());

        if (projectLifecycleCallbacks != null && !projectLifecycleCallbacks.isEmpty()) {
            for (TaskListener callback : projectLifecycleCallbacks) {
                callback.onReset();
            }
        }
        if (projectCallback != null) {
            projectCallback.onElapsed(executeMonitor2.getProjectCost());
            projectCallback.onTimings(executeMonitor2.getTaskCosts());
        }
        executeMonitor2 = null;
    }

    public void addOnProjectExecuteListener(TaskListener listener) {
        projectLifecycleCallbacks.add(listener);
    }

    public void setProjectCallback(TimingListener projectCallback) {
        this.projectCallback = projectCallback;
    }

    void setStartTask(ProjectLifecycleTask task) {
        startTask = task;
    }

    void setFinishTask(ProjectLifecycleTask task) {
        finishTask = task;
    }

    void setExecuteMonitor2(TaskExecuteMonitor executeMonitor2) {
        this.executeMonitor2 = executeMonitor2;
    }

    void addPendingTask(BaseTask task) {
        pendingTasks.add(task);
    }

    @Override
    protected void reset() {
        super.reset();
        projectLifecycleCallbacks.clear();
    }

    @Override
    protected int getDefaultScene() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    /**
     * A lifecycle task with no work of its own; isStart picks whether its run calls initConfig or
     * onReset on the project.
     */
    static class ProjectLifecycleTask extends BaseTask {

        private TaskListener projectCallback;
        private boolean      isStart = true;

        public ProjectLifecycleTask(Context context, boolean isStart, String name) {
            super(name,context);
            // Assigned after the super constructor, so the constructor argument always replaces
            // the true initializer.
            this.isStart = isStart;
        }

        public void setProjectLifecycleCallbacks(TaskListener callback) {
            projectCallback = callback;
        }

        @Override
        protected int getDefaultScene() {
            return 0;
        }

        @Override
        protected long getDefaultDelay() {
            return 0;
        }

        @Override
        public void setup() {

        }

        @Override
        protected int getDefaultThread() {
            return 0;
        }

        @Override
        protected int getDefaultPriority() {
            return 0;
        }

        @Override
        public void doTask() {
            if (projectCallback != null) {
                if (isStart) {
                    projectCallback.initConfig();
                } else {
                    projectCallback.onReset();
                }
            }
        }

        @Override
        public void release() {

        }
    }

    static class TaskFinishCallback implements BaseTask.TaskFinishListener {

        private TaskProject project;

        TaskFinishCallback(TaskProject project) {
            this.project = project;
        }

        @Override
        public void onTaskFinished(String taskName) {
            project.onTaskStarted(taskName);
        }
    }

    public static class TaskProjectBuilder {

        private Context             context;
        private BaseTask lastTask;
        private boolean             needsReset;
        private TaskProject         project;
        private ProjectLifecycleTask finishTask;
        private ProjectLifecycleTask startTask;
        private TaskExecuteMonitor executeMonitor;

        public TaskProjectBuilder(Context context) {
            this.context = context;
            reset();
        }

        public TaskProject build() {
            // Links the last added task to the start task, then hands out the project and begins a
            // fresh one, so later builder calls affect only the next project.
            removePreviousTask();

            TaskProject project = this.project;
            reset();
            return project;
        }

        public TaskProjectBuilder addProjectExecuteListener(TaskListener callback) {
            project.addOnProjectExecuteListener(callback);
            return this;
        }

        public TaskProjectBuilder setProjectCallback(TimingListener callback) {
            project.setProjectCallback(callback);
            return this;
        }

        public TaskProjectBuilder setProjectName(String name) {
            project.setTaskName(name);
            return this;
        }

        public TaskProjectBuilder addTask(Class taskClass) {
            addTask(TaskRegister.getOrCreateTask(context, taskClass));
            return this;
        }

        public TaskProjectBuilder addTask(BaseTask task) {
            // Order matters here: the previous task is linked to the start task before lastTask is
            // replaced. Each task is registered by name and class, shares the builder's monitor,
            // forwards its finish to the project and becomes a prerequisite of the finish task.
            TaskRegister.registerTask(task);
            removePreviousTask();
            lastTask = task;
            lastTask.setExecuteMonitor(executeMonitor);
            needsReset = false;
            lastTask.addOnTaskFinishListener(new TaskFinishCallback(project));

            lastTask.addDependentTask(finishTask);
            project.addPendingTask(task);
            return this;
        }

        private void removePreviousTask() {
            // needsReset is true only right after reset, so the first addTask, or a build with no
            // tasks, links nothing.
            if (!needsReset && lastTask != null) {
                startTask.addDependentTask(lastTask);
            }
        }

        private void reset() {
            // Creates a new project with new start and finish tasks and a new monitor, and both
            // lifecycle tasks call back into this project.
            lastTask = null;
            needsReset = true;
            project = new TaskProject(context);
            finishTask = new ProjectLifecycleTask(context,false, "==DefaultFinishTask==");
            finishTask.setProjectLifecycleCallbacks(project);
            startTask = new ProjectLifecycleTask(context,true, "==DefaultStartTask==");
            startTask.setProjectLifecycleCallbacks(project);

            project.setStartTask(startTask);
            project.setFinishTask(finishTask);

            executeMonitor = new TaskExecuteMonitor();
            project.setExecuteMonitor2(executeMonitor);
        }
    }

    public void linkDependencies() {
        // Call this before start. Example: if B declares A, A becomes a prerequisite of B and is
        // removed from the finish task's prerequisites. The finish task then waits on B, which
        // already waits on A.
        for (BaseTask task : pendingTasks) {
            if (task.getDependencies() == null) {
                continue;
            }
            for (String taskName : task.getDependencies()) {
                BaseTask pendingTask = TaskRegister.getTaskByName(taskName);
                // A name with no registered task is only logged, and the task then waits on the
                // start task alone.
                if (pendingTask == null) {
                    Logger.warning(TAG, "被依赖的任务不存在!!!!!!，请及时核对依赖关系");
                    continue;
                }
               pendingTask.addDependentTask(task);
                finishTask.removePrerequisite(pendingTask);
            }
        }
        // Clearing the list makes a second call do nothing.
        pendingTasks.clear();
    }
}
