/*
 * Compares identifiers carried by an incoming message with those of the logged-in account or of
 * this watch, and answers whether the message concerns this device. Mismatches are logged with
 * masked account ids. An account id of 0 counts as no account and never matches, and an empty or
 * null current alias never matches either.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import com.brirevan.im.core.common.manager.Manager;

/**
 * @describe :  根据不同场景，判断消息发送的目标或来源
 */
public class MsgSourceManager extends Manager {

    private static final String TAG = "DataSourceManager";

    /**
     * 接收到的消息，发送方是否本设备发送。
     */
    public boolean isSentBySelf(long currentImAccountId, long imAccountId) {
        // This is the same test as isForCurrentAccount, but here a match is the unusual case that
        // gets logged: with current id 42 and sender id 42 the result is true.
        if (currentImAccountId != 0 && currentImAccountId == imAccountId) {
            Logger.warning(TAG, "msg receive was sent by yourself,imAccountId:"
                    + TextMasker.maskNickname(String.valueOf(imAccountId)) + ",currentImAccountId:"
                    + TextMasker.maskNickname(String.valueOf(currentImAccountId))
                    + "(imAccountId != currentImAccountId is not correct)");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 接收到的消息，是否是给当前登录用户的。
     */
    public boolean isForCurrentAccount(long currentImAccountId, long imAccountId) {
        if (currentImAccountId != 0 && currentImAccountId == imAccountId) {
            return true;
        } else {
            Logger.warning(TAG, "msg receive imAccountId:"
                    + TextMasker.maskNickname(String.valueOf(imAccountId)) + ",currentImAccountId:"
                    + TextMasker.maskNickname(String.valueOf(currentImAccountId))
                    + "(imAccountId != currentImAccountId is not correct)");
            return false;
        }
    }

    /**
     * 接收到的消息，是否是给当前手表的。
     */
    public boolean isForCurrentWatch(String currentAlias, String alias) {
        // currentAlias is checked first, so a null alias argument simply fails equals and the
        // method returns false.
        if (!TextUtils.isEmpty(currentAlias) && currentAlias.equals(alias)) {
            return true;
        } else {
            Logger.warning(TAG, "isThisWatch currentAlias:" + currentAlias + ",alias:" + alias);
            return false;
        }
    }

}
