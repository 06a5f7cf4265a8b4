package com.brirevan.i3launcher.other.newContact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brirevan.i3launcher.Jobs;
import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ReviewDialog;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The child adds a contact on the watch for the parent to review: a name is required; a name and
 * number go to the server, and the "sent" page shows once it answers with the contact's id; after
 * its animation the parent-review dialog shows (without its "already told" notice) and the screen
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AppendContactActivityTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    private static void add(AppendContactActivity activity, String name, String number) {
        ((EditText) activity.findViewById(R.id.eidt_contact_name)).setText(name);
        ((EditText) activity.findViewById(R.id.eidt_contact_number)).setText(number);
        Button send = activity.findViewById(R.id.button_add_contact_request);
        assertEquals("Send", send.getText().toString());
        Screens.tap(send);
    }

    @Test
    public void contactGoesToTheServerForReview() throws Exception {
        WatchHost.backend().answer("/contact-service/contact/addContactByWatchWithReview", "\"c-777\"");
        AppendContactActivity noName = Robolectric.buildActivity(AppendContactActivity.class).setup().get();
        add(noName, "", "13800138000");
        assertEquals(noName.getString(R.string.please_input_name), ShadowToast.getTextOfLatestToast());
        assertNull(WatchHost.backend().getBody("POST /contact-service/contact/addContactByWatchWithReview"));

        AppendContactActivity activity = Robolectric.buildActivity(AppendContactActivity.class).setup().get();
        add(activity, "Grandma", "13800138000");

        JSONObject sent = new JSONObject(WatchHost.awaitRequest("POST /contact-service/contact/addContactByWatchWithReview"));
        assertEquals("Grandma", sent.getString("salutation"));
        assertEquals("13800138000", sent.getString("mobileNumberNew"));
        assertTrue(Jobs.idleUntil(() -> activity.findViewById(R.id.rl_send_seccessed).getVisibility() == View.VISIBLE));

        // The "sent" animation (loaded off the main thread) plays to its end; then the parent-review
        // dialog shows and the screen closes.
        LottieAnimationView animation = activity.findViewById(R.id.contact_anim_success);
        assertTrue(Jobs.idleUntil(() -> animation.getComposition() != null));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ReviewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The "already told" notice shows only on a second ask; right after the dialog opens it is
        // not there.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.btn_already_notify).getVisibility());
        // no title strip: the dialog's words start at its top
        int[] contentAt = new int[2];
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).getLocationInWindow(contentAt);
        assertEquals(0, contentAt[1]);
        assertTrue(activity.isFinishing());
    }
}
