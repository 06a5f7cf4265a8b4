/*
 * Table-driven state machine: it keeps a current state and a set of from–event–to rules.
 * transition follows the first matching rule, or stays where it is if none matches. The Builder
 * gathers the initial state and the rules, and on build rejects any two distinct states that share
 * an id.
 */
package com.brirevan.i3launcher;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

class StateMachineImpl<S extends State> implements StateMachine<S> {
  private static final String TAG = "StateMachineImpl";
  private S currentState;
  private final Set<StateRule<S>> stateRules;

  private StateMachineImpl(S initState, Set<StateRule<S>> stateRuleSet) {
    this.currentState = AssertUtil.checkNotNull(initState, "StateMachineImpl initState_0");
    this.stateRules = AssertUtil.checkNotNull(stateRuleSet, "StateMachineImpl stateRuleSet");
  }

  @Override
  public S transition(int event) {
    // States are compared by identity, so a rule matches only the exact objects it was built with.
    // Rules sit in a HashSet and StateRule does not override equals, so if two rules share a from
    // state and event, the one taken depends on hash order. With no match, the current state is
    // kept and returned.
    Iterator<StateRule<S>> iterator = stateRules.iterator();
    while (iterator.hasNext()) {
      StateRule<S> stateRule = iterator.next();
      if (currentState == stateRule.getFrom() && stateRule.getEvent() == event) {
        Logger.info(TAG, "onEvent stateRule=" + stateRule);
        currentState = stateRule.getTo();
        return currentState;
      }
    }

    Logger.warning(TAG, "Undefined rule for currentState=" + currentState.getId() + ", event=" + event);
    return currentState;
  }

  @Override
  public S currentState() {
    return currentState;
  }

  public static class Builder<S extends State> {
    private S initState;
    private final Set<StateRule<S>> stateRules;
    public Builder() {
      stateRules = new HashSet<>();
    }

    public Builder<S> initState(S initState) {
      AssertUtil.checkNotNull(initState, "initState_0");
      this.initState = initState;
      return this;
    }

    public Builder<S> addRule(StateRule<S> stateRule) {
      // This checks the rule itself, so rules may be added before or after initState(...).
      AssertUtil.checkNotNull(stateRule, "stateRule");
      stateRules.add(stateRule);
      return this;
    }

    public StateMachine<S> build() {
      // build() fails when the initial state is missing and, through checkDuplicated, when two
      // states share an id.
      S initState = AssertUtil.checkNotNull(this.initState, "initState_0 不能为空");
      checkDuplicated(initState, stateRules);
      return new StateMachineImpl<S>(initState, stateRules);
    }

    /**
     * Compares every pair of collected states. For example, two distinct states that both have id
     * 3 throw IllegalArgumentException naming both.
     */
    private void checkDuplicated(S initState, Set<StateRule<S>> stateRules) {
      List<S> states = collectStates(initState, stateRules);
      for (int i = 0, size = states.size(); i < size - 1; i++) {
        S si = states.get(i);
        int idi = si.getId();
        for (int j = i + 1; j < size; j++) {
          S sj = states.get(j);
          if (idi == sj.getId()) {
            throw new IllegalArgumentException("checkDuplicated id is duplicated id=" + idi + ", si=" + si + ", sj=" + sj);
          }
        }
      }
    }

    private List<S> collectStates(S initState, Set<StateRule<S>> stateRules) {
      // The initial state is skipped while scanning the rules and added once at the end, so it is
      // checked even when no rule names it.
      Set<S> stateSet = new HashSet<>();
      Iterator<StateRule<S>> iter = stateRules.iterator();
      while (iter.hasNext()) {
        StateRule<S> stateRule = iter.next();
        S from = stateRule.getFrom();
        S to = stateRule.getTo();
        if (from != initState) {
          stateSet.add(from);
        }
        if (to != initState) {
          stateSet.add(to);
        }
      }

      stateSet.add(initState);
      return new ArrayList<S>(stateSet);
    }

  }
}
