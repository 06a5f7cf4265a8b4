/*
 * Event carrying an integer action code and an optional integer type. The constants give codes 1
 * to 7, but nothing checks that action or type holds one of them.
 */
package com.brirevan.initservice.event;

public class InitServiceEvent {

    public static final int POWER_OFF = 1;

    public static final int RECOVER_SYSTEM = 2;

    public static final int INSERT_SIM = 3;

    public static final int BIND_SUCCESS = 4;

    public static final int BIND_SUCCESS_HAS_SHOW = 5;

    /**
     * 绑定码失败
     */
    public static final int BIND_CODE_EXCEPTION = 6;

    public static final int BIND_SUCCESS_UN_BUNDLING = 7;


    private int action;

    private int type;

    /**
     * type keeps its default of 0 here, so a receiver cannot tell "no type" from an explicit 0.
     */
    public InitServiceEvent(int action) {
        this.action = action;
    }

    public InitServiceEvent(int action, int type) {
        this.action = action;
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "InitServiceEvent{" +
                "action=" + action +
                ", type=" + type +
                '}';
    }
}
