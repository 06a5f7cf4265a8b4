/*
 * Request body carrying only the watch id for the mode contact lookup.
 */
package com.brirevan.initservice.other.mode.contact.net.bean;

/**
 * @destription: 模式联系人-请求实体类
 */
public class ModeContactRequest {

    private String watchId;

    public ModeContactRequest(String watchId) {
        this.watchId = watchId;
    }

}
