/*
 * Process-wide registry of task projects keyed by scene number, and the point where the task
 * framework is torn down. Projects are registered per scene. Each scene starts only once, with its
 * start time recorded, and each started project gets an observer. When an observer reports a
 * reset, its scene is removed. Removing the last scene releases the wake lock, cancels the alarm
 * scheduler, clears the monitor, and unregisters the alarm receiver that the constructor
 * registered. A separate static list collects runnables without duplicates for callers to read.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import com.brirevan.initializer.alarm.TaskAlarmReceive;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * @file TaskScheduler2.java
 * @Description
 */
public class TaskScheduler2 {

    private static final String TAG = "Task-TaskScheduler";

    /**
     * Static and unsynchronized, shared by every caller of addCtaTask and getCtaTasks. The getter
     * returns this live list itself.
     */
    private static final ArrayList<Runnable> sCtaTasks = new ArrayList<>();

    private Context mContext;
    /**
     * Projects by scene, one per scene; a later add for the same scene replaces the earlier
     * project.
     */
    private SparseArray<BaseTask> mProjects = new SparseArray<>();
    /**
     * Used as a set of started scenes: the key and the value are both the scene.
     */
    private SparseIntArray mStartedScenes = new SparseIntArray();
    /**
     * The elapsedRealtime at which each scene was started.
     */
    private SparseLongArray mBeginTimes = new SparseLongArray();
    private TaskAlarmReceive mAlarmReceiver;

    private static final AtomicReference<TaskScheduler2> sInstance = new AtomicReference<>();

    /**
     * Zero-length array used only as the monitor that onReset synchronizes on.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static byte[] sLock = new byte[0];

    /**
     * Registers the alarm broadcast receiver with the given context. It stays registered until the
     * last project resets.
     */
    private TaskScheduler2(Context context) {
        mContext = context;
        //注册广播接收器
        mAlarmReceiver = new TaskAlarmReceive();
        mAlarmReceiver.register(mContext);
    }

    public static ArrayList<Runnable> getCtaTasks() {
        return sCtaTasks;
    }

    public static void addCtaTask(Runnable task) {
        // Duplicates are judged by contains, which uses equals, so the same runnable added twice
        // is kept once.
        if (!sCtaTasks.contains(task)) {
            Logger.error(TAG, "add to cta task: " + task);
            sCtaTasks.add(task);
        } else {
            Logger.error(TAG, "cta task is already exist! :" + task);
        }
    }

    /**
     * Same compareAndSet singleton as the schedulers; only the winning instance is ever returned.
     */
    public static TaskScheduler2 getInstance(Context context) {
        for (; ; ) {
            TaskScheduler2 instance = sInstance.get();
            if (instance != null) {
                return instance;
            }
            instance = new TaskScheduler2(context);
            if (sInstance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

    /**
     * A scene starts at most once, because the started mark is set before project.start; a later
     * call for the same scene returns early. A scene with no project is not marked, so it can
     * still start after its project is added. Example: calling startTaskScene(2) twice runs the
     * scene-2 project once.
     */
    public synchronized void startTaskScene(int scene) {
        if (isSceneStarted(scene)) {
            Logger.debug(TAG, "任务集合已执行 taskScene = " + scene);
            return;
        }
        // The cast holds because addProjectWithScene is the only code shown putting entries, and
        // it takes a TaskProject.
        TaskProject project = (TaskProject) mProjects.get(scene);
        if (project != null) {
            mBeginTimes.put(scene, SystemClock.elapsedRealtime());
            mStartedScenes.put(scene, scene);
            //注册监听者
            registerListener(project);
            Logger.debug(TAG, "start taskScene = " + scene);
            project.start(scene);
        } else {
            Logger.error(TAG, "No project for current taskScene.");
        }
    }

    public boolean isSceneStarted(int scene) {
        int index = mStartedScenes.indexOfKey(scene);
        return index >= 0;
    }

    /**
     * Returns -1 for a scene never started. indexOfKey is checked first because
     * SparseLongArray.get returns 0 for a missing key.
     */
    public synchronized long getBeginTime(int scene) {
        int index = mBeginTimes.indexOfKey(scene);
        if (index >= 0) {
            return mBeginTimes.get(scene);
        }
        Logger.debug(TAG, "getBeginTimeByTaskScene >> no this taskScene : " + scene);
        return -1;
    }

    /**
     * Registers the project under the default scene, 2.
     */
    public void addProject(TaskProject project) {
        addProjectWithScene(project, 2);
    }

    public void addProjectWithScene(TaskProject project, int scene) {
        if (project == null) {
            throw new IllegalArgumentException("project is null");
        }
        // The name and scene are overwritten from the scene argument. Example: scene 3 gives the
        // name TaskProject3.
        project.setTaskName("TaskProject" + scene);
        project.setTaskScene(scene);
        mProjects.put(scene, project);
    }

    /**
     * Calls linkDependencies on every registered project in ascending scene order, the order
     * SparseArray keeps its keys in.
     */
    public void releaseAllProjects() {
        for (int i = 0; i < mProjects.size(); i++) {
            TaskProject project = (TaskProject) mProjects.valueAt(i);
            project.linkDependencies();
        }
    }

    private void registerListener(TaskProject project) {
        project.addOnProjectExecuteListener(new TaskProjectObserver(project));
    }

    private void onProjectRemoved(TaskProject project) {
        //没想到啥要干的了。。
    }

    class TaskProjectObserver implements TaskListener {

        private TaskProject mProject;

        public TaskProjectObserver(TaskProject project) {
            mProject = project;
        }

        @Override
        public void onTaskStarted(String taskName) {
        }

        @Override
        public void initConfig() {
            Logger.debug(TAG, String.format("TaskProject %s is Start", mProject.getTaskScene()));
        }

        @Override
        public void onReset() {
            synchronized (sLock) {
                //TODO 待确认是否可能出现有其它地方持有等于空的情况
                if (mProject != null) {
                    //移除完准备释放
                    Logger.debug(TAG, String.format("TaskProject %s is finish, clear cache from mProjectArray", mProject.getTaskScene()));
                    // Removes by the project's own scene, which addProjectWithScene set.
                    mProjects.remove(mProject.getTaskScene());
                    //TODO 分场景释放后目前还没想好什么时候才结束整个框架
                    if (mProjects.size() == 0) {
                        Logger.debug(TAG, String.format("total task %S is executed, release wake lock", BaseTask.FINISHED_COUNT.get()));
                        // Reached when the last scene has finished, and releases everything the
                        // framework holds. The receiver field is nulled after unregistering, so a
                        // later pass skips it.
                        TaskWakeLock.getInstance(mContext).release();
                        SchedulerProvider.getScheduler(mContext).cancel();
                        TaskMonitorManager.getInstance().clearTasks();
                        if (mAlarmReceiver != null) {
                            mContext.unregisterReceiver(mAlarmReceiver);
                            mAlarmReceiver = null;
                        }
                    }
                }
            }
        }
    }
}
