package com.brirevan.initservice.behavior.net;

/**
 * 大数据事件白名单的一项。
 */
public class WhitelistResponseBody {

    @Override
    public String toString() {
        return "WhitelistResponseBody{"
                + '}';
    }
}
