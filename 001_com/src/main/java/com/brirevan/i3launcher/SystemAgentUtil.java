/*
 * Forwards a text payload and an action number to another component as a broadcast.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class SystemAgentUtil {

    private static final String TAG = "SysAgentUtil";

    /**
     * Action codes sent as actionInt; sendToSystemAgent attaches any int without checking it
     * against these.
     */
    public final static int ACTION_1 = 1;
    public final static int ACTION_2 = 2;
    public final static int ACTION_3 = 3;

    public static void sendToSystemAgent(Context context, String content, int actionInt) {
        Logger.d(TAG, "转发给 SystemAgent , actionInt = " + actionInt);
        // Null or empty content sends nothing.
        if (TextUtils.isEmpty(content)) {
            Logger.e(TAG, "error , content = null , return !");
            return;
        }
        Intent bootPlayVoiceIntent = new Intent("com.brirevan.systemagent.push");
        bootPlayVoiceIntent.putExtra("content", content);
        bootPlayVoiceIntent.putExtra("actionInt", actionInt);
        // setFlags replaces any other flags; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in
        // stopped packages get the broadcast.
        bootPlayVoiceIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(bootPlayVoiceIntent);
    }

}
