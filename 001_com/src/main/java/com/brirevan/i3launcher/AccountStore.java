package com.brirevan.i3launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirevan.im.core.app.bean.AccountBean;

/**
 * 保存IM账号（业务id、token、IM账号id与token、在线状态），存于SharedPreferences
 */
public final class AccountStore {

    private static final String PREFS_NAME = "im_account";
    private static final String KEY_ACCOUNT = "account";

    private AccountStore() {
    }

    /**
     * 没有保存过账号或读取失败时返回一个空账号，不返回null
     */
    public static synchronized AccountBean getAccount(Context context) {
        String json = prefs(context).getString(KEY_ACCOUNT, null);
        AccountBean accountBean = null;
        if (json != null) {
            try {
                accountBean = JsonUtils2.fromJson(json, AccountBean.class);
            } catch (RuntimeException e) {
                accountBean = null;
            }
        }
        return accountBean != null ? accountBean : new AccountBean();
    }

    public static synchronized void putAccount(Context context, AccountBean accountBean) {
        prefs(context).edit().putString(KEY_ACCOUNT, JsonUtils2.toJson(accountBean)).apply();
    }

    public static synchronized void clearAccount(Context context) {
        prefs(context).edit().remove(KEY_ACCOUNT).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
