package com.brirevan.httplib.bean;

/**
 * 服务器统一返回结构：code 为 "000001" 时成功，data 为业务数据
 */
public class NetBaseResult<T> {

    private String code;

    private String desc;

    private T data;

    private String serverGreyCode;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public T getData() {
        return data;
    }

    public String getServerGreyCode() {
        return serverGreyCode;
    }
}
