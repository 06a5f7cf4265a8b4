package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

/**
 * 目标应用返回的分享结果：code 0 为成功
 */
public class BaseResponse {

    public static final String KEY_CODE = "_xtc_resp_code";
    public static final String KEY_MSG = "_xtc_resp_msg";
    public static final String KEY_TRANSACTION = "_xtc_resp_transaction";

    public static final int CODE_SUCCESS = 0;

    private int code;

    private String msg;

    private String transaction;

    public int getCode() {
        return code;
    }

    /**
     * @return 没有结果码时返回 null
     */
    public static BaseResponse fromBundle(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(KEY_CODE)) {
            return null;
        }
        BaseResponse response = new BaseResponse();
        response.code = bundle.getInt(KEY_CODE);
        response.msg = bundle.getString(KEY_MSG);
        response.transaction = bundle.getString(KEY_TRANSACTION);
        return response;
    }

    @Override
    public String toString() {
        return "BaseResponse{code=" + code + ", msg=" + msg + ", transaction=" + transaction + "}";
    }
}
