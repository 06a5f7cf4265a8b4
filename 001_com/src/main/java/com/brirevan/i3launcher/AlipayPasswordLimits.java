/*
 * Holds daily password, daily captcha and total password error limits as constants.
 */
package com.brirevan.i3launcher;

public interface AlipayPasswordLimits {

    /**
     * 当天验证支付宝密码错误上限
     */
    int PASSWORD_TODAY_LIMIT = 3;

    /**
     * 当天验证码验证错误上限
     */
    int CAPTCHA_TODAY_ERROR_LIMIT = 5;

    /**
     * 总共支付宝密码错误上限
     */
    int PASSWORD_TOTAL_LIMIT = 20;

}
