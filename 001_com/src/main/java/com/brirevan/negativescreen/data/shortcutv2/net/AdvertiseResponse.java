/*
 * Response body of the advertisement request: a code, a description and a data payload. Only data
 * has accessors; code and desc are visible through toString alone.
 */
package com.brirevan.negativescreen.data.shortcutv2.net;

/**
 * @desc ：广告服务器请求返回数据实体类
 */
public class AdvertiseResponse {

    private String code;

    private String desc;

    private AdvertiseParamData data;


    public AdvertiseParamData getData() {
        return data;
    }

    public void setData(AdvertiseParamData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AdvertiseResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
