package com.brirevan.i3launcher.language.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.accountbussi.LanguageAndCountrySetting;
import com.brirevan.ui.widget.item.clickScale.RightIconItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The watch's language screen lists the languages it may switch to (the built-in list first) with
 * the current one marked; picking another asks for confirmation, and confirming switches the
 * watch language.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchLanguagesActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The row showing that language, once the list has been laid out. */
    private static RightIconItem row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RightIconItem item = list.getChildAt(i).findViewById(R.id.rii_language_item);
            if (item != null && name.contentEquals(item.getTextView().getText())) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void pickingAnotherLanguageAndConfirmingSwitchesTheWatch() throws Exception {
        ContextHolder2.init(app);
        SwitchLanguagesActivity activity = Robolectric.buildActivity(SwitchLanguagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_language);
        assertTrue("languages listed", Jobs.idleUntil(() -> row(list, "简体中文") != null));

        row(list, "简体中文").performClick();
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(SwitchLanguageConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        SwitchLanguageConfirmActivity confirmActivity =
                Robolectric.buildActivity(SwitchLanguageConfirmActivity.class, confirm).setup().get();
        confirmActivity.findViewById(R.id.btn_switch_language_confirm).performClick();

        assertTrue(Jobs.idleUntil(() -> !Jobs.sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).isEmpty()));
        assertEquals(0, Jobs.sent(LanguageAndCountrySetting.CHANGE_LANGUAGE_ACTION).get(0)
                .getIntExtra("watchLanguage", -1));
    }

    @Test
    public void theCurrentLanguageIsMarkedAndPickingItAsksNothing() throws Exception {
        SwitchLanguagesActivity activity = Robolectric.buildActivity(SwitchLanguagesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_language);
        assertTrue(Jobs.idleUntil(() -> row(list, "English") != null));

        assertEquals(R.drawable.pitch_on, shadowOf(row(list, "English").getImageView().getDrawable())
                .getCreatedFromResId());
        row(list, "English").performClick();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
