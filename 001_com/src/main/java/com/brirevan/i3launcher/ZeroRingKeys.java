package com.brirevan.i3launcher;

/**
 *  零声铃
 */
interface ZeroRingKeys {

    /**
     * 当前零声铃与震动开关
     */
    String SP_ZERO_RING_AND_VIBRATE = "sp_zero_ring_and_Vibrate";
}
