package com.brirevan.i3launcher.module.home.view.activity.simState;

import android.app.Activity;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SIM state page of a card that asks for its PIN: a finger on "What is a PIN?" opens the page
 * that says what a PIN is.
 */
@RunWith(RobolectricTestRunner.class)
public class SimCardStateExplainActivityTest {

    @Test
    public void theLinkExplainsThePin() {
        Intent state = new Intent(RuntimeEnvironment.getApplication(), SimCardStateActivity.class)
                .putExtra(SimCardStateActivity.EXTRA_SHOW_CARD_STATE, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        Activity page = Robolectric.buildActivity(SimCardStateActivity.class, state).setup().get();
        TextView link = page.findViewById(R.id.tv_sim_card_state_introduce);
        assertEquals("What is a PIN?", link.getText().toString());

        Screens.tap(link);

        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(SimCardStateExplainActivity.class.getName(), next.getComponent().getClassName());
        Activity explain = Robolectric.buildActivity(SimCardStateExplainActivity.class, next).setup().get();
        assertEquals("What is a PIN?", ((TextView) explain.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("A PIN is a code of 4 to 8 digits that belongs to your SIM card, not to the watch. It stops"
                + " others from using your card.\n\nEnter the right PIN and the watch can call, send messages and"
                + " go online. Each wrong PIN uses up one of 3 tries.",
                ((TextView) explain.findViewById(R.id.tv_content)).getText().toString());
    }
}
