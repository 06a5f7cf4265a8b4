/*
 * Task metadata for pooled I/O work: name, stack info, priority, completion flag.
 */
package com.brirevan.i3launcher;

public interface  IoTask {
    String getTaskName();

    String getStackInfo();

    int getPriority();

    void setFinished(boolean finished);

    boolean isFinished();
}
