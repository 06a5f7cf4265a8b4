package com.brirevan.clockwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.SportDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sport goals for the dials: content://com.brirevan.userrank/3 returns the stored calorie, step and
 * sport-time goals in that column order.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRankInfoProviderTest {

    @Test
    public void goalQueryReturnsStoredGoals() {
        Context context = RuntimeEnvironment.getApplication();
        UserRankInfoProvider provider = Robolectric.setupContentProvider(UserRankInfoProvider.class,
                UserRankInfoProvider.AUTHORITY);
        SportDataUtils.saveGoals(context, 9000, 40, 1200);

        Cursor cursor = provider.query(Uri.parse("content://com.brirevan.userrank/3"), null, null, null, null);

        assertTrue(cursor.moveToFirst());
        assertEquals(1200, cursor.getInt(cursor.getColumnIndex("calGoal")));
        assertEquals(9000, cursor.getInt(cursor.getColumnIndex("stepGoal")));
        assertEquals(40, cursor.getInt(cursor.getColumnIndex("sportTimeGoal")));
    }
}
