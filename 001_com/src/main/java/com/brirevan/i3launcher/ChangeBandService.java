package com.brirevan.i3launcher;

import com.brirevan.i3launcher.status.band.bean.ChangeBand;

/**
 * 换机（改写设备标识）结果回报
 */
public interface ChangeBandService {

    /**
     * @param id        换机推送的id
     * @param isSuccess 新标识是否写入成功（失败时已恢复原标识）
     * @param oldInfo   改写前的标识
     */
    void changeBand(String id, boolean isSuccess, ChangeBand oldInfo);
}
