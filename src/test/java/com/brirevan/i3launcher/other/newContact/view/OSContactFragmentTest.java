package com.brirevan.i3launcher.other.newContact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemProperties;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.AddIconDialog;
import com.brirevan.i3launcher.ContactBusinessUtil;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.FlagCache;
import com.brirevan.i3launcher.HeaderViews;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.OsContactAdapter;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RemoveIconDialog;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.other.contact.view.CallLogActivity;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.systemui.pop.layout.ContactCallConfirmLayout;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.concurrent.TimeUnit;

/**
 * The home screen's contacts page: a tap on a contact asks whether to call them; the
 * confirmation starts the video call once the server says the callee can take it, or phones a
 * contact without video chat. The page's entries open add contact, the call log and the dialer,
 * and in edit mode their remove buttons take them off the page and the add dialog puts them back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class OSContactFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final boolean wasBound = WatchUtil.isBound();
    private final String osType = SystemProperties.get("persist.sys.ostype", "");

    @After
    public void tearDown() {
        WatchUtil.setBound(wasBound);
        ShadowSystemProperties.override("persist.sys.ostype", osType);
        HeaderViews.refreshJuniorType();
        WatchHost.backend().clear();
        ContactBusinessUtil.setFriendWatchEnabled(false);
        Screens.forget(FlagCache.class, "cached");
    }

    @Test
    public void tapOnAContactAsksToCallAndTheConfirmationStartsTheVideoCall() throws Exception {
        WatchHost.backend().answer("/videocall-service/videocall/verifyCalleeStatus", "{\"calleeStatus\":\"success\"}");
        // A friend's watch that takes video calls, on a watch with a camera and friend cards on.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Screens.forget(FlagCache.class, "cached");
        ContactBusinessUtil.setFriendWatchEnabled(true);
        ContentValues uncle = contact("Uncle Bo", "13055556666");
        uncle.put("friend_watch_id", "w-77");
        uncle.put("support_video_chat", 1);

        confirmCallTo(uncle);

        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.videochat.START_VIDEO_CHAT", call.getAction());
        assertEquals("w-77", call.getStringExtra("extra_callee_id"));
        assertTrue(WatchHost.backend().getBody("POST /videocall-service/videocall/verifyCalleeStatus").contains("w-77"));
    }

    @Test
    public void theConfirmationPhonesAContactWithoutVideoChat() throws Exception {
        confirmCallTo(contact("Miss Hana", "13700004444"));

        assertTrue(TestWatch.idleUntil(() -> startCall() != null));
        assertEquals("13700004444", startCall().getStringExtra("number"));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    /** A contact of the contacts app with a phone number only. */
    private static ContentValues contact(String salutation, String number) {
        ContentValues contact = new ContentValues();
        contact.put("name", salutation);
        contact.put("salutation", salutation);
        contact.put("number", number);
        contact.put("type", 1);
        return contact;
    }

    /**
     * CONTACT in the contacts app of a bound watch: on the home screen's contacts page, a tap on it
     * asks whether to call, and the confirmation is given.
     */
    private void confirmCallTo(ContentValues contact) throws Exception {
        Jobs.clearSingleton(PopWindowManager.class, "instance");
        Jobs.clearSingleton(SharedManager.class, "instance");
        WatchUtil.setBound(true);
        app.getContentResolver().insert(Uri.parse("content://com.brirevan.contact/item"), contact);
        String salutation = contact.getAsString("salutation");
        TestWatch.home();
        RecyclerView list = (RecyclerView) DynamicPageManager.getInstance().findFragment("CONTACT").getView();
        assertTrue(TestWatch.idleUntil(() -> cell(list, salutation) != null, 10000));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Set aside what the start-up opened.
        }

        View cell = cell(list, salutation);
        touch(list, MotionEvent.ACTION_DOWN, cell);
        touch(list, MotionEvent.ACTION_UP, cell);

        assertTrue(TestWatch.idleUntil(() -> Screens.window(ContactCallConfirmLayout.class) != null));
        ContactCallConfirmLayout confirm = Screens.window(ContactCallConfirmLayout.class);
        assertTrue(Screens.text(confirm), Screens.text(confirm).contains("Call " + salutation + " now?"));
        confirm.findViewById(R.id.rl_call_confirm_default_right).performClick();
    }

    /** The start-call broadcast the dialer got, or null. */
    private Intent startCall() {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brirevan.android.START_CALL".equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void longPressOnAContactShowsTheEditModesRemoveButtonsWhichTakeAnEntryOff() throws Exception {
        // A primary-school watch: its contacts page has the entries that edit mode can remove.
        ContentValues coach = new ContentValues();
        coach.put("name", "Coach Li");
        coach.put("salutation", "Coach Li");
        coach.put("number", "13011112222");
        coach.put("type", 1);
        app.getContentResolver().insert(Uri.parse("content://com.brirevan.contact/item"), coach);
        RecyclerView list = contactsPage("primary", true, "Edit");
        assertTrue(TestWatch.idleUntil(() -> cell(list, "Coach Li") != null, 10000));
        assertEquals(View.GONE, removeButton(list, "Add contact").getVisibility());

        View cell = cell(list, "Coach Li");
        touch(list, MotionEvent.ACTION_DOWN, cell);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(list, MotionEvent.ACTION_UP, cell);

        // Edit mode: the page's own entries offer their remove buttons, and its edit button goes.
        assertTrue(Screens.run(() -> removeButton(list, "Add contact").isShown() && removeButton(list, "Add contact").getWidth() > 0));
        assertTrue(Screens.text(list), !Screens.text(list).contains("[Edit]"));

        // a finger on Add contact's remove button asks, and a finger on OK takes the entry off the page
        Screens.tap(removeButton(list, "Add contact"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof RemoveIconDialog);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(Screens.text(ask.getWindow().getDecorView()), Screens.text(ask.getWindow().getDecorView())
                .contains("[Remove Add contact?][Cancel][OK]"));
        Screens.tap(ask.findViewById(R.id.ll_right));
        assertTrue(TestWatch.idleUntil(() -> !Screens.text(list).contains("[Add contact]")));
        assertTrue(Screens.text(list), Screens.text(list).contains("[Recent calls]"));
    }

    @Test
    public void inEditModeTheAddDialogPutsARemovedEntryBackAndLeavesAnEntryOnThePageAsItIs() throws Exception {
        RecyclerView list = contactsPage("primary", true, "Edit");
        Screens.tap(list.findViewById(R.id.btn_compile));
        Screens.tap(removeButton(list, "Recent calls"));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_right));
        assertTrue(TestWatch.idleUntil(() -> !Screens.text(list).contains("[Recent calls]")));

        // edit mode's add button, beside the remove buttons, opens the dialog of the page's entries
        assertTrue(removeButton(list, "Add contact").isShown());
        Screens.tap(list.findViewById(R.id.btn_add_icon));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AddIconDialog);
        Dialog add = ShadowDialog.getLatestDialog();
        View recent = add.findViewById(R.id.rl_add_item_recently_root);
        View addContact = add.findViewById(R.id.rl_add_item_addcontact_root);
        assertEquals("", Screens.text(recent));
        assertTrue(add.findViewById(R.id.iv_add_icon_recently).isShown() && add.findViewById(R.id.iv_add_icon_recently).getWidth() > 0);
        assertEquals("[Added]", Screens.text(addContact));

        // a finger on an entry already on the page changes nothing; on Recent calls it puts it back
        String page = Screens.text(list);
        Screens.tap(addContact);
        assertEquals(page, Screens.text(list));
        Screens.tap(recent);
        assertTrue(TestWatch.idleUntil(() -> Screens.text(list).contains("[Recent calls]")));
        assertEquals("[Added]", Screens.text(recent));
        assertTrue(Screens.run(() -> removeButton(list, "Recent calls").isShown()));
    }

    @Test
    public void theEntriesOpenAddContactTheCallLogAndTheDialer() throws Exception {
        // A primary-school watch with the settings app's dial screen, on its contacts page.
        String dialer = "com.brirevan.setting.module.dial.activity.DialActivity";
        Jobs.install("com.brirevan.setting", dialer);
        RecyclerView list = contactsPage("primary", true, "Dial");

        Screens.tap(listed(list, "Add contact"));
        assertEquals(AppendContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(listed(list, "Recent calls"));
        assertEquals(CallLogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(listed(list, "Dial"));
        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(dialer, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnboundWatchsEntriesOpenTheCallLogAndAddContact() throws Exception {
        RecyclerView list = contactsPage("primary", false, "Add contact");

        Screens.tap(listed(list, "Recent calls"));
        assertEquals(CallLogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(listed(list, "Add contact"));
        assertEquals(AppendContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aJuniorWatchsHeadOpensTheDialerAndTheCallLogAndItsAddContactCardAddContact() throws Exception {
        // The watch as the host boots it, with the settings app's dial screen: its list ends with
        // the Add contact card, under the head's dial and recent-calls buttons.
        String dialer = "com.brirevan.setting.module.dial.activity.DialActivity";
        Jobs.install("com.brirevan.setting", dialer);
        RecyclerView list = contactsPage("junior", true, "Add contact");

        Screens.tap(listed(list, "Add contact"));
        assertEquals(AppendContactActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(list.findViewById(R.id.rl_lite_recenter_root));
        assertEquals(CallLogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(list.findViewById(R.id.rl_lite_dialer_root));
        assertTrue(TestWatch.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(dialer, shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A watch of that OS TYPE, BOUND or not, on the home screen's contacts page once it lists the
     * ENTRY; what the start-up opened is set aside.
     */
    private RecyclerView contactsPage(String type, boolean bound, String entry) throws Exception {
        ShadowSystemProperties.override("persist.sys.ostype", type);
        HeaderViews.refreshJuniorType();
        WatchUtil.setBound(bound);
        TestWatch.home().onNewIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .putExtra("intent_tag", "com.brirevan.contact"));
        RecyclerView list = (RecyclerView) DynamicPageManager.getInstance().findFragment("CONTACT").getView();
        assertTrue(TestWatch.idleUntil(() -> Screens.text(list).contains("[" + entry + "]"), 10000));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // Set aside what the start-up opened.
        }
        return list;
    }

    /** The remove button of the list's cell that shows that text. */
    private static View removeButton(RecyclerView list, String text) {
        return listed(list, text).findViewById(R.id.iv_remove_icon);
    }

    /** The list's cell that shows that text. */
    private static View listed(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.text(list.getChildAt(i)).contains("[" + text + "]")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " is not listed: " + Screens.text(list));
    }

    /** The list's cell of the contact with that salutation, or null. */
    private static View cell(RecyclerView list, String salutation) {
        OsContactAdapter adapter = (OsContactAdapter) list.getAdapter();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            int position = list.getChildAdapterPosition(child);
            DbContact contact = position < 0 || adapter.getBean(position) == null ? null : adapter.getBean(position).getContact();
            if (contact != null && salutation.equals(contact.getSalutation())) {
                return child;
            }
        }
        return null;
    }

    private static void touch(RecyclerView list, int action, View cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
        ShadowLooper.idleMainLooper();
    }
}
