/*
 * Constants for five push channels, each an int id from 0 to 4 paired with an upper-case name.
 * Nothing here maps ids to names; they pair only by declaration order.
 */
package com.brirevan.i3launcher;

public interface PushChannel {

    /**
     * 标识目前走的是umengId对应的消息推送通道
     */
    int UMENG_ID = 0;
    String UMENG_NAME = "UMENG";

    /**
     * 标识目前走的是华为对应的消息推送通道
     */
    int HUAWEI_ID = 1;
    String HUAWEI_NAME = "HUAWEI";

    /**
     * 标识目前走的是小米对应的消息推送通道
     */
    int XIAOMI_ID = 2;
    String XIAOMI_NAME = "XIAOMI";

    /**
     * 标识目前走的是OPPO对应的消息推送通道
     */
    int OPPO_ID = 3;
    String OPPO_NAME = "OPPO";

    /**
     * 标识目前走的是VIVO对应的消息推送通道
     */
    int VIVO_ID = 4;
    String VIVO_NAME = "VIVO";



}
