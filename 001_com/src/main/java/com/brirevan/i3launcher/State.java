/*
 * Identifies a state by an int id, which StateMachineImpl requires to be unique.
 */
package com.brirevan.i3launcher;

interface State {
  int getId();
}
