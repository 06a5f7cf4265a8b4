package com.brirevan.shareapi.share.interfaces;

import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;

/**
 * 分享结果回调
 */
public interface IResponseCallback {

    /**
     * 收到从聊天/瞬间打开本应用的请求
     */
    void onReq(ShowMessageFromXTC.Request request);

    /**
     * 收到分享结果
     */
    void onResp(boolean isSuccess, BaseResponse baseResponse);
}
