/*
 * Declares a registrable source of the list of pending Runnable tasks.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;

public interface TaskQueueProvider extends Registrable {
    ArrayList<Runnable> getPendingTasks();
}
