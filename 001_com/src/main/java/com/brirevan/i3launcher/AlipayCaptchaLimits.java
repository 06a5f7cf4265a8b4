/*
 * Holds the daily and overall captcha error limits as constants.
 */
package com.brirevan.i3launcher;

public interface AlipayCaptchaLimits {

    /**
     * 当天验证码验证错误上限
     */
    int CAPTCHA_TODAY_LIMIT = 5;

    /**
     * 总共支付宝验证码错误上限
     */
    int CAPTCHA_TOTAL_LIMIT = 500;

}
