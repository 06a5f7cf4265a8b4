/*
 * Empty service that cannot be bound, since onBind returns null; it is marked deprecated.
 */
package com.brirevan.headset;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

@Deprecated
public class HeadsetService extends Service {
    public HeadsetService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
