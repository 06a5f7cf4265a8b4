// Stand-in for the watch's Settings app's provider content://com.brirevan.setting, which is another app: the type of HAS_BLE_CONNECTED is "true" while a Bluetooth LE device is connected to the watch (the Bluetooth manager's GATT connections), else "false". A test registers it under that authority.
package com.brirevan.setting;

import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BleStateProvider extends ContentProvider {

    private final Context context;

    public BleStateProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getType(Uri uri) {
        if (!"HAS_BLE_CONNECTED".equals(uri.getLastPathSegment())) {
            return null;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return String.valueOf(!manager.getConnectedDevices(BluetoothProfile.GATT).isEmpty());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
