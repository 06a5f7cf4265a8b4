package com.brirevan.i3launcher.behavior;

/**
 * 卡顿记录文件中的一行（JSON，短字段名）：应用包名、版本、时间、来源/页面类型、次数与时长等
 */
public class CatonBeans {

    /** 包名 */
    private String n;
    /** 版本号 */
    private String v;
    /** 时间 */
    private String t;
    /** 来源类型 */
    private int f;
    /** 页面类型 */
    private int p;
    /** 来源 */
    private int s;
    /** 卡顿次数 */
    private int c;
    /** 卡顿时长 */
    private float l;
    private float o;
    private float y;
    /** 模式 */
    private int m;

    public String getN() {
        return n;
    }

    public String getV() {
        return v;
    }

    public String getT() {
        return t;
    }

    public int getF() {
        return f;
    }

    public int getP() {
        return p;
    }

    public int getS() {
        return s;
    }

    public int getC() {
        return c;
    }

    public float getL() {
        return l;
    }

    public float getO() {
        return o;
    }

    public float getY() {
        return y;
    }

    public int getM() {
        return m;
    }
}
