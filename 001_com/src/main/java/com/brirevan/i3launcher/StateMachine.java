/*
 * Contract for a machine that moves between states on int events.
 */
package com.brirevan.i3launcher;

public interface StateMachine<S extends State> {
    S transition(int event);
    S currentState();
}
