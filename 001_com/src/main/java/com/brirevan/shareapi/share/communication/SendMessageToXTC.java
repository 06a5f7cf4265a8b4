package com.brirevan.shareapi.share.communication;

import android.os.Bundle;

import com.brirevan.shareapi.share.interfaces.Scene;
import com.brirevan.shareapi.share.sharescene.Chat;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;

/**
 * 发给聊天/瞬间的分享请求
 */
public class SendMessageToXTC {

    public static class Request {

        public static final String KEY_SCENE = "_xtc_send_scene";
        public static final String KEY_TRANSACTION = "_xtc_send_transaction";
        public static final String KEY_FRIEND_TYPE = "_xtc_send_friend_type";

        private Scene scene;

        private XTCShareMessage message;

        private final String transaction = String.valueOf(System.currentTimeMillis());

        public void setScene(Scene scene) {
            this.scene = scene;
        }

        public Scene getScene() {
            return scene;
        }

        public void setMessage(XTCShareMessage message) {
            this.message = message;
        }

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_SCENE, scene == null ? null : scene.getSceneName());
            bundle.putString(KEY_TRANSACTION, transaction);
            if (scene instanceof Chat) {
                bundle.putInt(KEY_FRIEND_TYPE, ((Chat) scene).getFriendType());
            }
            if (message != null) {
                message.toBundle(bundle);
            }
        }
    }
}
