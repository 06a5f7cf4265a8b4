package com.brirevan.i3launcher;

/**
 * Description :拉取最新apn
 */
public interface NodeApnService {

    /**
     * 获取服务端下发的apn
     *
     */
    void loadApnNodes();
}
