package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.brirevan.qiniu.net.ICloudHttpService;

import rx.schedulers.Schedulers;

/**
 * 云空间上传凭证：向服务器请求上传token，并按空间类型保存最近一次取到的token供上传使用
 */
public class UploadTokenHelper {

    private static final String TAG = "UploadTokenHelper";

    private static final SparseArray<String> TOKENS = new SparseArray<>();

    public interface TokenCallback {
        void onSuccess(String token);

        void onFailure(String message);
    }

    public static void requestToken(Context context, final int spaceType, final TokenCallback callback) {
        new HttpClient(context.getApplicationContext())
                .createService(ServerUrls.getBaseUrl(context), ICloudHttpService.class)
                .getUploadToken(spaceType)
                .map(new ResponseMapper<String>())
                .subscribeOn(Schedulers.io())
                .subscribe(token -> {
                    if (TextUtils.isEmpty(token)) {
                        callback.onFailure("empty token");
                        return;
                    }
                    synchronized (TOKENS) {
                        TOKENS.put(spaceType, token);
                    }
                    callback.onSuccess(token);
                }, throwable -> {
                    Logger.error(TAG, "requestToken", throwable);
                    callback.onFailure(String.valueOf(throwable.getMessage()));
                });
    }

    /**
     * 最近一次取到的上传token，没有时为null
     */
    static String getToken(int spaceType) {
        synchronized (TOKENS) {
            return TOKENS.get(spaceType);
        }
    }
}
