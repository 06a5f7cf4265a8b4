/*
 * Base for quick-setting controls. It holds the Context and a bound flag that subclasses set once
 * their view is wired and clear on release. It also offers helpers that post StatusBarTipEvent
 * tips on the default EventBus.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;
import org.greenrobot.eventbus.EventBus;

public abstract class BaseFuncSetting {
    public Context context;
    public boolean bound;

    public BaseFuncSetting(Context context) {
        this.context = context;
    }

    public abstract void init(View view);

    public abstract void release();

    public void onVisibilityChanged(boolean userVisible) {

    }

    public void postMessage(String message) {
        EventBus.getDefault().post(new StatusBarTipEvent(message));
    }

    protected void postHighlightedMessage(String message) {
        StatusBarTipEvent hlMessage2 = new StatusBarTipEvent(message);
        // Same event as postMessage, but flagged visible before it is posted.
        hlMessage2.setVisible(true);
        EventBus.getDefault().post(hlMessage2);
    }

    protected void postMessageRes(int messageRes) {
        // The string is resolved through context, so this must not run after a subclass has
        // cleared context in release.
        EventBus.getDefault().post(new StatusBarTipEvent(context.getResources().getString(messageRes)));
    }

    protected boolean isIntentResolvable(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // True when at least one activity matches the intent; a null intent has already returned
        // false above.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
        return resolveInfos.size() > 0;
    }
}
