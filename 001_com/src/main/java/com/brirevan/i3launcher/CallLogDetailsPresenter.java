/*
 * Starts the video chat screen for a contact by sending an implicit ACTION_START_VIDEO_CHAT intent
 * that carries the callee id as an extra.
 */
package com.brirevan.i3launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.i3launcher.contact.bean.DbContact;

public class CallLogDetailsPresenter extends BasePresenter<CallLogDetailsView> {

    private static final String TAG = "CallLogDetailsPresenter";

    public static final String ACTION_START_VIDEO_CHAT = "com.brirevan.videochat.START_VIDEO_CHAT";

    /** 上下文 */
    private Context context;
    public static final String EXTRA_CALLEE_ID = "extra_callee_id";

    public CallLogDetailsPresenter(Context context) {
        // Keeps only the application context, so this presenter holds no Activity; starting an
        // activity from such a context is why FLAG_ACTIVITY_NEW_TASK is set below.
        this.context = context.getApplicationContext();
    }

    public void startVideoChat(DbContact dbContact) {
        Logger.info("ContactPresenter", "点击了确定");
        Intent intent = new Intent();
        intent.setAction(ACTION_START_VIDEO_CHAT);
        String watchId = null;
        // The mobile id wins when it is not empty; otherwise the friend watch id is sent, even if
        // it is empty too.
        if (!TextUtils.isEmpty(dbContact.getMobileId())) {
            watchId = dbContact.getMobileId();
        } else {
            watchId = dbContact.getFriendWatchId();
        }
        intent.putExtra(EXTRA_CALLEE_ID, watchId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warning("tag", "start VideoChat activity failure", e);
        }
    }
}
