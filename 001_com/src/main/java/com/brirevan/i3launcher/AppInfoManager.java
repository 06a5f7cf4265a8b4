/*
 * Holds HTTP settings read once from AccountUtil at construction, plus a device id built from the
 * serial number. The getters return null, or 0, when no configuration was loaded. getInstance
 * lazily builds one shared instance with double-checked locking and no listener. The public
 * constructor can also be called directly with a listener, which is told whether loading worked.
 * The config is loaded only in the constructor, so an existing instance does not see later changes
 * to stored settings.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.system.account.bean.HttpConfig;
import com.brirevan.utils.security.XtcSecurity;

public class AppInfoManager {

    private static final String TAG = "AppInfoImpl";
    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile AppInfoManager instance;
    /**
     * Server time in milliseconds, captured on the first getTimestamp call; 0 means not yet
     * captured.
     */
    private long lastUpdateTime;

    private OnConfigLoadListener configListener;

    private HttpConfig httpConfig;

    private static final String SEPARATOR = ":";

    private String selfId;

    private String cachedEncSwitch;

    private String cachedRsaKey;

    public AppInfoManager(Context context, OnConfigLoadListener listener) {
        this.configListener = listener;

        loadHttpConfig(context);
        loadSelfId(context);
    }


    /**
     * Only the first call's context is used for loading; contexts passed in later calls are
     * ignored.
     */
    public static AppInfoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AppInfoManager.class) {
                if (instance == null) {
                    instance = new AppInfoManager(context, null);
                }
            }
        }
        return instance;
    }

    private void refreshTimestamp() {
        lastUpdateTime = ServerTimeUtil.getCurrentDate().getTime();
    }

    /**
     * 加载自身设备id
     * 未知时设为空
     */
    private void loadSelfId(Context context) {
        selfId = new DeviceInfo5(context).getSerialNumber();
        // The literal is matched exactly as spelled. Any other serial gets the prefix, e.g. ABC123
        // becomes W_ABC123.
        if ("unkown".equals(selfId)) {
            selfId = null;
        } else {
            selfId = "W_" + selfId;
        }
    }


    private void loadHttpConfig(Context context) {
        httpConfig = AccountUtil.getHttpConfig(context);
        if (configListener != null) {
            // Runs synchronously inside the constructor, so the listener fires before the instance
            // is returned. Success only means the config object is non-null.
            configListener.onConfigLoaded(httpConfig != null);
        }
    }

    public String getGrey() {
        return httpConfig != null ? httpConfig.getGrey() : null;
    }

    public String getRsaPublicKey() {
        return httpConfig != null ? httpConfig.getRsaPublicKey() : null;
    }

    /**
     * Decrypts the self public key and returns the part after the first colon, e.g. key:id1:x
     * gives id1. Returns null when the key or its decryption is empty or has no colon. A trailing
     * colon with nothing after it also gives null, because split drops trailing empty strings.
     */
    public String getSelfRsaPublicKeyId() {
        String selfRsaPublicKey = getSelfRsaPublicKey();
        if(TextUtils.isEmpty(selfRsaPublicKey)) {
            return null;
        }
        String decryptSecretKey = XtcSecurity.decrypt(selfRsaPublicKey);
        if (TextUtils.isEmpty(decryptSecretKey) || !decryptSecretKey.contains(SEPARATOR)) {
            Logger.debug(TAG, "setSelfRsaPublicKeyAndId: secretKeyDecrypt error");
            return null;
        }

        String[] secretKeyDecrypts = decryptSecretKey.split(SEPARATOR);
        if (secretKeyDecrypts.length < 2) {
            return null;
        }
        return  secretKeyDecrypts[1];
    }

    public String getEncSwitch() {
        return httpConfig != null ? httpConfig.getEncSwitch() : null;
    }

    public String getSelfRsaPublicKey() {
        return httpConfig != null ? httpConfig.getSelfRsaPublicKey() : null;
    }

    public String getHttpHeadParam() {
        return httpConfig != null ? httpConfig.getHttpHeadParam() : null;
    }

    public int getTs() {
        return httpConfig != null ? httpConfig.getTs() : 0;
    }


    public String getAe() {
        return httpConfig != null ? httpConfig.getAe() : null;
    }

    public String getSelfId() {
        return selfId;
    }

    /**
     * The first nonzero value is kept and never refreshed. If server time reads as 0, the lookup
     * repeats on every call.
     */
    public Long getTimestamp() {
        if (lastUpdateTime == 0) {
            refreshTimestamp();
        }
        return lastUpdateTime;
    }

    public interface OnConfigLoadListener {

        void onConfigLoaded(boolean success);
    }
}
