/*
 * Holds one of the states 1, 2 or 3, each made by its own factory returning a new object. No
 * constructor is declared, so the default public one also exists and yields state 0, which no
 * factory produces; state has no setter.
 */
package com.brirevan.i3launcher;

public class PullDownState {
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;

    private int state;

    public static PullDownState createStateOne() {
        PullDownState pullDownState = new PullDownState();
        pullDownState.state = STATE_ONE;
        return pullDownState;
    }

    public static PullDownState createStateTwo() {
        PullDownState pullDownState = new PullDownState();
        pullDownState.state = STATE_TWO;
        return pullDownState;
    }

    public static PullDownState createStateThree() {
        PullDownState pullDownState = new PullDownState();
        pullDownState.state = STATE_THREE;
        return pullDownState;
    }

    public int getState() {
        return state;
    }
}
