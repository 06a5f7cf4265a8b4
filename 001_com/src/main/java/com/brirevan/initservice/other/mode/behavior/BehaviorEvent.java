/*
 * Sends one analytics event, launcher_class_mode_number, through BehaviorUtil, with the given
 * count turned into a string under the key "number".
 */
package com.brirevan.initservice.other.mode.behavior;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

/**
 * 行为统计
 */
public class BehaviorEvent {

    public static void classModeEvent(Context contex, int count) {
        HashMap<String,String> hashMap = new HashMap<String, String>();
        hashMap.put("number",String.valueOf(count));
        BehaviorUtil.onEvent(contex,"launcher_class_mode_number",hashMap);
    }
}
