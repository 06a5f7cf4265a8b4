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

    void resetPassword2(AlipayServeImpl.PasswordCallback callback);

    void validCaptcha2(String code, AlipayServeImpl.CaptchaCallback callback);

}
