/*
 * Holds one transition as final fields: the from state, the event and the target. toString renders
 * the rule by ids, so a rule from id 1 on event 3 to id 2 prints (1--3->2).
 */
package com.brirevan.i3launcher;

class StateRule<S extends State> {
  private final S from;
  private final int event;
  private final S to;

  public StateRule(S from, int event, S to) {
    this.from = from;
    this.event = event;
    this.to = to;
  }

  public S getFrom() {
    return from;
  }

  public int getEvent() {
    return event;
  }

  public S getTo() {
    return to;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("(").append(from.getId()).append("--").append(event).append("->").append(to.getId()).append(")");
    return builder.toString();
  }
}
