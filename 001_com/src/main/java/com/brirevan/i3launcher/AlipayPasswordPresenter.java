/*
 * Sits between the payment password screen and AlipayServe, caching the stored MD5 password hash
 * and checking typed passwords against it. Setting a password takes two steps: setPendingPassword
 * keeps the first entry, and confirmPassword saves the hash only when the second entry matches.
 * Error counts and lock checks are read from or written to the service on every call, so this
 * object keeps no counters of its own.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

public class AlipayPasswordPresenter extends BasePresenter<AlipayPasswordView> {

    private Context context;

    private AlipayServe alipayServe;

    private String cachedPassword;

    private String pendingPassword;

    private final String TAG = "AlipayPasswordPresenter";

    public AlipayPasswordPresenter(Context context) {
        this.context = context;
        // The service is a shared static instance, so counts recorded here are seen by every other
        // caller of getInstance.
        alipayServe = AlipayServeImpl.getInstance(context);
    }

    /**
     * 检查支付宝密码是否存在，不存在将尝试重新获取密码
     *
     * @return <code>true</code> 支付宝密码已存在；<code>false</code> 支付宝密码不存在
     */
    public boolean ensureAccountLoaded() {
        // Reloads from the store only while nothing is cached; once a non-empty hash is cached,
        // later calls return true without touching storage.
        if (TextUtils.isEmpty(cachedPassword)) {
            cachedPassword = alipayServe.getAccountId();
            return !TextUtils.isEmpty(cachedPassword);
        }
        return true;
    }

    public void setPendingPassword(String pendingPassword) {
        this.pendingPassword = pendingPassword;
    }

    public boolean confirmPassword(String confirmPassword) {
        // Throws NullPointerException if confirmPassword is null; a null pending entry just gives
        // false.
        if (confirmPassword.equals(pendingPassword)) {
            // 密码确认成功，保存密码
            cachedPassword = alipayServe.savePassword(confirmPassword);
            return true;
        } else {
            return false;
        }
    }

    public boolean checkPassword(String password) {
        // Always false while no hash is loaded, so ensureAccountLoaded or a successful
        // confirmPassword must come first.
        if (TextUtils.isEmpty(cachedPassword)) {
            // 未找到支付宝密码
            return false;
        } else {
            // 以MD5加密后的密码对比
            String passwordMD5 = Md5Util2.md5(password);
            return cachedPassword.equals(passwordMD5);
        }
    }

    public boolean startAlipay(String intentData) {
        Logger.debug(TAG, "startAlipay:intentData=" + intentData);
        // 清除支付宝密码错误统计
        clearPasswordErrors();
        // Errors are cleared before the launch and stay cleared even if the launch returns false.
        return AlipayUtils.startAlipay(context, intentData);
    }

    /**
     * 支付宝密码验证失败。
     * <p>返回当天支付宝密码错误数</p>
     */
    public int recordPasswordError() {
        return alipayServe.recordPasswordError();
    }

    private int getPasswordTotalErrorCount() {
        return alipayServe.getPasswordTotalErrorCount();
    }

    /**
     *
     * @return 当天支付宝密码错误数
     */
    public int getPasswordTodayErrorCount() {
        return alipayServe.getPasswordTodayErrorCount();
    }

    /**
     * 清除支付宝密码错误数统计
     */
    public void clearPasswordErrors() {
        alipayServe.clearPasswordErrors();
    }

    /**
     * 支付宝密码总共错误的上限。
     * <p>超过总共支付宝密码错误的次数将锁定进入支付宝。</p>
     */
    public boolean isPasswordLocked() {
        // With a limit of 20, the 20th recorded wrong password locks; clearPasswordErrors resets
        // the total back to 0.
        return getPasswordTotalErrorCount() >= AlipayPasswordLimits.PASSWORD_TOTAL_LIMIT;
    }

    /**
     * 记录支付验证码验证失败。
     * <p>返回当天验证码错误数。</p>
     */
    public int recordCaptchaError() {
        return alipayServe.recordCaptchaError();
    }

    private int getCaptchaTotalErrorCount() {
        return alipayServe.getCaptchaTotalErrorCount();
    }

    private int getCaptchaTodayErrorCount() {
        return alipayServe.getCaptchaTodayErrorCount();
    }

    /**
     * 清除验证码错误数
     */
    public void clearCaptchaErrors() {
        alipayServe.clearCaptchaErrors();
    }

    /**
     * 验证码当天或总共错误的上限。
     * <p>达到验证码错误的次数上限将锁定验证码。</p>
     */
    public boolean isCaptchaLocked() {
        // Today's count comes from the service, which zeroes and saves it when the last error was
        // before midnight. For example, 5 errors yesterday and none today gives 0, which unlocks
        // unless the total has reached 500.
        return getCaptchaTodayErrorCount() >= AlipayPasswordLimits.CAPTCHA_TODAY_ERROR_LIMIT
                || getCaptchaTotalErrorCount() >= AlipayCaptchaLimits.CAPTCHA_TOTAL_LIMIT;
    }

    /**
     * 重置支付密码
     */
    public void resetPassword(AlipayServeImpl.PasswordCallback callback) {
        alipayServe.resetPassword(callback);
    }

    /**
     * 验证码验证
     * @param code 验证码
     */
    public void validCaptcha(String code, AlipayServeImpl.CaptchaCallback callback) {
        alipayServe.validCaptcha(code, callback);
    }

}
