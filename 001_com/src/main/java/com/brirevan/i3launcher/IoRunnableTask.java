/*
 * Wraps a Runnable with a priority, a name and a stack-info string, so it can be queued in
 * priority order and identified by name when rejected. run only delegates to the wrapped runnable.
 * The finished flag is just stored here, and whoever runs the task sets it.
 */
package com.brirevan.i3launcher;

public class IoRunnableTask implements IoTask, Comparable, Runnable {

    private int priority;
    private String taskName;
    private String stackInfo;
    private Runnable runnable;
    private boolean finished;

    public IoRunnableTask(int priority, String taskName, String stackInfo, Runnable runnable) {
        // A null runnable is refused up front, so run cannot hit a null later.
        if (runnable == null) {
            throw new NullPointerException("runnable is null!");
        }
        this.priority = priority;
        this.taskName = taskName;
        this.stackInfo = stackInfo;
        this.runnable = runnable;
    }

    @Override
    public String getTaskName() {
        return taskName;
    }

    @Override
    public String getStackInfo() {
        return stackInfo;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void run() {
        runnable.run();
    }


    @Override
    public int compareTo(Object obj) {
        return comparePriority((IoTask) obj);
    }

    /**
     * Higher priority sorts first: priority 5 against 3 gives -1, and 3 against 5 gives 1. Ties
     * also give -1, so this never returns 0.
     */
    public int comparePriority(IoTask task) {
        if (this.priority >= task.getPriority()) {
            return -1;
        }
        return 1;
    }

    @Override
    public String toString() {
        return "{\"IORunnableTask\":" +
                "{\"priority\":" +
                priority + "," +
                "\"taskName\":\"" +
                taskName + "\",\"stackInfo\":\"" +
                stackInfo + "\",\"runnable\":" +
                runnable + "}" +
                "}";
    }
}
