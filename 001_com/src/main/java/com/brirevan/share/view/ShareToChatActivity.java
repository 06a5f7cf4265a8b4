/*
 * Redirects the intent that launched it to a chat activity in the com.brirevan.weichat package,
 * with the class resolved through ShareUtil, then closes itself at once.
 */
package com.brirevan.share.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.R;
import com.brirevan.shareapi.share.utils.ShareUtil;

/**
 * Description 转发到聊天
 */
public class ShareToChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_to_chat);
        forwardToChat();
    }

    /**
     *  转发到聊天
     */
    private void forwardToChat() {
        Intent intent = getIntent();
        String targetClassName = ShareUtil.getTargetClassName(this,
                "com.brirevan.weichat",
                "com.brirevan.open.share.chat.activity");
        // If no target class is found, nothing starts and the share is dropped, but finish still
        // runs so this screen closes either way.
        if (!TextUtils.isEmpty(targetClassName)) {
            intent.setClassName("com.brirevan.weichat", targetClassName);
            startActivity(intent);
        }
        finish();
    }
}
