/*
 * Static factory that hands out helper implementations behind the HelperContracts interfaces; each
 * call builds a fresh object and nothing is cached here.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.HelperContracts.BluetoothHelperApi;
import com.brirevan.i3launcher.HelperContracts.DownloadHelperApi;
import com.brirevan.i3launcher.HelperContracts.LocationHelperApi;
import com.brirevan.i3launcher.HelperContracts.StatusHelperApi;
import com.brirevan.i3launcher.HelperContracts.StatusHelperApi.StatusListener;
import com.brirevan.systemui.statusbar.phone.BluetoothHelper;

public class HelperFactory {

    /**
     * Package-private constructor; every method is static.
     */
    HelperFactory() {}

    public static BluetoothHelperApi createBluetoothHelper(Context context) {
        return new BluetoothHelper(context);
    }

    public static StatusHelperApi createStatusHelper(Context context, StatusListener listener) {
        // The status listener is fixed at construction here, while the other helpers take theirs
        // through setListener or addListener.
        return new AlarmClockHelper(context, listener);
    }

    public static DownloadHelperApi createDownloadHelper(Context context) {
        return new DownloadHelper(context);
    }

    public static LocationHelperApi createLocationHelper(Context context) {
        return LocationHelper.create(context);
    }
}
