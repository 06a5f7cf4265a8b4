/*
 * Thread subclass that mirrors Thread's constructors, so a thread can be built from any mix of
 * group, runnable, name and stack size; the pool uses the group, runnable and name form.
 */
package com.brirevan.i3launcher;

public class NamedIoThread extends Thread {
    public NamedIoThread() {
    }

    public NamedIoThread(Runnable target) {
        super(target);
    }

    public NamedIoThread(ThreadGroup group, Runnable target) {
        super(group, target);
    }

    public NamedIoThread(String name) {
        super(name);
    }

    public NamedIoThread(ThreadGroup group, String name) {
        super(group, name);
    }

    public NamedIoThread(Runnable target, String name) {
        super(target, name);
    }

    public NamedIoThread(ThreadGroup group, Runnable target, String name) {
        super(group, target, name);
    }

    public NamedIoThread(ThreadGroup group, Runnable target, String name, long stackSize) {
        super(group, target, name, stackSize);
    }

    /**
     * Only defers to Thread.run, which runs the target runnable.
     */
    @Override
    public void run() {
        super.run();
    }
}
