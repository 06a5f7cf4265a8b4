package com.brirevan.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Share to moment: the share intent, whatever its action, goes on unchanged to the share activity
 * that the moment app declares, and the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToMomentActivityTest {

    @Test
    public void forwardsShareIntentToDeclaredMomentActivity() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo moment = new PackageInfo();
        moment.packageName = "com.brirevan.moment";
        moment.applicationInfo = new ApplicationInfo();
        moment.applicationInfo.packageName = moment.packageName;
        moment.applicationInfo.metaData = new Bundle();
        moment.applicationInfo.metaData.putString("com.brirevan.open.share.moment.activity",
                "com.brirevan.moment.ShareActivity");
        shadowOf(app.getPackageManager()).installPackage(moment);

        Intent share = new Intent("com.example.SHARE").putExtra("k", "v");
        ActivityController<ShareToMomentActivity> controller =
                Robolectric.buildActivity(ShareToMomentActivity.class, share).create();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.moment.ShareActivity", started.getComponent().getClassName());
        assertEquals("com.example.SHARE", started.getAction());
        assertEquals("v", started.getStringExtra("k"));
        assertTrue(controller.get().isFinishing());
    }
}
