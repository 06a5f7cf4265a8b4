/*
 * Base type for handlers that each process one third-party push message.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.watch.dispatch.ImThirdMessageData;

public abstract class ThirdMessageHandler {

    public abstract void handle(Context context, ImThirdMessageData message);

}
