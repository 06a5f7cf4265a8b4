package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.utils.security.XtcSecurity;

/**
 * 本机RSA密钥：initservice 保存的加密 selfRsaPublicKey（"绑定号:id:公钥" 加密后的串），
 * 从 initservice 的 AppInfoProvider 读取；收到 NET_PARAM_UPDATE 广播里的密钥更新标记时重新读取，
 * 新密钥可用时回调监听者。
 */
public class RsaKeyManager {

    private static final String TAG = "RsaKeyManager";

    private static final Uri APP_INFO_URI = Uri.parse("content://com.brirevan.initservice/item");
    private static final String ACTION_NET_PARAM_UPDATE = "com.brirevan.initservice.action.NET_PARAM_UPDATE";
    /** 广播中的密钥更新标记 */
    private static final String EXTRA_SELF_KEY = "selfRsaPublicKey";
    /** AppInfoProvider 中保存加密密钥的列 */
    private static final String COLUMN_SELF_KEY = "ae";
    private static final String SEPARATOR = ":";

    private static volatile RsaKeyManager instance;

    private final Context context;

    private volatile Listener listener;

    private volatile String selfRsaPublicKeyAndId;

    private RsaKeyManager(Context context) {
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra(EXTRA_SELF_KEY)) {
                    RxUtils.runAsync(RsaKeyManager.this::refreshKey);
                }
            }
        }, new IntentFilter(ACTION_NET_PARAM_UPDATE));
    }

    public static RsaKeyManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RsaKeyManager.class) {
                if (instance == null) {
                    instance = new RsaKeyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 传 null 取消监听
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 加密的本机密钥，还没有读到时先向 initservice 查询
     */
    public String getSelfRsaPublicKeyAndId() {
        if (TextUtils.isEmpty(selfRsaPublicKeyAndId)) {
            selfRsaPublicKeyAndId = queryKey();
        }
        return selfRsaPublicKeyAndId;
    }

    /**
     * 没有密钥，或密钥解不出 "绑定号:id:公钥" 时无效
     */
    public boolean isRsaKeyInvalid() {
        String key = getSelfRsaPublicKeyAndId();
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        String plain = XtcSecurity.b(key);
        return TextUtils.isEmpty(plain) || plain.split(SEPARATOR, 3).length < 3;
    }

    private void refreshKey() {
        selfRsaPublicKeyAndId = queryKey();
        boolean invalid = isRsaKeyInvalid();
        Logger.info(TAG, "refreshKey invalid = " + invalid);
        Listener current = listener;
        if (!invalid && current != null) {
            current.onCallback();
        }
    }

    private String queryKey() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(APP_INFO_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_SELF_KEY);
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            Logger.warning(TAG, "queryKey", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
