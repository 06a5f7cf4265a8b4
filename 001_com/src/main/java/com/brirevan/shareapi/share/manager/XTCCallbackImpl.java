package com.brirevan.shareapi.share.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;

/**
 * 解析聊天/瞬间回到本应用时的 Intent：分享结果交给 onResp，打开请求交给 onReq
 */
public class XTCCallbackImpl {

    private final Context context;

    public XTCCallbackImpl(Context context) {
        this.context = context;
    }

    public void handleIntent(Intent intent, IResponseCallback callback) {
        if (intent == null || callback == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        BaseResponse response = BaseResponse.fromBundle(extras);
        if (response != null) {
            callback.onResp(response.getCode() == BaseResponse.CODE_SUCCESS, response);
            return;
        }
        ShowMessageFromXTC.Request request = ShowMessageFromXTC.Request.fromBundle(extras);
        if (request != null) {
            callback.onReq(request);
        }
    }
}
