/*
 * Storage keys for the payment password and its captcha: the stored password itself, then for each
 * of the two a total error count, a today error count and the time of the last error.
 */
package com.brirevan.i3launcher;

/**
 * 描述：支付宝密码与验证码相关的key
 */
public interface AlipayPasswordKeys {

    String ALIPAY_PASSWORD = "sp_alipay_password";
    String ALIPAY_PASSWORD_TOTAL_ERROR_COUNT = "sp_alipay_password_total_error_count";
    String ALIPAY_PASSWORD_TODAY_ERROR_COUNT = "sp_alipay_password_today_error_count";
    String ALIPAY_PASSWORD_LAST_ERROR_TIME = "sp_alipay_password_last_error_time";
    String ALIPAY_CAPTCHA_TOTAL_ERROR_COUNT = "sp_alipay_captcha_total_error_count";
    String ALIPAY_CAPTCHA_TODAY_ERROR_COUNT = "sp_alipay_captcha_today_error_count";
    String ALIPAY_CAPTCHA_LAST_ERROR_TIME = "sp_alipay_captcha_last_error_time";
}
