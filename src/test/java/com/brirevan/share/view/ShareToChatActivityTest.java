package com.brirevan.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Share to chat: the incoming share intent is forwarded unchanged to the share activity that the
 * chat app declares in its meta-data, and the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatActivityTest {

    @Test
    public void forwardsShareIntentToDeclaredChatActivity() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = "com.brirevan.weichat";
        chat.applicationInfo = new ApplicationInfo();
        chat.applicationInfo.packageName = chat.packageName;
        chat.applicationInfo.metaData = new Bundle();
        chat.applicationInfo.metaData.putString("com.brirevan.open.share.chat.activity",
                "com.brirevan.weichat.ShareActivity");
        shadowOf(app.getPackageManager()).installPackage(chat);

        Intent share = new Intent(Intent.ACTION_SEND).putExtra("share_text", "hello");
        ActivityController<ShareToChatActivity> controller =
                Robolectric.buildActivity(ShareToChatActivity.class, share).create();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.weichat", started.getComponent().getPackageName());
        assertEquals("com.brirevan.weichat.ShareActivity", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("hello", started.getStringExtra("share_text"));
        assertTrue(controller.get().isFinishing());
    }
}
