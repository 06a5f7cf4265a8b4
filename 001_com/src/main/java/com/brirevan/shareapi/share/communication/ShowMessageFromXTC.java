package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

import com.brirevan.shareapi.share.interfaces.Scene;

/**
 * 从聊天/瞬间打开第三方应用时携带的请求
 */
public class ShowMessageFromXTC {

    public static class Request {

        public static final String KEY_RESULT_CODE = "_xtc_show_result_code";
        public static final String KEY_EXT_INFO = "_xtc_show_ext_info";
        public static final String KEY_SCENE = "_xtc_show_scene";
        public static final String KEY_TRANSACTION = "_xtc_show_transaction";

        private int resultCode;

        private String extInfo;

        private String sceneName;

        private String transaction;

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setExtInfo(String extInfo) {
            this.extInfo = extInfo;
        }

        public void setScene(Scene scene) {
            this.sceneName = scene == null ? null : scene.getSceneName();
        }

        public void setTransaction(String transaction) {
            this.transaction = transaction;
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt(KEY_RESULT_CODE, resultCode);
            bundle.putString(KEY_EXT_INFO, extInfo);
            bundle.putString(KEY_SCENE, sceneName);
            bundle.putString(KEY_TRANSACTION, transaction);
        }

        /**
         * @return 不是此类请求时返回 null
         */
        public static Request fromBundle(Bundle bundle) {
            if (bundle == null || !bundle.containsKey(KEY_RESULT_CODE)) {
                return null;
            }
            Request request = new Request();
            request.resultCode = bundle.getInt(KEY_RESULT_CODE);
            request.extInfo = bundle.getString(KEY_EXT_INFO);
            request.sceneName = bundle.getString(KEY_SCENE);
            request.transaction = bundle.getString(KEY_TRANSACTION);
            return request;
        }
    }
}
