package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.qiniu.bean.NetDownloadTokenParam;
import com.brirevan.qiniu.net.ICloudHttpService;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * 云空间下载凭证：按文件key向服务器请求带token的下载地址
 */
public class FileTokenRequester {

    private static final String TAG = "FileTokenRequester";

    public interface TokenCallback {
        void onSuccess(List<String> downloadUrls);

        void onFailure(String message);
    }

    public static void requestDownloadTokens(Context context, int spaceType, List<String> keys,
                                             Integer width, Integer height, int quality, String format,
                                             final TokenCallback callback) {
        NetDownloadTokenParam param = new NetDownloadTokenParam(spaceType, keys, width, height, quality, format);
        new HttpClient(context.getApplicationContext())
                .createService(ServerUrls.getBaseUrl(context), ICloudHttpService.class)
                .getDownloadToken(param)
                .map(new ResponseMapper<List<String>>())
                .subscribeOn(Schedulers.io())
                .subscribe(callback::onSuccess, throwable -> {
                    Logger.error(TAG, "requestDownloadTokens", throwable);
                    callback.onFailure(String.valueOf(throwable.getMessage()));
                });
    }
}
