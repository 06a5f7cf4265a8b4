package com.brirevan.i3launcher.status.battery.behavi;

/**
 * 上报的应用耗电明细（JSON 键为短名）
 */
public class ReportBatteryInfo {

    /** 包名 */
    private String a1;
    /** 耗电类型 */
    private String b1;
    /** 总耗电 mAh */
    private double c1;
    /** 使用耗电 mAh */
    private double d1;
    /** 使用时长 ms */
    private long d2;
    /** 音频耗电 mAh */
    private double e1;
    /** 音频时长 ms */
    private long e2;
    /** GPS 耗电 mAh */
    private double f1;
    /** GPS 时长 ms */
    private long f2;
    /** 传感器耗电 mAh */
    private double g1;
    /** CPU 耗电 mAh */
    private double h1;
    /** CPU 时长 ms */
    private long h2;
    /** WiFi 耗电 mAh */
    private double k1;
    /** WiFi 运行时长 ms */
    private long k2;
    /** 唤醒锁耗电 mAh */
    private double j1;
    /** 唤醒锁时长 ms */
    private long j2;
    /** 相机耗电 mAh */
    private double m1;
    /** 相机时长 ms */
    private long m2;
    /** 视频耗电 mAh */
    private double n1;
    /** 视频时长 ms */
    private long n2;
    /** 移动网络耗电 mAh */
    private double p1;
    /** 后台时长 ms */
    private long q1;
    /** 前台时长 ms */
    private long r1;
    /** uid */
    private int u1;

    public void setA1(String a1) {
        this.a1 = a1;
    }

    public void setB1(String b1) {
        this.b1 = b1;
    }

    public void setC1(double c1) {
        this.c1 = c1;
    }

    public void setD1(double d1) {
        this.d1 = d1;
    }

    public void setD2(long d2) {
        this.d2 = d2;
    }

    public void setE1(double e1) {
        this.e1 = e1;
    }

    public void setE2(long e2) {
        this.e2 = e2;
    }

    public void setF1(double f1) {
        this.f1 = f1;
    }

    public void setF2(long f2) {
        this.f2 = f2;
    }

    public void setG1(double g1) {
        this.g1 = g1;
    }

    public void setH1(double h1) {
        this.h1 = h1;
    }

    public void setH2(long h2) {
        this.h2 = h2;
    }

    public void setK1(double k1) {
        this.k1 = k1;
    }

    public void setK2(long k2) {
        this.k2 = k2;
    }

    public void setJ1(double j1) {
        this.j1 = j1;
    }

    public void setJ2(long j2) {
        this.j2 = j2;
    }

    public void setM1(double m1) {
        this.m1 = m1;
    }

    public void setM2(long m2) {
        this.m2 = m2;
    }

    public void setN1(double n1) {
        this.n1 = n1;
    }

    public void setN2(long n2) {
        this.n2 = n2;
    }

    public void setP1(double p1) {
        this.p1 = p1;
    }

    public void setQ1(long q1) {
        this.q1 = q1;
    }

    public void setR1(long r1) {
        this.r1 = r1;
    }

    public void setU1(int u1) {
        this.u1 = u1;
    }
}
