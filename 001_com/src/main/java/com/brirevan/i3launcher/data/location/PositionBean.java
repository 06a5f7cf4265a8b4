/*
 * Location-upload settings with an interval, an on/off value meant to be OPEN or CLOSE, and a list
 * of PositionInfo periods, plus deep copying. Only the list accessors are synchronized on the
 * instance. clone copies every field with Object.clone and then swaps in a new ArrayList of cloned
 * PositionInfo entries, so adding or removing entries on the copy leaves the original's list
 * untouched.
 */
package com.brirevan.i3launcher.data.location;

import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.List;

public class PositionBean implements Cloneable {
    /**
     * OPEN (1) and CLOSE (0) are the values switchValue takes per its field comment.
     */
    public static final int OPEN = 1;
    public static final int CLOSE = 0;

    /**
     * 间隔时间
     */
    private int defaultTime;

    /**
     * 开关值, 1开启, 0关闭
     */
    private int switchValue;

    /**
     * 时间段
     */
    private List<PositionInfo> positionInfo;


    public int getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(int defaultTime) {
        this.defaultTime = defaultTime;
    }

    public int getSwitchValue() {
        return switchValue;
    }

    public void setSwitchValue(int switchValue) {
        this.switchValue = switchValue;
    }

    public synchronized List<PositionInfo> getPositionInfo() {
        return positionInfo;
    }

    public synchronized void setPositionInfo(List<PositionInfo> positionInfo) {
        this.positionInfo = positionInfo;
    }

    @Override
    public Object clone() {
        PositionBean positionBean = null;
        try {
            // Object.clone makes a shallow copy, so at first the copy shares the same positionInfo
            // list reference.
            positionBean = (PositionBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        List<PositionInfo> infos = new ArrayList<>();
        if (positionBean != null) {
            // A null list stays null on the copy; the fresh infos list is installed only when the
            // original has one.
            if (positionBean.getPositionInfo() != null) {
                for (PositionInfo info : positionBean.getPositionInfo()) {
                    infos.add((PositionInfo) info.clone());
                }
                positionBean.setPositionInfo(infos);
            }
        } else {
            // On this path clone returns null after logging the error.
            Logger.error("PositionBean", "positionBean is null");
        }

        return positionBean;
    }

    @Override
    public String toString() {
        return "PositionBean{" +
                "defaultTime=" + defaultTime +
                ", switchValue=" + switchValue +
                ", positionInfo=" + positionInfo +
                '}';
    }
}
