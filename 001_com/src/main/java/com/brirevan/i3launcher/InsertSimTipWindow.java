/*
 * Shows and hides a full-screen InsertSimTipsLayout as a system overlay through WindowManager.
 * getInstance hands out one shared instance, whose layout params are built once in the
 * constructor. The view itself is created on show and dropped on hide, so each show after a hide
 * builds a fresh layout. release hides the view and clears the shared instance, so the next
 * getInstance builds a new one with the context it is given.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.brirevan.systemui.pop.layout.InsertSimTipsLayout;

import java.util.concurrent.atomic.AtomicReference;

public class InsertSimTipWindow {
    private Context context;
    private InsertSimTipsLayout layout;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private static final AtomicReference<InsertSimTipWindow> INSTANCE = new AtomicReference<>();

    public static InsertSimTipWindow getInstance(Context context) {

        // Lock-free lazy creation: if another thread installs an instance first, compareAndSet
        // fails, the extra object is discarded, and the next pass of the loop returns the winner.
        while (true) {

            InsertSimTipWindow existing = INSTANCE.get();
            if (existing != null) {
                return existing;
            }
            InsertSimTipWindow created = new InsertSimTipWindow(context);
            if (INSTANCE.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    private InsertSimTipWindow(Context context) {
        this.context = context;
        this.windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = createLayoutParams(context);
    }

    public void hide() {
        Logger.debug("InsertSimTipWindow", "hideInsertSimTips");
        if (layout != null) {
            // Only an attached view is passed to removeView, because WindowManager throws when
            // asked to remove a view it does not hold.
            if (layout.getParent() != null) {
                windowManager.removeView(layout);
            }
            layout = null;
        }
    }

    public void show() {
        Logger.debug("InsertSimTipWindow", "showInsertSimTips");
        if (layout == null) {
            layout = new InsertSimTipsLayout(context);
        }
        // addView is skipped when the layout is already attached, so repeated show calls add it
        // only once.
        if (layout.getParent() == null) {
            windowManager.addView(layout, layoutParams);
        }
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // The window size is read from the screen when the instance is built and is not refreshed
        // later.
        params.width = ScreenUtil.getScreenWidth(context);
        params.height = ScreenUtil.getScreenHeight(context);
        params.x = 0;
        params.y = 0;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return params;
    }

    public static void release() {

        InsertSimTipWindow existing= INSTANCE.get();
        if (existing != null) {
            existing.hide();
            INSTANCE.set(null);
        }
    }
}
