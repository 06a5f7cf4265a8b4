package com.brirevan.crash.http.bean;

/**
 * 容灾服务器的统一返回结构：code 为 "000001" 时成功，data 为业务数据
 */
public class HttpResponse<T> {

    public static final String CODE_SUCCESS = "000001";

    private String code;

    private String desc;

    private T data;

    public boolean isSuccess() {
        return CODE_SUCCESS.equals(code);
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "HttpResponse{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", data=" + data +
                '}';
    }
}
