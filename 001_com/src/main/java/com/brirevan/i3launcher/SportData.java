package com.brirevan.i3launcher;

/**
 * 今日运动汇总：步数、运动次数、卡路里
 */
public class SportData {
    private int step;
    private int sportTimes;
    private int calories;

    public SportData(int step, int sportTimes, int calories) {
        this.step = step;
        this.sportTimes = sportTimes;
        this.calories = calories;
    }

    public int getStep() {
        return step;
    }

    @Override
    public String toString() {
        return "SportData{" + "step=" + step + ", " + "sportTimes=" + sportTimes + ", " + "calories=" + calories + "}";
    }
}
