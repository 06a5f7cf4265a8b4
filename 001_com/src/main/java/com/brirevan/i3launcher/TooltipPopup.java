/*
 * Displays a non-interactive tooltip as a sub-panel window attached to an anchor view's window.
 * One inflated view and one set of layout params are reused for every show. show first removes any
 * tooltip still attached; computePosition then fills in the window token, gravity and x/y offsets
 * before the view is added to the WindowManager. isShowing relies on the view having a parent only
 * while it is added, which also makes dismiss a no-op when nothing is shown.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows a tooltip text in a sub-panel window above or below an anchor view.
 */
class TooltipPopup {

    private static final String TAG = "TooltipPopup";

    private final Context context;
    private final View tooltipView;
    private final TextView messageView;
    /**
     * Reused across shows: the constructor sets the fixed fields, and computePosition overwrites
     * token, gravity, x and y on each show.
     */
    private final WindowManager.LayoutParams layoutParams =
            new WindowManager.LayoutParams();

    // Temporary variables to avoid allocations
    private final Rect tempRect = new Rect();
    private final int[] anchorLocation = new int[2];
    private final int[] viewLocation = new int[2];

    TooltipPopup(Context context) {
        this.context = context;

        // Inflated with no parent, because the WindowManager becomes its parent on each show.
        tooltipView = LayoutInflater.from(this.context)
                .inflate(ResourceIds8.layout.abc_tooltip, null);
        messageView = (TextView) tooltipView.findViewById(ResourceIds8.id.message);

        layoutParams.setTitle(this.getClass().getSimpleName());
        layoutParams.packageName = this.context.getPackageName();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = ResourceIds8.style.Animation_AppCompat_Tooltip;
        // Not touchable and not focusable, so touches and key focus stay with the window
        // underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    void show(View anchorView, int anchorX, int anchorY, boolean fromTouch, CharSequence tooltipText) {
        // If a tooltip is showing, hide it
        if (isShowing()) {
            dismiss();
        }

        messageView.setText(tooltipText);
        computePosition(anchorView, anchorX, anchorY, fromTouch, layoutParams);

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.addView(tooltipView, layoutParams);
    }

    /**
     * Dismiss active tooltip.
     */
    void dismiss() {
        if (!isShowing()) {
            return;
        }

        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(tooltipView);
    }

    /**
     * @return {@code true} if a tooltip is currently showing
     */
    boolean isShowing() {
        return tooltipView.getParent() != null;
    }

    private void computePosition(View anchorView, int anchorX, int anchorY, boolean fromTouch,
            WindowManager.LayoutParams outParams) {
        // A sub-panel window needs the anchor's application window token before it can be added.
        outParams.token = anchorView.getApplicationWindowToken();

        final int preciseAnchorThreshold = context.getResources()
                .getDimensionPixelOffset(ResourceIds8.dimen.tooltip_precise_anchor_threshold);

        // Narrow anchors use their horizontal center, short anchors their full height;
        // otherwise the passed-in X/Y values are used.
        if (anchorView.getWidth() < preciseAnchorThreshold) {
            anchorX = anchorView.getWidth() / 2;
        }

        final int anchorTop;
        final int anchorBottom;
        // Tall anchors place the tooltip around the given Y, with the extra offset on both sides.
        // Short anchors use their whole height, from 0 to getHeight().
        if (anchorView.getHeight() >= preciseAnchorThreshold) {
            final int offset = context.getResources()
                    .getDimensionPixelOffset(ResourceIds8.dimen.tooltip_precise_anchor_extra_offset);
            anchorBottom = anchorY + offset;
            anchorTop = anchorY - offset;
        } else {
            anchorBottom = anchorView.getHeight();
            anchorTop = 0;
        }

        // With CENTER_HORIZONTAL, x is a shift from the horizontal center, which is why half the
        // app view width is subtracted below.
        outParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        final int yOffset = context.getResources()
                .getDimensionPixelOffset(
                        fromTouch
                                ? ResourceIds8.dimen.tooltip_y_offset_touch
                                : ResourceIds8.dimen.tooltip_y_offset_non_touch);

        final View appView = getAppRootView(anchorView);
        if (appView == null) {
            Log.e(TAG, "Cannot find app view");
            return;
        }

        appView.getWindowVisibleDisplayFrame(tempRect);
        // When the visible frame has both left and top negative, the whole display below the
        // status bar is used instead. The status bar height is 0 if the platform dimension is not
        // found.
        if (tempRect.left < 0 && tempRect.top < 0) {
            // Fall back to the whole display below the status bar.
            final Resources res = context.getResources();
            final int resourceId =
                    res.getIdentifier("status_bar_height", "dimen", "android");
            final int statusBarHeight = resourceId != 0
                    ? res.getDimensionPixelSize(resourceId)
                    : 0;
            final DisplayMetrics metrics = res.getDisplayMetrics();
            tempRect.set(0, statusBarHeight, metrics.widthPixels, metrics.heightPixels);
        }

        appView.getLocationOnScreen(viewLocation);
        anchorView.getLocationOnScreen(anchorLocation);
        // Makes the anchor position relative to the app root view instead of the screen.
        anchorLocation[0] -= viewLocation[0];
        anchorLocation[1] -= viewLocation[1];

        // Example: app view 400 px wide, anchor at 50 px, anchorX 30 gives x = 50 + 30 − 200 =
        // −120, which is 120 px left of center.
        outParams.x = anchorLocation[0] + anchorX - appView.getWidth() / 2;

        final int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measured with UNSPECIFIED specs to get the tooltip's natural height before it is
        // attached.
        tooltipView.measure(spec, spec);
        final int tooltipHeight = tooltipView.getMeasuredHeight();

        // Example: anchor top 300, anchorTop 0, anchorBottom 48, yOffset 20 and height 50 give
        // yAbove 230 and yBelow 368.
        final int yAbove = anchorLocation[1] + anchorTop - yOffset - tooltipHeight;
        final int yBelow = anchorLocation[1] + anchorBottom + yOffset;
        // For touch, above is preferred unless it would go past the top of the app view.
        // Otherwise, below is preferred unless the tooltip's bottom would pass the visible frame's
        // height.
        if (fromTouch) {
            if (yAbove >= 0) {
                outParams.y = yAbove;
            } else {
                outParams.y = yBelow;
            }
        } else {
            if (yBelow + tooltipHeight <= tempRect.height()) {
                outParams.y = yBelow;
            } else {
                outParams.y = yAbove;
            }
        }
    }

    private static View getAppRootView(View view) {
        final View rootView = view.getRootView();
        final ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // Uses the root view if its window is a plain application window. Otherwise it unwraps the
        // context chain to an Activity and takes that Activity's decor view, or falls back to the
        // root view.
        if (lp instanceof WindowManager.LayoutParams) {
            final WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
            // Use the root view directly if it belongs to an application window
            if (wlp.type == WindowManager.LayoutParams.TYPE_APPLICATION) {
                return rootView;
            }
        }

        // Otherwise, try finding the window's decor view.
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).getWindow().getDecorView();
            } else {
                context = ((ContextWrapper) context).getBaseContext();
            }
        }

        // Otherwise, return the root view.
        return rootView;
    }
}
