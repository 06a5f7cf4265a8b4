/*
 * Wraps a StateMachine of RunnableState objects so that each transition also runs the state it
 * lands on. Instances come only from create, which wires seven given states into a fixed rule
 * graph.
 */
package com.brirevan.i3launcher;

public class RunnableStateMachine implements StateMachine<RunnableState> {

  private StateMachine<RunnableState> delegate;

  private RunnableStateMachine(StateMachine<RunnableState> delegate) {
    this.delegate = delegate;
  }

  @Override
  public RunnableState transition(int event) {
    // run() is called on whatever the delegate returns. An event with no matching rule leaves the
    // state unchanged and runs the current state again.
    RunnableState nextState = delegate.transition(event);
    nextState.run();
    return nextState;
  }

  @Override public RunnableState currentState() {
    return delegate.currentState();
  }

  /**
   * state_0 goes to state_1 on EVENT_1. state_1 returns to state_0 on event 2, or branches to
   * state_2 through state_5 on events 3, 4, 6 and 7. Each of those goes to state_6 on EVENT_0, and
   * state_6 returns to state_0 on event 2. For example, events 1, 3, 0 and 2 visit state_1,
   * state_2, state_6 and state_0, running each once. build() throws IllegalArgumentException if
   * two of the states share an id.
   */
  public static RunnableStateMachine create(RunnableState state_0, RunnableState state_1, RunnableState state_2, RunnableState state_3, RunnableState state_4, RunnableState state_5, RunnableState state_6) {
    StateMachine<RunnableState> delegate = new StateMachineImpl.Builder<RunnableState>()
        .initState(state_0)
        .addRule(new StateRule<RunnableState>(state_0, EventId.EVENT_1, state_1))
        .addRule(new StateRule<RunnableState>(state_1, 2, state_0))
        .addRule(new StateRule<RunnableState>(state_1, EventId.EVENT_3, state_2))
        .addRule(new StateRule<RunnableState>(state_1, EventId.EVENT_4, state_3))
        .addRule(new StateRule<RunnableState>(state_1, EventId.EVENT_6, state_4))
        .addRule(new StateRule<RunnableState>(state_1, EventId.EVENT_7, state_5))
        .addRule(new StateRule<RunnableState>(state_2, EventId.EVENT_0, state_6))
        .addRule(new StateRule<RunnableState>(state_3, EventId.EVENT_0, state_6))
        .addRule(new StateRule<RunnableState>(state_4, EventId.EVENT_0, state_6))
        .addRule(new StateRule<RunnableState>(state_5, EventId.EVENT_0, state_6))
        .addRule(new StateRule<RunnableState>(state_6, 2, state_0))
        .build();
    return new RunnableStateMachine(delegate);
  }

  public interface StateId {
    int STATE_0 = 0;
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
    int STATE_5 = 5;
    int STATE_6 = 6;
    int STATE_7 = 7;
  }

  public interface EventId {
    int EVENT_MINUS_ONE = -1;
    int EVENT_0 = 0;
    int EVENT_1 = 1;
    int EVENT_3 = 3;
    int EVENT_4 = 4;
    int EVENT_5 = 5;
    int EVENT_6 = 6;
    int EVENT_7 = 7;
  }
}
