/*
 * Tracks five on/off flags as one process-wide instance and derives a single state from them. Each
 * setter stores its flag, stamps its slot in timestamps with the current time (0 when turned off)
 * and returns the recomputed state. The priority is fixed: first if it is active and newest, then
 * fifth, then fourth whenever active, then second or third only if active and newest.
 */
package com.brirevan.i3launcher;

/**
 * 记录多个开关的激活状态及激活时间，并据此计算当前状态
 *
 */

public class GestureTracker {

    /**
     * 无激活状态
     */
    public static final int STATE_UNSET = -1;

    public static final int STATE_FIRST = 0;

    public static final int STATE_SECOND = 1;

    public static final int STATE_THIRD = 2;

    public static final int STATE_FOURTH = 3;

    public static final int STATE_FIFTH = 4;

    /**
     * Indexed by the STATE constants. A slot is 0 while its flag is off, so flags that are off
     * never count as newer.
     */
    private long[] timestamps = new long[5];

    private int state = STATE_UNSET;

    boolean firstActive;

    boolean secondActive;

    boolean thirdActive;

    boolean fourthActive;

    boolean fifthActive;


    /**
     * The holder class is initialized on the first call, so the JVM creates the single instance
     * lazily and once.
     */
    public static final GestureTracker getInstance() {
        return InstanceHolder.instance;
    }

    static class InstanceHolder {
        private static final GestureTracker instance = new GestureTracker();

        private InstanceHolder() {
        }
    }

    private GestureTracker() {
    }

    public boolean isFirstActive() {
        return firstActive;
    }

    public int setFirstActive(boolean firstActive) {
        this.firstActive = firstActive;

        timestamps[STATE_FIRST] = this.firstActive ? System.currentTimeMillis() : 0;

        return updateState();
    }

    public int setFifthActive(boolean fifthActive) {
        this.fifthActive = fifthActive;

        timestamps[STATE_FIFTH] = this.fifthActive ? System.currentTimeMillis() : 0;

        return updateState();
    }

    public boolean isSecondActive() {
        return secondActive;
    }

    public int setSecondActive(boolean secondActive) {
        this.secondActive = secondActive;

        timestamps[STATE_SECOND] = this.secondActive ? System.currentTimeMillis() : 0;

        return updateState();
    }

    public boolean isThirdActive() {
        return thirdActive;
    }

    public int setThirdActive(boolean thirdActive) {
        this.thirdActive = thirdActive;

        timestamps[STATE_THIRD] = this.thirdActive ? System.currentTimeMillis() : 0;

        return updateState();
    }

    public int setFourthActive(boolean fourthActive) {
        this.fourthActive = fourthActive;

        timestamps[STATE_FOURTH] = this.fourthActive ? System.currentTimeMillis() : 0;

        return updateState();
    }

    public int getState() {
        return state;
    }

    public boolean isThirdState() {
        return state == STATE_THIRD;
    }

    /**
     * True when no other slot holds a strictly larger time, so equal stamps, such as two setters
     * in the same millisecond, both count as latest. Example: stamps {100, 250, 0, 0, 0} give
     * isLatest(1) true and isLatest(0) false.
     */
    private boolean isLatest(int index) {
        for (int i = 0; i < timestamps.length; i++) {
            if (i == index) {
                continue;
            }
            if (timestamps[i] > timestamps[index]) {
                return false;
            }
        }
        return true;
    }

    private boolean isSecondNewest() {
        return isLatest(1);
    }

    private boolean isThirdNewest() {
        return isLatest(2);
    }

    private boolean isFirstNewest() {
        return isLatest(0);
    }

    /**
     * Example: second on at 100, then third on at 200, gives STATE_THIRD, since second is no
     * longer newest. Turning fourth on after that gives STATE_FOURTH regardless of its time.
     */
    private int updateState() {
        if (firstActive && isFirstNewest()) {
            state = STATE_FIRST;
        } else if (fifthActive) {
            state = STATE_FIFTH;
        } else if (fourthActive) {
            state = STATE_FOURTH;
        } else if (secondActive && isSecondNewest()) {
            state = STATE_SECOND;
        } else if (thirdActive && isThirdNewest()) {
            state = STATE_THIRD;
        } else {
            state = STATE_UNSET;
        }
        return state;
    }
}
