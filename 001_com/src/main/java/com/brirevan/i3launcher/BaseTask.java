/*
 * Base for startup tasks that run once in a given launch scene and can wait on other tasks.
 * Subclasses supply scene, delay, thread and priority through the getDefault* hooks and declare
 * named prerequisites in setup. start checks the scene and hands the task to the scheduler; run
 * executes doTask, records its cost, then notifies dependent tasks and finish listeners. Each
 * dependent keeps a set of unfinished prerequisites and starts itself when the last one reports
 * in.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTask implements Runnable {

    /** 创建阶段执行 */
    public static final int SCENE_CREATE = 0;
    /** 启动阶段执行 */
    public static final int SCENE_START = 1;
    /** 启动就绪阶段执行 */
    public static final int SCENE_RESUME = 2;
    /** 闲暇时候执行 */
    public static final int SCENE_IDLE = 3;

    /**
     * Process-wide count of completed runs across every task, used only in the finish log line.
     */
    public static AtomicInteger FINISHED_COUNT = new AtomicInteger();
    /** 任务优先级 */
    private int priority = 0;

    /** 任务执行线程类型 */
    private int taskThread = 0;

    /** 延迟多久执行 */
    private long delayTime = 0;
    /**task name, 所有的自定义task的名字都必须唯一*/
    protected String taskName = "BaseTask";

    /**
     * 当前Task在那个阶段执行
     * {@link #SCENE_CREATE 创建}
     * {@link #SCENE_START 启动}
     * {@link #SCENE_RESUME 就绪}
     * {@link #SCENE_IDLE 闲置}
     */
    protected int taskScene = SCENE_CREATE;

    /**
     * Cleared after each notification round, so a listener fires once per registration.
     */
    private List<TaskFinishListener> taskFinishListeners = new ArrayList<>();

    /** 任务状态：0未启动，3已调度，1执行中，2已完成 */
    private volatile int state = 0;

    /** 依赖本任务的后续任务，本任务完成后通知它们 */
    private List<BaseTask> dependentTasks = new ArrayList<>();

    /** 前置依赖任务，全部完成后本任务才启动 */
    protected Set<BaseTask> prerequisiteTasks = new HashSet<>();

    /**
     * Names collected by addDependency during setup. It stays null when none are declared and is
     * resolved to task objects later through TaskRegister.
     */
    private Set<String> dependencies;

    protected Context appContext;

    private TaskExecuteMonitor executeMonitor;

    /**
     * The hooks run inside this constructor, before any field initializers of the subclass, so
     * overrides of getDefault* and setup must not depend on subclass fields.
     */
    public BaseTask(String name, Context context) {
        this.appContext = context;
        this.taskName = name;
        initConfig();
        setup();
    }

    private void initConfig() {
        taskScene = getDefaultScene();
        delayTime = getDefaultDelay();
        taskThread = getDefaultThread();
        priority = getDefaultPriority();
    }

    protected abstract int getDefaultScene();

    protected abstract long getDefaultDelay();

    /**
     * 初始化任务，可在此通过addDependency声明前置依赖的任务名
     */
    public abstract void setup();

    protected abstract  int getDefaultThread();

    protected abstract int getDefaultPriority();

    /**
     * 在指定场景启动任务
     */
    public synchronized  void start(int scene) {
        // State leaves 0 once and never returns to it, so a second start fails here, including one
        // reached through a dependency cycle.
        if (state != 0) {
            throw new RuntimeException("You try to run task " + taskName + " twice, is there a circular dependency?");
        }
        if (taskScene != scene) { //行为不符 不需要运行
            Logger.debug(getLogTag(), String.format("%s not right taskScene，this task's taskScene = %s，start taskScene = %s", taskName, taskScene, scene));
            return;
        }
        // The task is marked scheduled (3) before queuing, so a re-entrant start on the same task
        // is rejected.
        setState(3);
        long currentScene = getRemainingDelay();
        Logger.debug(getLogTag(), String.format("%s TaskScene = %S is start, realTime = %S", taskName, taskScene, currentScene));

        // Example: an IDLE task with delay 500 whose scene began 200 ms ago is queued with 300. A
        // task of any other scene is queued with 0 and forced onto thread type 1 regardless of its
        // default.
        if (getTaskScene() != SCENE_IDLE) { //非闲时场景立即执行
            currentScene = 0;
            setTaskThread(1);
        }
        SchedulerProvider.getScheduler(appContext).addTask(this, currentScene);
    }

    @Override
    public void run() {
        Logger.debug(getLogTag(), String.format("%s TaskScene = %S is run", taskName, taskScene));
        // State goes to 1 and then 2 around doTask. Dependents are notified only after the cost is
        // reported and the task is recorded, and reset then drops the dependent and listener
        // links.
        long startRunTime = System.currentTimeMillis();
        setState(1);
        doTask();
        setState(2);
        reportCost(System.currentTimeMillis() - startRunTime);
        Logger.debug(getLogTag(), String.format("%s TaskScene = %S is finish- %S", taskName, taskScene, FINISHED_COUNT.incrementAndGet()));
        TaskMonitorManager.getInstance().recordTask(taskName);
        notifyDependents();
        reset();
    }

    /**
     * 具体的task业务代码 在这个方法中写业务代码
     */
    public abstract void doTask();

    /**
     * 手动去释放任务的一些资源对象
     */
    public abstract void release();

    public void addOnTaskFinishListener(TaskFinishListener listener) {
        if (!taskFinishListeners.contains(listener)) {
            taskFinishListeners.add(listener);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isRunning() {
        return state == 1;
    }

    public boolean isFinished() {
        return state == 2;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public long getDelayTime() {
        return delayTime;
    }

    /**
     * Measures the time elapsed since the scene's begin time on the elapsedRealtime clock and
     * clamps the remainder at zero. If the scheduler reports a negative begin time, the scene is
     * treated as beginning now, so the full delayTime remains.
     */
    public long getRemainingDelay() {
        long sceneBeginTime = TaskScheduler2.getInstance(appContext).getBeginTime(taskScene);
        if (sceneBeginTime < 0) {
            Logger.debug(getLogTag(), String.format("%s taskScene = %s is not start", taskName, taskScene));
            sceneBeginTime = SystemClock.elapsedRealtime();
        }
        long currentTime = SystemClock.elapsedRealtime();
        long elapsed = currentTime - sceneBeginTime;
        long remaining = delayTime - elapsed;
        if (remaining < 0) {

            remaining = 0;
        }
        return remaining;
    }

    protected String getLogTag() {
        return  "Task-" + taskName;
    }
    void addPrerequisite(BaseTask task) {
        prerequisiteTasks.add(task);
    }

    public void removePrerequisite(BaseTask task) {
        prerequisiteTasks.remove(task);
    }

    /** B.addDependentTask(A) 表示A任务依赖本任务，当本任务执行完成之后通知A **/
     void addDependentTask(BaseTask task) {
        // Both sides of the edge are wired here: this task becomes a prerequisite of the given
        // task, and the given task is then told from notifyDependents.
        if (task == this) {
            throw new RuntimeException("A task should not after itself.");
        }

        task.addPrerequisite(this);
        dependentTasks.add(task);
    }

    void notifyDependents() {
        // Dependents are ordered by TaskUtils.sortTasks before being told, so their start order
        // follows that sort rather than insertion order.
        if (!dependentTasks.isEmpty()) {
            TaskUtils.sortTasks(dependentTasks);
            for (BaseTask task : dependentTasks) {
                task.onPrerequisiteFinished(this);
            }
        }
        if (!taskFinishListeners.isEmpty()) {
            for (TaskFinishListener listener : taskFinishListeners) {
                listener.onTaskFinished(taskName);
            }
            taskFinishListeners.clear();
        }
    }

    /**
     * Returns early once the set is already empty, so a late notice cannot start the task again.
     * The call that empties the set starts the task in its own scene.
     */
    synchronized void onPrerequisiteFinished(BaseTask prerequisite) {
        if (prerequisiteTasks.isEmpty()) {
            return;
        }
        prerequisiteTasks.remove(prerequisite);

        if (prerequisiteTasks.isEmpty()) {
            start(taskScene);
        }
    }

    public void setTaskName(String name) {
        this.taskName = name;
    }

    public String getTaskName() {
        return taskName;
    }

    public int getTaskScene() {
        return taskScene;
    }

    public int getTaskThread() {
        return taskThread;
    }

    public void setTaskThread(int taskThread) {
        this.taskThread = taskThread;
    }

    public void setTaskScene(int taskScene) {
        this.taskScene = taskScene;
    }

    void setExecuteMonitor(TaskExecuteMonitor executeMonitor) {
        this.executeMonitor = executeMonitor;
    }

    @Override
    public String toString() {
        return taskName + "{" +
                "mDelayTime=" + delayTime +
                ", mTaskThread=" + taskThread +
                ", mName='" + taskName + '\'' +
                ", mTaskScene=" + taskScene +
                ", mCurrentState=" + state +
                '}';
    }


    private void setState(int state) {
        this.state = state;
    }

    /**
     * Declares a prerequisite by task name from setup. The name must match a task registered in
     * TaskRegister, or linkDependencies skips the link.
     */
    protected void addDependency(String dependency) {
        if (dependencies == null) {
            dependencies = new HashSet<>();
        }
        dependencies.add(dependency);
    }

    public Set<String> getDependencies() {
        return dependencies;
    }

    /**
     * Runs after each completed run and drops the outgoing links; prerequisites are left
     * untouched.
     */
    protected void reset() {
        dependentTasks.clear();
        taskFinishListeners.clear();
    }

    protected void reportCost(long cost) {
        // Only tasks given a monitor by TaskProjectBuilder.addTask report their cost.
        if (executeMonitor != null) {
            executeMonitor.recordTaskCost(taskName, cost);
        }
    }

    public interface TaskFinishListener {
        void onTaskFinished(String taskKey);
    }

}
