/*
 * A 64 dp row that chooses its child card again on construction, on each visible event, and on
 * install or removal of either sport package. Each child card is created once, cached in its
 * field, and added back into the container when chosen again. Attaching registers the package
 * listener and forwards a visible event; detaching removes the listener and forwards a hidden
 * event. Visibility changes are passed on to whichever card is current.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.StringMatchUtils;

/**
 * 描述：运动快捷方式入口视图
 */
public class SportShortcutLayout extends BaseShortCutView {

    /**
     * Holds one child in fl_sport_container. SportShortCutView is used when com.brirevan.sport is
     * installed, otherwise StepShortCutView when com.brirevan.motion is. With neither installed, the
     * previous child stays.
     */
    public static final String TAG = "SportShortcutLayout";
    private static final String LOG_TAG = TAG;
    private SportShortCutView sportShortcut;
    private StepShortCutView stepShortcut;
    /**
     * Null until a card has been shown, that is while neither package has been found installed.
     */
    private BaseShortCutView currentShortcut;
    private Context context;
    private FrameLayout container;

    public SportShortcutLayout(Context context) {
        this(context, null);
    }

    public SportShortcutLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SportShortcutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setLocalVisibility(VISIBLE);
        LayoutInflater.from(context).inflate(R.layout.layout_sport_container, this);
        container = (FrameLayout) findViewById(R.id.fl_sport_container);
        showContentView();
    }

    @Override
    public View getAddSubImageView() {
        return findViewById(R.id.view_add_sub);
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.view_added);
    }

    @Override
    public String getShortcutName() {
        return context.getString(R.string.sport);
    }

    /**
     * 根据包名变化更新数据
     */
    private AppChangeReceiver.PackageChangeListener appChangeListener =
            new AppChangeReceiver.EmptyCallback() {
        @Override
        public void onPackageRemoved(String packageName) {
            // Only changes to com.brirevan.sport or com.brirevan.motion re-pick the child.
            if (!showRemoveConfirmDialog(packageName)) {
                return;
            }
            showContentView();
        }

        @Override
        public void onPackageAdded(String packageName) {
            if (!showRemoveConfirmDialog(packageName)) {
                return;
            }
            showContentView();
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is added here and removed on detach, so package events reach this view only
        // while it is attached.
        AppChangeReceiver.getInstance(context).addCallback(appChangeListener);
        // Attaching counts as becoming visible, so the current card refreshes its data.
        onVisibleChanged(true);
    }

    private boolean showRemoveConfirmDialog(String packageName) {
        // True only for the two package names that decide which card is shown.
        return StringMatchUtils.equalsAny(packageName, "com.brirevan.sport", "com.brirevan.motion");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppChangeReceiver.getInstance(context).removeCallback(appChangeListener);
        onVisibleChanged(false);
    }

    @Override
    public boolean isShortcutEnabled() {
        // The shortcut counts as enabled when either sport or motion app is installed, as reported
        // by ShortcutViewCanShowUtils.
        return ShortcutViewCanShowUtils.isSportOrMotionInstalled();
    }

    private void showContentView() {
        boolean sportInstalled = PackageUtils.isPackageInstalled(context, "com.brirevan.sport");
        Logger.debug(LOG_TAG, "updateState:sportInstalled=" + sportInstalled);
        // com.brirevan.sport wins when both apps are installed.
        if (sportInstalled) {
            showSportShortcut();
            return;
        }
        boolean motionInstalled = PackageUtils.isPackageInstalled(context, "com.brirevan.motion");
        Logger.debug(LOG_TAG, "updateState:motionInstalled=" + motionInstalled);
        // With neither package installed, nothing changes and the old card stays in the container.
        if (motionInstalled) {
            hideAll();
        }
    }

    private void hideAll() {
        // A view may have only one parent, so the container is emptied before a cached card is
        // added again.
        container.removeAllViews();
        if (stepShortcut == null) {
            stepShortcut = new StepShortCutView(context);
            stepShortcut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are passed to the card only when the view state is 0; otherwise they
                    // are ignored.
                    if (getViewState() != 0) {
                        return;
                    }
                    stepShortcut.showContentView();
                }
            });
        }
        container.addView(stepShortcut);
        currentShortcut = stepShortcut;
    }

    private void showSportShortcut() {
        container.removeAllViews();
        if (sportShortcut == null) {
            sportShortcut = new SportShortCutView(context);
            sportShortcut.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getViewState() != 0) {
                        return;
                    }
                    sportShortcut.showContentView();
                }
            });
        }
        container.addView(sportShortcut);
        currentShortcut = sportShortcut;
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // The child is chosen again before forwarding, so an install or removal made while
        // detached is taken into account.
        showContentView();
        if (currentShortcut == null) {
            return;
        }
        currentShortcut.onVisibleChanged(visible);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Width and height are forced on any params given, so the row always fills its parent's
        // width and is dp_64 tall.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelOffset(R.dimen.dp_64);
        super.setLayoutParams(params);
    }
}
