package com.brirevan.initservice.other.juniorschool.http;

/**
 * POST /watch-func/systemMode/getMode 的结果：0 小学，1 学前，2 初中。
 */
public class OSTypeRespose {

    private Integer status;

    public Integer getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "OSTypeRespose{"
                + "status=" + status
                + '}';
    }
}
