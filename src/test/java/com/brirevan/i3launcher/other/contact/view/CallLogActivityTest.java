package com.brirevan.i3launcher.other.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.provider.CallLog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.systemui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The call log: opening it lists the watch's calls (each with its duration and day) and clears the
 * missed-call notice; tapping a call opens its details; a long press on a call offers to delete
 * it; with no calls it shows the empty page and its text instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CallLogActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final Application app = RuntimeEnvironment.getApplication();

    private void call(String number, int type, int read) {
        call(number, type, read, 60_000, type == CallLog.Calls.MISSED_TYPE ? 0 : 42);
    }

    private void call(String number, int type, int read, long ago, int seconds) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - ago);
        values.put(CallLog.Calls.DURATION, seconds);
        values.put(CallLog.Calls.IS_READ, read);
        values.put(CallLog.Calls.NEW, 1 - read);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Test
    public void openingTheLogListsTheCallsAndATapShowsTheDetails() throws Exception {
        call("13800000001", CallLog.Calls.INCOMING_TYPE, 1);
        call("13800000002", CallLog.Calls.MISSED_TYPE, 0);
        call("13800000002", CallLog.Calls.OUTGOING_TYPE, 1);
        call("13800000003", CallLog.Calls.INCOMING_TYPE, 1, DAY, 3725);
        call("13800000004", CallLog.Calls.OUTGOING_TYPE, 1, 3 * DAY, 61);

        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();

        RecyclerView list = log.findViewById(R.id.tv_call_log_list);
        assertTrue(Jobs.idleUntil(() -> list.getVisibility() == View.VISIBLE));
        assertTrue(Jobs.idleUntil(() -> !Jobs.sent("com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS").isEmpty()));
        assertEquals(1, Jobs.sent("com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS").size());

        // a row for each call, between the list's head and foot
        assertTrue(Jobs.idleUntil(() -> list.getAdapter().getItemCount() == 7));
        // duration and day: 3725 s yesterday, 61 s three days ago, 42 s a minute ago
        assertEquals("1 h 02 min|Yesterday", row(list, "13800000003"));
        assertEquals("1 min 01 s|" + new SimpleDateFormat("EEEE", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - 3 * DAY)), row(list, "13800000004"));
        assertTrue(row(list, "13800000001"), row(list, "13800000001").startsWith("42 s|"));

        show(list, 1).performClick();
        assertEquals(CallLogDetailsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Lays the list out with this position on screen and returns its row. */
    private static View show(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        assertTrue(Jobs.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 360);
            return list.findViewHolderForAdapterPosition(position) != null;
        }));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The duration and day texts of the row that shows this number. */
    private static String row(RecyclerView list, String number) throws InterruptedException {
        for (int i = 1; i < list.getAdapter().getItemCount() - 1; i++) {
            View row = show(list, i);
            if (number.equals(text(row, R.id.tv_call_log_list_name))) {
                return text(row, R.id.tv_call_log_list_duration).trim() + "|" + text(row, R.id.tv_call_log_list_moment);
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLongPressOnACallOffersToDeleteItCancelKeepsItDeleteRemovesIt() throws Exception {
        // the launcher may change the call log, as the watch's system app
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        call("13800000005", CallLog.Calls.INCOMING_TYPE, 1);
        call("13800000006", CallLog.Calls.OUTGOING_TYPE, 1, DAY, 30);
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.tv_call_log_list);
        View[] latest = new View[1];
        assertTrue(Screens.run(() -> (latest[0] = shown(list, "13800000005")) != null && latest[0].isLongClickable()));

        longPress(latest[0]);
        View popup = Screens.windows().get(Screens.windows().size() - 1);
        assertEquals("[Delete?]", Screens.text(popup));
        // a finger on Cancel: the popup goes, the call stays
        Screens.tap(popup.findViewById(R.id.btn_cancle));
        assertFalse(Screens.windows().contains(popup));
        assertEquals(2, calls().size());

        longPress(latest[0]);
        popup = Screens.windows().get(Screens.windows().size() - 1);
        // a finger on Delete: "Deleted", the call leaves the log and the list
        Screens.tap(popup.findViewById(R.id.iv_delete_two));
        assertTrue(Jobs.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(List.of("13800000006"), calls());
        assertFalse(Screens.windows().contains(popup));
        assertTrue(Screens.run(() -> shown(list, "13800000005") == null && shown(list, "13800000006") != null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDeletedCallStaysGoneWhenAMissedCallIsOpened() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        call("13800000005", CallLog.Calls.INCOMING_TYPE, 1);
        call("13800000007", CallLog.Calls.MISSED_TYPE, 0, 120_000, 0);
        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        RecyclerView list = log.findViewById(R.id.tv_call_log_list);
        View[] latest = new View[1];
        assertTrue(Screens.run(() -> (latest[0] = shown(list, "13800000005")) != null && latest[0].isLongClickable()));
        longPress(latest[0]);
        Screens.tap(Screens.windows().get(Screens.windows().size() - 1).findViewById(R.id.iv_delete_two));
        assertTrue(Jobs.idleUntil(() -> "Deleted".equals(ShadowToast.getTextOfLatestToast())));
        View[] missed = new View[1];
        assertTrue(Screens.run(() -> shown(list, "13800000005") == null && (missed[0] = shown(list, "13800000007")) != null));

        // a finger on the unread missed call opens it and marks it read; the deleted call stays gone
        Screens.tap(missed[0]);
        assertEquals(CallLogDetailsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the list's head, the missed call and the list's foot
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(shown(list, "13800000005") == null);
    }

    /** The row the list shows for this number, or null. */
    private static View shown(RecyclerView list, String number) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (number.equals(text(list.getChildAt(i), R.id.tv_call_log_list_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger held on the middle of the view for a second. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The numbers of the calls in the watch's call log. */
    private List<String> calls() {
        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER}, null, null, null)) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        return numbers;
    }

    @Test
    public void anEmptyLogShowsTheEmptyPage() throws Exception {
        Robolectric.buildActivity(CallLogActivity.class).setup();

        assertTrue(Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent empty = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyCallLogActivity.class.getName(), empty.getComponent().getClassName());
        EmptyCallLogActivity page = Robolectric.buildActivity(EmptyCallLogActivity.class, empty).setup().get();
        assertEquals("[No calls yet]", Screens.text(page.findViewById(android.R.id.content)));
    }
}
