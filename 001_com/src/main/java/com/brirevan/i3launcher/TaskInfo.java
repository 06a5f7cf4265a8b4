/*
 * Mutable record of a task's name, completion flag and integer priority. done starts false, and
 * priority is zero when the one-argument constructor is used.
 */
package com.brirevan.i3launcher;

/**
 * 任务信息
 */
public class TaskInfo {

    String name;
    boolean done = false;
    /**
     * Compared only as a plain int here; nothing in this class limits its range.
     */
    int priority;

    public TaskInfo(String name) {
        this.name = name;
    }

    public TaskInfo(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
