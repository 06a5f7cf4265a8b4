package com.brirevan.contact.module.share.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.brirevan.contact.data.dao.bean.DbPkgContactPermission;
import com.brirevan.i3launcher.AppResources4;
import com.brirevan.i3launcher.PkgContactPermissionDao;
import com.brirevan.i3launcher.PkgContactPermissionDao2;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Contact sharing: an app asks for the contacts; the user's answer is stored as the app's level
 * (1 allowed, 0 refused) and returned as the activity's result.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareContactPermissionActivityTest {

    private static Activity ask(String pkg, String name) {
        Intent intent = new Intent().putExtra("pkg_name_extra", pkg);
        if (name != null) {
            intent.putExtra("app_name_extra", name);
        }
        return Robolectric.buildActivity(ShareContactPermissionActivity.class, intent).setup().get();
    }

    private static DoubleFlatButton buttons(Activity activity) {
        return activity.findViewById(AppResources4.id.dfb_bottom);
    }

    private static int level(String pkg) {
        return PkgContactPermissionDao.getInstance(RuntimeEnvironment.getApplication())
                .getPermissionByPkg(pkg).getPermissionLevel();
    }

    @Test
    public void allowingStoresLevelOneAndReturnsOk() {
        Activity activity = ask("com.example.reader", "Reader");
        String tip = ((TextView) activity.findViewById(AppResources4.id.tv_apply_tip)).getText().toString();
        assertTrue(tip, tip.contains("Reader"));

        buttons(activity).getRightButton().performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(1, level("com.example.reader"));
    }

    @Test
    public void refusingStoresLevelZeroButKeepsAnEarlierAllow() {
        Activity activity = ask("com.example.other", null);
        buttons(activity).getLeftButton().performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(0, level("com.example.other"));

        // Allowed later, then refused again: the allow stays.
        buttons(ask("com.example.other", null)).getRightButton().performClick();
        buttons(ask("com.example.other", null)).getLeftButton().performClick();
        assertEquals(1, level("com.example.other"));
    }

    @Test
    public void countingTheStoredAnswersKeepsThem() {
        buttons(ask("com.example.counted", null)).getRightButton().performClick();

        PkgContactPermissionDao2 dao = PkgContactPermissionDao.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(dao.getAllPermissions().size(), dao.getCount());
        assertEquals(1, level("com.example.counted"));
    }

    @Test
    public void updatingAStoredAnswerKeepsItsRow() {
        buttons(ask("com.example.updated", null)).getRightButton().performClick();

        PkgContactPermissionDao2 dao = PkgContactPermissionDao.getInstance(RuntimeEnvironment.getApplication());
        DbPkgContactPermission permission = dao.getPermissionByPkg("com.example.updated");
        permission.setPermissionLevel(0);
        assertTrue(dao.updatePermission(permission));
        assertEquals(0, level("com.example.updated"));
    }
}
