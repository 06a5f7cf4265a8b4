package com.brirevan.negativescreen.data.shortcutv2.net;

import java.util.List;

/**
 * 负一屏广告快捷方式数据：版本与广告列表
 */
public class AdvertiseParamData {

    /** 数据版本 */
    private int version;
    /** 广告列表 */
    private List<AdvertiseParam> advertiseParamList;

    public int getVersion() {
        return version;
    }

    public List<AdvertiseParam> getAdvertiseParamList() {
        return advertiseParamList;
    }
}
