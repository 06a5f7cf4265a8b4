package com.brirevan.i3launcher.data.location;

/**
 * 全天守护的一个定位时间段（服务器下发）；PositionBean.clone逐项复制
 */
public class PositionInfo implements Cloneable {

    private String startTime;

    private String endTime;

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "PositionInfo{" +
                "startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                '}';
    }
}
