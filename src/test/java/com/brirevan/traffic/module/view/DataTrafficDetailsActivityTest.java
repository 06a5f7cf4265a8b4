package com.brirevan.traffic.module.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Traffic usage details: once the cycle's usage is read, a cycle with no mobile data used shows
 * the empty state in place of the loading text.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTrafficDetailsActivityTest {

    @Test
    public void cycleWithoutUsageShowsNoRecords() {
        DataTrafficDetailsActivity screen = Robolectric.buildActivity(DataTrafficDetailsActivity.class).setup().get();

        assertTrue(TestWatch.idleUntil(() -> screen.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_loading).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.arv_data_traffic).getVisibility());
        assertEquals("No records",
                ((TextView) screen.findViewById(R.id.tv_data_traffic_item_title)).getText().toString());
    }
}
