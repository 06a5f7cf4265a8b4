/*
 * Static helpers that report authentication events: each logs, builds a HashMap of string fields
 * and passes it with a fixed event name to BehaviorUtil.onEvent. Optional text fields are added
 * only when non-empty. Two pieces of static state change what is sent: isShuttingDown suppresses
 * token parameter errors and errorType 2 token fetch errors, and a one-shot flag limits the
 * bind-number event to one report for the life of the process.
 */
package com.brirevan.initservice.auth.bigdata;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.Logger;

import java.util.HashMap;

/**
 * 认证相关埋点。
 */
public class AuthBigData {
    private static final String TAG = "AuthBigData";

    private static final String TYPE = "type";
    private static final String COUNT = "count";

    /**
     * Volatile, so a write from one thread is visible to reporting calls on others.
     */
    public static volatile boolean isShuttingDown = false;

    // 仅上传一次
    private static boolean isUploadBindNumberUnknown;

    /**
     * 保存密钥（SK）失败埋点
     */
    public static void uploadKeySaveError(Context context, int type) {
        Logger.debug(TAG, "uploadKeySaveError: type = [" + type + "]");
        HashMap<String, String> map = new HashMap<>();
        // The type code is sent as decimal text, so 3 becomes "3".
        map.put(TYPE, String.valueOf(type));
        BehaviorUtil.onEvent(context, "launcher_auth_key_save_error", map);
    }

    /**
     * 非法查询密钥埋点
     */
    public static void uploadIllegalQueryKey(Context context, String packageName) {
        Logger.debug(TAG, "uploadIllegalQueryKey: packageName = [" + packageName + "]");
        HashMap<String, String> map = new HashMap<>();
        // The package name is put as given, even when null or empty.
        map.put("packageName", packageName);
        BehaviorUtil.onEvent(context, "launcher_auth_illegal_query_key", map);
    }

    /**
     * 获取密钥失败埋点
     */
    public static void uploadFetchKeyError(Context context, int type, int errorType, String errorCode, String errorMsg) {
        Logger.debug(TAG, "uploadFetchKeyError: type = [" + type + "], errorType = [" + errorType + "]," +
                " code = [" + errorCode + "], errorMsg = [" + errorMsg + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put(TYPE, String.valueOf(type));
        map.put("errorType", String.valueOf(errorType));
        // errorType is always sent; code and errorMsg are left out when null or empty.
        if (!TextUtils.isEmpty(errorCode)) {
            map.put("code", errorCode);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("errorMsg", errorMsg);
        }

        BehaviorUtil.onEvent(context, "launcher_auth_fetch_key_error", map);
    }

    /**
     * enter 请求失败埋点
     */
    public static void uploadEnterKeyError(Context context, int type) {
        Logger.debug(TAG, "uploadEnterKeyError: type = [" + type + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put(TYPE, String.valueOf(type));

        BehaviorUtil.onEvent(context, "launcher_auth_enter_key_error", map);
    }

    /**
     * 密钥保存上传结果埋点
     */
    public static void uploadKeySaveUploadResult(Context context, int type) {
        Logger.debug(TAG, "uploadKeySaveUploadResult: type = [" + type + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put(TYPE, String.valueOf(type));
        BehaviorUtil.onEvent(context, "launcher_key_save_upload_result", map);
    }

    /**
     * 绑定号码未知
     */
    public static void uploadBindNumberUnknown(Context context) {
        // Later calls return here; the flag is set before sending, so the event goes out at most
        // once per process.
        if (isUploadBindNumberUnknown) {
            return;
        }
        isUploadBindNumberUnknown = true;
        Logger.debug(TAG, "uploadBindNumberUnknown");
        HashMap<String, String> map = new HashMap<>();
        // The event carries an empty map, so only its occurrence is reported.
        BehaviorUtil.onEvent(context, "launcher_bindnumber_unknown", map);
    }

    /**
     * 数据库重试写入成功埋点
     */
    public static void uploadDBSaveRetrySuccess(Context context, int count) {
        Logger.debug(TAG, "uploadDBSaveRetrySuccess: count = [" + count + "]");
        HashMap<String, String> map = new HashMap<>();
        map.put(COUNT, String.valueOf(count));
        BehaviorUtil.onEvent(context, "launcher_auth_db_retry_success", map);
    }

    /**
     * 密钥参数内容错误
     */
    public static void uploadTokenParamError(Context context, String result) {
        // Reports made during shutdown are dropped entirely, before logging.
        if (isShuttingDown) {
            Logger.debug(TAG, "uploadTokenParamError: isShuttingDown");
            return;
        }
        Logger.debug(TAG, "uploadTokenParamError");
        HashMap<String, String> map = new HashMap<>();
        // String.valueOf records a null result as the text "null".
        map.put("result", String.valueOf(result));
        BehaviorUtil.onEvent(context, "launcher_auth_token_param_error", map);
    }

    /**
     * token请求失败时上传埋点
     */
    public static void uploadFetchHttpTokenError(Context context, int errorType, String serverCode, String errorMsg) {
        Logger.debug(TAG, "uploadFetchHttpTokenError: errorType = [" + errorType + "]," +
                " serverCode = [" + serverCode + "], errorMsg = [" + errorMsg + "]");
        // Unlike uploadTokenParamError, shutdown suppresses only errorType 2, and the log line
        // above is still written.
        if (isShuttingDown && errorType == 2) {
            Logger.debug(TAG, "uploadFetchHttpTokenError: isShuttingDown");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("errorType", String.valueOf(errorType));
        if (!TextUtils.isEmpty(serverCode)) {
            // Both values are already strings, so String.valueOf leaves them unchanged.
            map.put("serverCode", String.valueOf(serverCode));
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            map.put("errorMsg", String.valueOf(errorMsg));
        }
        BehaviorUtil.onEvent(context, "launcher_auth_fetch_token_error", map);
    }

    /**
     * 密钥过期
     */
    public static void uploadTokenExpire(Context context) {
        Logger.debug(TAG, "uploadTokenExpire");
        HashMap<String, String> map = new HashMap<>();
        // Sent with no fields.
        BehaviorUtil.onEvent(context, "launcher_auth_token_expire", map);
    }
}
