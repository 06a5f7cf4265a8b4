package com.brirevan.more.alipay.bean;

/**
 * 重置密码结果：result 为 1 表示验证码已发送
 */
public class NetResetPassword {

    private int result;

    public int getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "NetResetPassword{result=" + result + "}";
    }
}
