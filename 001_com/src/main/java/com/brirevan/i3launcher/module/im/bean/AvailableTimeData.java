/*
 * Holds one available-time integer, set only through the constructor; the class has no getter or
 * setter for it.
 */
package com.brirevan.i3launcher.module.im.bean;

/*******************************************************************************
 * Description: 可用时间数据类
 ******************************************************************************/
@SuppressWarnings("unused")
public class AvailableTimeData {

    private int availableTime;

    public AvailableTimeData(int availableTime) {
        this.availableTime = availableTime;
    }
}
