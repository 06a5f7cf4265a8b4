package com.brirevan.clockwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirevan.i3launcher.RankInfoHelper;
import com.brirevan.i3launcher.SportDataUtils;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sport rank and goals for the dials (content://com.brirevan.userrank/ID): /2 and /4 fetch the
 * rank and the goals from the sport service, /1 gives the rank, /3 the stored calorie, step and
 * sport-time goals in that column order.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRankInfoProviderTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
        RankInfoHelper.globalRefreshed = false;
    }

    @Test
    public void refreshesFetchTheRankAndTheGoalsFromTheServer() throws Exception {
        WatchHost.backend().answer("/sport-service/sport/season/queryCurrentWatchDan",
                "{\"danId\":3,\"seasonName\":\"Spring season\"}");
        WatchHost.backend().answer("/sport-service/sport/season/queryDanConfig",
                "{\"danVoList\":[{\"danId\":3,\"firstName\":\"Bronze\",\"firstLevel\":1}]}");
        WatchHost.backend().answer("/sport-service/sport/i25/queryWatchSportProfile",
                "{\"stepCountGoal\":9500,\"durationGoal\":45,\"calorieGoal\":300}");
        RankInfoHelper.globalRefreshed = false;
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        assertNull(resolver.query(Uri.parse("content://com.brirevan.userrank/2"), null, null, null, null));
        assertNull(resolver.query(Uri.parse("content://com.brirevan.userrank/4"), null, null, null, null));

        assertTrue(Screens.await(() -> read(resolver, "1", "rankInfo").contains("Bronze")));
        assertTrue(read(resolver, "1", "rankInfo").contains("Spring season"));
        assertTrue(Screens.await(() -> "9500".equals(read(resolver, "3", "stepGoal"))));
        assertNull(resolver.query(Uri.parse("content://com.brirevan.userrank/9"), null, null, null, null));
    }

    private static String read(ContentResolver resolver, String id, String column) {
        try (Cursor cursor = resolver.query(Uri.parse("content://com.brirevan.userrank/" + id), null, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(column));
        }
    }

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
