package com.brirevan.i3launcher.other.contact.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.provider.CallLog;
import android.view.View;

import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The call log: opening it lists the watch's calls and clears the missed-call notice; tapping a
 * call opens its details; with no calls it shows the empty page instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CallLogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void call(String number, int type, int read) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, System.currentTimeMillis() - 60_000);
        values.put(CallLog.Calls.DURATION, type == CallLog.Calls.MISSED_TYPE ? 0 : 42);
        values.put(CallLog.Calls.IS_READ, read);
        values.put(CallLog.Calls.NEW, 1 - read);
        app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Test
    public void openingTheLogListsTheCallsAndATapShowsTheDetails() throws Exception {
        call("13800000001", CallLog.Calls.INCOMING_TYPE, 1);
        call("13800000002", CallLog.Calls.MISSED_TYPE, 0);
        call("13800000002", CallLog.Calls.OUTGOING_TYPE, 1);

        CallLogActivity log = Robolectric.buildActivity(CallLogActivity.class).setup().get();

        RecyclerView list = log.findViewById(R.id.tv_call_log_list);
        assertTrue(Jobs.idleUntil(() -> list.getVisibility() == View.VISIBLE));
        assertTrue(Jobs.idleUntil(() -> !Jobs.sent("com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS").isEmpty()));
        assertEquals(1, Jobs.sent("com.brirevan.i3RecentCall.ACTION_CLEAR_MISSED_CALLS").size());

        // the first call's row (position 0 is the list's head)
        list.scrollToPosition(1);
        assertTrue(Jobs.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 360);
            return list.findViewHolderForAdapterPosition(1) != null;
        }));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(CallLogDetailsActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyLogShowsTheEmptyPage() throws Exception {
        Robolectric.buildActivity(CallLogActivity.class).setup();

        assertTrue(Jobs.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent empty = shadowOf(app).getNextStartedActivity();
        assertEquals(EmptyCallLogActivity.class.getName(), empty.getComponent().getClassName());
    }
}
