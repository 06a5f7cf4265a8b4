package com.brirevan.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;

/**
 * 表盘基类。壁纸服务按 getMethodString() 声明的数据项（如 "step"、"battery"）把数据推给表盘，
 * 其余回调默认不处理，表盘按需覆写。
 */
public abstract class BaseDial extends FrameLayout {

    public BaseDial(Context context) {
        super(context);
    }

    public BaseDial(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 表盘需要的数据项
     */
    public abstract String[] getMethodString();

    /**
     * 表盘显示/隐藏
     */
    public abstract void setShow(boolean isShow);

    /**
     * 时间变化
     */
    public abstract void updateTime();

    /**
     * 电量变化
     */
    public void updateBattery(int level, int chargingState) {
    }

    /**
     * 步数变化
     */
    public void updateStep(int step) {
    }

    /**
     * 天气变化
     */
    public void dealUpdateWeather(HashMap<Object, Object> arguments) {
    }

    /**
     * 天气提醒类型
     */
    public int getWeatherAlarmType() {
        return 0;
    }

    /**
     * 亮屏后开始动画
     */
    public void startAnim() {
    }

    /**
     * 灭屏（或切换表盘）时释放
     */
    public void dealScreenOff() {
    }
}
