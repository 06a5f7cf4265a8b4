/*
 * Combines State and Runnable so a state machine can run its states.
 */
package com.brirevan.i3launcher;

public interface RunnableState extends State, Runnable {
}
