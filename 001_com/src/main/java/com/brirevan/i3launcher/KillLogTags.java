/*
 * Builds log tags under one base; for example, buildKillTag("X") yields "Launcher-develop-kill-X".
 */
package com.brirevan.i3launcher;

public class KillLogTags {

    public static String buildKillTag(String postTAG){
        return TAG + "-" + postTAG;
    }


    public static String getKillBaseTag(){
        return TAG;
    }

    private static final String TAG = "Launcher-develop-kill";

}
