package com.brirevan.contact.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.other.newContact.view.OSContactActivity;
import com.brirevan.i3launcher.other.newContact.view.OSContactFragment;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's call screen shown or gone: the contacts screen reloads its contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateReceiverTest {

    private final boolean wasBound = WatchUtil.isBound();

    @After
    public void tearDown() {
        WatchUtil.setBound(wasBound);
    }

    @Test
    public void callDisplayReloadsTheContactsScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // A bound watch lists its contacts.
        WatchUtil.setBound(true);
        WatchHost.contacts().add("Mum,13800000001,0");
        // The home screen is up, as always on the watch.
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_HOME)).setup();
        OSContactActivity activity = Robolectric.buildActivity(OSContactActivity.class).setup().get();
        OSContactFragment fragment = (OSContactFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        RecyclerView list = (RecyclerView) fragment.getView();
        assertTrue(TestWatch.idleUntil(() -> fragment.isContactReady() && list.getAdapter().getItemCount() > 0));
        int shown = list.getAdapter().getItemCount();

        // A contact saved during the call shows once the call screen is gone.
        WatchHost.contacts().add("Dad,13800000002,1");
        TestWatch.settle();
        assertEquals(shown, list.getAdapter().getItemCount());
        app.sendBroadcast(new Intent("com.android.server.telecom.CALL_DISPLAY_ACTION"));

        assertTrue(TestWatch.idleUntil(() -> list.getAdapter().getItemCount() > shown));
    }
}
