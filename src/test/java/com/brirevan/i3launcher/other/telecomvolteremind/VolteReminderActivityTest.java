package com.brirevan.i3launcher.other.telecomvolteremind;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.utils.storage.SharedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The VoLTE reminder, as the telecom helper opens it: it tells the child to turn VoLTE on; from
 * the second time on it offers "don't remind me again", which is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class VolteReminderActivityTest {

    @Before
    public void fresh() throws Exception {
        Jobs.clearSingleton(SharedManager.class, "instance");
    }

    @Test
    public void reminderShowsItsTextAndKeepsDontRemindAgain() {
        Intent intent = new Intent("com.brirevan.volte.VolteReminderActivity")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("VOLTE_IS_FIRST_TIME", false);
        VolteReminderActivity activity = Robolectric.buildActivity(VolteReminderActivity.class, intent).setup().get();

        assertTrue(((TextView) activity.findViewById(R.id.tv_volte_reminder_content)).getText().length() > 0);
        CheckBox dontRemind = activity.findViewById(R.id.checkbox);
        assertTrue(InitSharedTool.isVolteReminderTimes(activity));
        assertTrue(dontRemind.getVisibility() == View.VISIBLE);
        dontRemind.setChecked(true);
        activity.findViewById(R.id.btn_volte_reminder_confirm).performClick();

        assertFalse(InitSharedTool.isVolteReminderTimes(activity));
        assertTrue(activity.isFinishing());
    }
}
