/*
 * Test screen: its three handlers, each taking a View, run traffic calls with fixed inputs. btn1
 * and btn2 pass the same start and end date strings to two TrafficHelper requests and may throw
 * RemoteException. btn3 reads four time values from TrafficDataStore and only logs them under the
 * MainActivity tag.
 */
package com.brirevan.traffic.module.view;

import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TrafficDataStore;
import com.brirevan.i3launcher.TrafficHelper;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void btn1(View view) throws RemoteException {
        TrafficHelper.requestDateRange(this, "2018-3-1", "2018-3-18");
    }

    public void btn2(View view) throws RemoteException {
        TrafficHelper.requestDateRangeQuery(this, "2018-3-1", "2018-3-18");
    }

    public void btn3(View view) {
        // The same date is read once from a string and once from separate year, month and day
        // numbers, so the two logged values can be compared.
        long timesDay = TrafficDataStore.getTimesDay("2018-3-1");
        long timesDay1 = TrafficDataStore.getTimesDay(2018, 3, 1);

        // Both month values are only logged; nothing on this screen uses them further.
        long timesMonthMorning1 = TrafficDataStore.getMonthMorningTimes();
        long timesMonthDate = TrafficDataStore.getMonthDateTimes(this);

        Log.d(TAG, "timesDay:" + timesDay);
        Log.d(TAG, "timesDay1:" + timesDay1);
        Log.d(TAG, "timesMonthMorning:" + timesMonthMorning1);
        Log.d(TAG, "timesMonthDate:" + timesMonthDate);
    }
}
