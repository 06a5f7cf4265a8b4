/*
 * Wraps a SecurityKeyManager to save a key, check for an existing key, decrypt an HTTP token and
 * build a token parameter, reading through getSecurityKey with mode 0, 1 or 2. Each key call first
 * checks the isSupported flag cached by isSystemSupport, which the constructor calls, so an
 * unsupported or missing manager short-circuits to a fixed result. Each string read from the
 * manager goes through isFail, which counts LOAD_APP_ERROR results and, once the limit is reached,
 * reboots the device at most rebootLimit times per calendar day, keeping the count and date in
 * SharedManager.
 */
package com.brirevan.initservice.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PowerUtil;
import com.brirevan.initservice.auth.bigdata.AuthBigData;
import com.brirevan.initservice.system.ServerTimeSyncUtil;
import com.brirevan.i3launcher.TimeUtils2;
import com.brirevan.initservice.util.ShareUtil;
import com.brirevan.ultraframework.exception.UnsupportedException;
import com.brirevan.ultraframework.security.SecurityKeyManager;
import com.brirevan.utils.storage.SharedManager;

import java.util.Objects;

/**
 * 系统集成算法密钥功能实现，获取密钥信息，保存密钥信息，
 * 失败处理，重启系统
 *
 */

public class SystemKeyHelper {

    /**
     * Marker the key manager returns on failure; isFail compares against it, and getHttpTokenParam
     * hands it back in both halves of the pair.
     */
    public static final String LOAD_APP_ERROR = "load_app_error";

    private static final String TAG = "SystemKeyHelper";
    /**
     * Split limit and required part count for the token parameter: two parts around the first
     * colon.
     */
    private static final int AES_ENCRYPT_LEN = 2;
    private static final String COLON = ":";

    /**
     * SharedManager keys for today's reboot count and the date it belongs to; they survive
     * restarts, so the daily limit holds across reboots.
     */
    private static final String SP_TEE_REBOOT_NUM = "tee_reboot_num";
    private static final String SP_LAST_REBOOT_DATE = "tee_last_reboot_date";

    private static final int FAIL_COUNT_LIMIT = 10;
    private static final int REBOOT_LIMIT = 3;

    private SecurityKeyManager mSecurityKeyManager;

    private Context mContext;

    private boolean isSupported;
    /**
     * Set after a reboot is requested or the daily limit is found reached, so later failures in
     * this instance never trigger another reboot.
     */
    private boolean isNotReboot;

    // 累计密钥失败次数
    private int failCount = 0;

    // 失败累计次数
    private int failCountLimit;
    // 每天限制重新启动
    private int rebootLimit;

    /**
     * If the manager cannot be created it stays null, isSupported stays false, and every key call
     * takes its unsupported branch.
     */
    public SystemKeyHelper(Context context) {
        mContext = context.getApplicationContext();
        try {
            mSecurityKeyManager = new SecurityKeyManager(mContext);
        } catch (UnsupportedException e) {
            Logger.debug(TAG, "System Unsupported", e);
        }

        isSystemSupport();

        // Stored limits saved by setRebootLimit and setFailCountLimit take precedence, falling
        // back to 3 reboots and 10 failures.
        rebootLimit = ShareUtil.getFailRebootLimit(mContext, REBOOT_LIMIT);
        failCountLimit = ShareUtil.getFailCountLimit(mContext, FAIL_COUNT_LIMIT);
        Logger.debug(TAG, "SystemKeyHelper: failCountLimit = [" + failCountLimit + "]" +
                ", rebootLimit = [" + rebootLimit + "]");
    }

    /**
     * 系统是否支持
     *
     * @return boolean
     */
    public boolean isSystemSupport() {
        if (mSecurityKeyManager == null) {
            return false;
        }
        isSupported = mSecurityKeyManager.isSupported();

        Logger.debug(TAG, "isSystemSupport : isSupported = " + isSupported);

        return mSecurityKeyManager.isSupported();
    }

    /**
     * 保存密钥，系统不支持时直接返回 true
     *
     * @param keyValue 要保存的密钥
     * @return 保存结果
     */
    public boolean setSystemKey(String keyValue) {
        // An unsupported system reports success; an empty key returns false without calling the
        // manager.
        if (!isSupported) {
            return true;
        }

        if (TextUtils.isEmpty(keyValue)) {
            return false;
        }
        boolean setResult = false;
        try {
            setResult = mSecurityKeyManager.setSecurityKey(keyValue);
            Logger.debug(TAG, "SK: setResult = [" + setResult + "]");
        } catch (UnsupportedException e) {
            Logger.error(TAG, "SK error: ", e);
        }
        return setResult;
    }

    /**
     * 系统中是否已有 rsa 密钥，加载失败时也视为已有
     */
    public boolean isSystemHaveRsaKey() {
        if (!isSupported) {
            return false;
        }

        String returnKey = null;
        try {
            returnKey = mSecurityKeyManager.getSecurityKey(0, null);
            Logger.debug(TAG, "isHave null = " + TextUtils.isEmpty(returnKey));
        } catch (UnsupportedException e) {
            Logger.error(TAG, "GK error: ", e);
        }

        // A load failure is reported as a key being present.
        if (isFail(returnKey)) {
            return true;
        }

        return !TextUtils.isEmpty(returnKey);
    }

    /**
     * 解密 http token，失败时返回 null
     *
     * @param value 待解密的内容
     */
    public String decryptHttpToken(String value) {
        if (!isSupported) {
            return null;
        }

        String returnKey = null;
        try {
            returnKey = mSecurityKeyManager.getSecurityKey(2, value);
            Logger.debug(TAG, "DK: null = " + TextUtils.isEmpty(returnKey));
        } catch (UnsupportedException e) {
            Logger.error(TAG, "GK error: ", e);
        }

        if (isFail(returnKey)) {
            return null;
        }
        return returnKey;
    }

    /**
     * 以服务器时间获取 token 参数，按冒号拆分为两部分
     */
    public Pair<String, String> getHttpTokenParam() {
        if (!isSupported) {
            return null;
        }

        // Mode 1 takes the current time in milliseconds from ServerTimeSyncUtil as its input.
        long systemTime = ServerTimeSyncUtil.getCurrentMillTime(mContext);

        String param = null;
        try {
            param = mSecurityKeyManager.getSecurityKey(1, String.valueOf(systemTime));
            Logger.debug(TAG, "param null = " + TextUtils.isEmpty(param));
        } catch (UnsupportedException e) {
            Logger.error(TAG, "GK error: ", e);
        }

        if (TextUtils.isEmpty(param)) {
            // String.valueOf in the upload records this null as the text "null".
            AuthBigData.uploadTokenParamError(mContext, null);
            return null;
        }

        if (isFail(param)) {
            AuthBigData.uploadTokenParamError(mContext, param);
            // Both halves hold the LOAD_APP_ERROR marker instead of token data.
            return new Pair<>(param, param);
        }

        // With limit 2 only the first colon splits: "ab:cd:ef" gives "ab" and "cd:ef"; text with
        // no colon gives one element and is rejected below.
        String[] result = param.split(COLON, AES_ENCRYPT_LEN);

        if (result == null || result.length < AES_ENCRYPT_LEN) {
            Logger.error(TAG, "param: content invalid");
            AuthBigData.uploadTokenParamError(mContext, param);
            return null;
        }
        return new Pair<>(result[0], result[1]);
    }

    private boolean isFail(String value) {
        if (!LOAD_APP_ERROR.equals(value)) {
            return false;
        }

        failCount++;

        Logger.debug(TAG, "isFail: result = [" + value + "]，failCount = [" + failCount + "]");
        // With failCountLimit 10, failures 1 to 9 return here; the 10th and later reach the reboot
        // logic unless a reboot was already requested or refused.
        if (failCount < failCountLimit || isNotReboot) {
            return true;
        }

        // 记录每天的重启次数。
        int rebootCount = 0;
        String lastRebootDate = SharedManager.getInstance(mContext).getString(SP_LAST_REBOOT_DATE, "");

        String today = TimeUtils2.getTodayDate();

        int teeRebootNum = SharedManager.getInstance(mContext).getInt(SP_TEE_REBOOT_NUM, 0);
        // On a new day the stored count is ignored and rebootCount starts from 0, so the saved
        // value becomes 1.
        if (!Objects.equals(lastRebootDate, today)) {
            SharedManager.getInstance(mContext).saveString(SP_LAST_REBOOT_DATE, today);
        } else {
            // Same day with limit 3: a stored 2 becomes 3 and reboots, while a stored 3 stops here
            // without rebooting.
            if (teeRebootNum >= rebootLimit) {
                isNotReboot = true;
                return true;
            }
            rebootCount = teeRebootNum;
        }

        rebootCount++;
        // The count is saved before rebooting so it survives the restart.
        SharedManager.getInstance(mContext).saveInt(SP_TEE_REBOOT_NUM, rebootCount);
        PowerUtil.reboot(mContext, "TEE APP FAIL");
        Logger.debug(TAG, "reboot");

        isNotReboot = true;

        return true;
    }

    /**
     * 设置 tee 失败时每天的重启限制次数
     */
    public void setRebootLimit(int rebootLimit) {
        // Zero or negative limits are ignored; valid ones apply now and are saved for the next
        // constructor.
        if (rebootLimit <= 0) {
            return;
        }
        this.rebootLimit = rebootLimit;
        ShareUtil.saveFailRebootLimit(mContext, rebootLimit);
    }

    /**
     * 设置 tee 失败累计次数
     */
    public void setFailCountLimit(int failCountLimit) {
        if (failCountLimit <= 0) {
            return;
        }
        this.failCountLimit = failCountLimit;
        ShareUtil.saveFailCountLimit(mContext, failCountLimit);
    }
}
