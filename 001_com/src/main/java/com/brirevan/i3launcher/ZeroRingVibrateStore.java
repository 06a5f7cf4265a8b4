/*
 * Saves and reads one boolean flag under sp_zero_ring_and_Vibrate through SharedManager, reading
 * false until true is saved.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class ZeroRingVibrateStore {

    public static boolean isZeroRingAndVibrate(Context context){
        // The key's capital V must match exactly between the getter and the setter.
        return SharedManager.getInstance(context).getBoolean("sp_zero_ring_and_Vibrate",false);
    }

    public static boolean setZeroRingAndVibrate(Context context, boolean value){
        return SharedManager.getInstance(context).saveBoolean("sp_zero_ring_and_Vibrate",value);
    }
}
