package com.brirevan.i3launcher;

/**
 * 锁屏步数：内部视图建好前收到的最后一次步数和目标，建好后补显示
 */
public class UnlockStepData extends SwitchBase {
    private int steps;
    private int goal;

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }
}
