package com.brirevan.shareapi.share.shareobject;

import android.os.Bundle;

/**
 * 分享的消息：分享对象与描述（备注）
 */
public class XTCShareMessage {

    public static final String KEY_DESCRIPTION = "_xtc_message_description";

    private XTCImageObject shareObject;

    private String description;

    public void setShareObject(XTCImageObject shareObject) {
        this.shareObject = shareObject;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void toBundle(Bundle bundle) {
        bundle.putString(KEY_DESCRIPTION, description);
        if (shareObject != null) {
            shareObject.toBundle(bundle);
        }
    }
}
