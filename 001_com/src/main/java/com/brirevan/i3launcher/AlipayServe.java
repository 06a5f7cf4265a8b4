/*
 * Declares password storage, password and captcha error counting, and the network reset and
 * captcha checks that AlipayPasswordPresenter delegates to; AlipayServeImpl implements it.
 */
package com.brirevan.i3launcher;

public interface AlipayServe {

    String getAccountId();

    String savePassword(String password);

    int recordPasswordError();

    int getPasswordTotalErrorCount();

    int getPasswordTodayErrorCount();

    void clearPasswordErrors();

    int recordCaptchaError();

    int getCaptchaTotalErrorCount();

    int getCaptchaTodayErrorCount();

    void clearCaptchaErrors();

    void resetPassword(AlipayServeImpl.PasswordCallback callback);

    void validCaptcha(String code, AlipayServeImpl.CaptchaCallback callback);

}
