package com.brirevan.smartpowersave.heat.statistics.bean;

/**
 * 智能省电参数（服务端下发的 JSON）：建模天数、相似度与极值阈值、退出次数阈值、
 * 寒暑假起止（一年中的第几天）
 */
public class SpsParam {

    private int modelDayNum;
    private float limit;
    private float similarLimit;
    private float similarSimpleLimit;
    private float batterySimilarLimit;
    private float extremeLimit;
    private int extremeErrorLimit;
    private int exitLimit;
    private int summerVacationStart;
    private int summerVacationEnd;
    private int winterVacationStart;
    private int winterVacationEnd;

    public int getModelDayNum() {
        return modelDayNum;
    }

    public float getLimit() {
        return limit;
    }

    public float getSimilarLimit() {
        return similarLimit;
    }

    public float getSimilarSimpleLimit() {
        return similarSimpleLimit;
    }

    public float getBatterySimilarLimit() {
        return batterySimilarLimit;
    }

    public float getExtremeLimit() {
        return extremeLimit;
    }

    public int getExtremeErrorLimit() {
        return extremeErrorLimit;
    }

    public int getExitLimit() {
        return exitLimit;
    }

    public int getSummerVacationStart() {
        return summerVacationStart;
    }

    public int getSummerVacationEnd() {
        return summerVacationEnd;
    }

    public int getWinterVacationStart() {
        return winterVacationStart;
    }

    public int getWinterVacationEnd() {
        return winterVacationEnd;
    }
}
