// Stand-in for the Qiniu Android SDK (com.qiniu.android.*), no version of which the registry lookup found: the result of one upload.
package com.qiniu.android.http;

import org.json.JSONObject;

public class ResponseInfo {

    public final int statusCode;

    public final JSONObject response;

    public final String error;

    public ResponseInfo(int statusCode, JSONObject response, String error) {
        this.statusCode = statusCode;
        this.response = response;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
