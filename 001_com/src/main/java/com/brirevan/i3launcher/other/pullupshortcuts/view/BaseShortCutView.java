/*
 * Base for shortcut tiles in a pull-up panel that switch among three button states: hidden, add
 * and sub. Subclasses supply an add/sub image, a content view and a display name, which are
 * fetched again on each attach. refreshButtonState records the state and then shows the matching
 * views. The add button marks the tile locally visible and reports the selection to the registered
 * ActionCallback. The sub button asks for confirmation in a dialog before hiding the tile and
 * reporting the dismissal. Whether the tile itself shows is decided by the setVisibility override,
 * from the requested visibility, the stored local visibility and the state.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ActionCallback;
import com.brirevan.i3launcher.AppLaunchUtils;
import com.brirevan.i3launcher.CommonDialog2;
import com.brirevan.i3launcher.DialogUtils;
import com.brirevan.i3launcher.DoubleFlatBtnWithTitleBean;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ViewPressAnimator;

/**
 * 快捷键BaseShortCutView
 */
public abstract class BaseShortCutView extends FrameLayout {

    private static final String TAG = "BaseShortCutView";

    /**
     * Values stored in viewState; refreshButtonState maps each one to a show method, and any other
     * value only updates the field.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_ADD = 1;

    public static final int STATE_SUB = 2;
    private ActionCallback addSubClickListener;

    public ImageView addSubImageView = null;

    public View contentView = null;

    public int viewState = STATE_HIDDEN;

    /**
     * Kept apart from the View's real visibility: it records whether the tile has been added and
     * gates the setVisibility override. It starts GONE, so a fresh tile shows only while in
     * STATE_ADD.
     */
    private int localVisibility = View.GONE;
    private String shortcutName = "";

    /**
     * Press and release effect driven from onTouchEvent.
     */
    private ViewPressAnimator pressEffect = new ViewPressAnimator(this, false, true);

    public BaseShortCutView(Context context) {
        this(context, null);
    }

    public BaseShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void launchShortcut(final String packageName, final String componentName) {
        // Any state other than STATE_HIDDEN returns without launching, so taps while the add or
        // sub button is showing open nothing.
        if (getViewState() != BaseShortCutView.STATE_HIDDEN) {
            return;
        }
        AppLaunchUtils.launchAppByPackage(getContext(), packageName, componentName);

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The simple class name is the key passed to the callback's onSelected and onDismissed,
        // telling listeners which shortcut was added or removed.
        final String className = getClass().getSimpleName();
        Logger.info(TAG, "onAttachedToWindow class name = " + className);
        // Views and name are read from the subclass again on every attach. A subclass returning
        // null for the image gets no add/sub handling at all, and the cast requires any returned
        // view to be an ImageView.
        this.addSubImageView = (ImageView) getAddSubImageView();
        this.contentView = getContentView();
        this.shortcutName = getShortcutName();
        if (this.addSubImageView != null) {
            // Starts hidden; refreshButtonState shows it for the add or sub state.
            addSubImageView.setVisibility(GONE);
            Logger.info(TAG, "onAttachedToWindow setOnClickListener...");
            addSubImageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts on the state at tap time. In add it marks the tile locally visible,
                    // swaps the button for the content view and reports the selection. In sub it
                    // only opens the confirm dialog. In hidden it does nothing.
                    if (getViewState() == STATE_ADD) {
                        setLocalVisibility(View.VISIBLE);
                        showContentView();
                        if (addSubClickListener != null) {
                            addSubClickListener.onSelected(className);
                        }
                    } else if (getViewState() == STATE_SUB) {
                        showRemoveConfirmDialog(className);
                    }
                }

            });
        }

    }

    /**
     * Builds a cancel/confirm dialog whose title is formatted with shortcutName.
     */
    private void showRemoveConfirmDialog(final String className) {
        //弹出取消和确定对话框，确定时进行操作
        DoubleFlatBtnWithTitleBean contentBean = new DoubleFlatBtnWithTitleBean(getContext(), true,
                String.format(getContext().getString(R.string.remove_confirm_tip_title), shortcutName),
                getContext().getString(R.string.remove_confirm_tip_content), null, R.string.cancel, R.string.sure);
        final CommonDialog2 dialog = DialogUtils.createDialog(getContext(), contentBean);
        Window window = dialog.getWindow();
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        }
        dialog.getTitleView().setTextSize(17f);
        dialog.getContentView().setGravity(Gravity.START);
        // The left button is the cancel one: it only dismisses the dialog and turns the feature
        // switch back off, leaving the tile unchanged.
        dialog.getButtonBar().getLeftButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismissDialog(dialog);
                FeatureSwitch.getInstance().setEnabled(false);
            }
        });
        dialog.getButtonBar().getRightButton().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Local visibility is cleared first, so the setVisibility call inside hideAll
                // cannot pass the local-visible rule. The state is sub here, so the add-state
                // exception does not apply either.
                setLocalVisibility(View.GONE);
                hideAll();
                FeatureSwitch.getInstance().setEnabled(false);
                if (addSubClickListener != null) {
                    addSubClickListener.onDismissed(className);
                }
                DialogUtils.dismissDialog(dialog);
            }

        });
        // Switched on just before showing; each button turns it off again.
        FeatureSwitch.getInstance().setEnabled(true);
        DialogUtils.showDialog(dialog);
    }

    public abstract View getAddSubImageView();

    public abstract String getShortcutName();

    public abstract View getContentView();


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow...");
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super still runs so click handling works, and its result is what is returned for every
        // action except ACTION_DOWN.
        boolean handled = super.onTouchEvent(event);
        int act = event.getAction();
        switch (act) {
            case MotionEvent.ACTION_DOWN: {
                pressEffect.press();
                // Returning true on down ensures that move, up and cancel reach this view even
                // when super did not consume the down.
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Lets the parent intercept the gesture from here on, so a drag across the tile
                // can be taken over by its container.
                getParent().requestDisallowInterceptTouchEvent(false);
                // falls through: a move also releases the press effect
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                pressEffect.release();
                break;
            }

        }
        return handled;
    }


    /**
     * Goes through the setVisibility override, so the final value still depends on localVisibility
     * and viewState.
     */
    public void setVisibilityFinal(int visibility) {
        setVisibility(visibility);
    }

    private void showContentView() {
        if (addSubImageView != null) {
            addSubImageView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(VISIBLE);
        }
    }

    /**
     * Hides the tile and both child views; used after a confirmed removal.
     */
    private void hideAll() {
        setVisibility(GONE);
        if (addSubImageView != null) {
            addSubImageView.setVisibility(GONE);
        }
        if (contentView != null) {
            contentView.setVisibility(GONE);
        }
    }

    public void showAddState() {
        // An already added tile shows its content instead of the add button. Otherwise the tile is
        // made visible, which succeeds when reached through refreshButtonState because STATE_ADD
        // is already set. Subclasses are then told through onVisibleChanged(true), and the add
        // icon replaces the content.
        if (localVisibility == VISIBLE) {
            if (this.addSubImageView != null) {
                this.addSubImageView.setVisibility(GONE);
            }
            if (this.contentView != null) {
                this.contentView.setVisibility(VISIBLE);
            }
        } else {
            setVisibilityFinal(VISIBLE);
            onVisibleChanged(true);
            if (this.addSubImageView != null) {
                this.addSubImageView.setImageResource(R.drawable.add);
                this.addSubImageView.setVisibility(VISIBLE);
            }
            if (this.contentView != null) {
                this.contentView.setVisibility(GONE);
            }
        }

    }

    /**
     * Hook with an empty default; showAddState calls it with true when a tile that has not been
     * added is revealed.
     */
    public void onVisibleChanged(boolean enter) {

    }

    public void showSubState() {
        if (this.addSubImageView != null) {
            this.addSubImageView.setImageResource(R.drawable.sub);
            this.addSubImageView.setVisibility(VISIBLE);
        }
        if (this.contentView != null) {
            this.contentView.setVisibility(GONE);
        }
    }

    /**
     * Hides only the children; the tile's own visibility is left as it was.
     */
    public void hideButtons() {
        if (this.addSubImageView != null) {
            this.addSubImageView.setVisibility(GONE);
        }
        if (this.contentView != null) {
            this.contentView.setVisibility(GONE);
        }
    }

    public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }

    public void refreshButtonState(int state) {
        Logger.info(TAG, "refreshButtonState state = " + state);
        // The state must be stored before the show methods run, because showAddState relies on the
        // setVisibility override letting STATE_ADD through.
        this.setViewState(state);
        switch (state) {
            case STATE_HIDDEN:
                hideButtons();
                break;
            case STATE_ADD:
                showAddState();
                break;
            case STATE_SUB:
                showSubState();
                break;
        }

    }

    public void setAddSubImageClickListener(ActionCallback consumer) {
        addSubClickListener = consumer;
    }

    /**
     * Returns true in this class; subclasses may override it.
     */
    public boolean isShortcutEnabled() {
        return true;
    }


    public int getLocalVisibility() {
        return localVisibility;
    }

    public void setLocalVisibility(int visibility) {
        this.localVisibility = visibility;
    }

    /**
     * 显示、隐藏View
     *
     * @param destVisibility 目标显示/隐藏状态
     */
    public void applyVisibility(int destVisibility) {
        setLocalVisibility(destVisibility); // 保存当前显示/隐藏状态
        // Local was just set to destVisibility, so this branch runs only for VISIBLE and then asks
        // to show. For INVISIBLE or GONE the tile is set GONE, but it stays shown in STATE_ADD.
        // Example: applyVisibility(INVISIBLE) in STATE_HIDDEN gives GONE, not INVISIBLE.
        if (getLocalVisibility() == VISIBLE) {
            setVisibilityFinal(destVisibility);
        } else { // 未开启显示
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        //visibility为VISIBLE代表localVisibility为VISIBLE才能显示
        if ((visibility == VISIBLE && getLocalVisibility() == VISIBLE) || STATE_ADD == getViewState()) {
            // Reached when both the request and localVisibility are VISIBLE, or in STATE_ADD
            // whatever was requested. For example, setVisibility(GONE) in STATE_ADD still shows
            // the tile.
            super.setVisibility(VISIBLE);
        } else {
            // Every other case maps to GONE, so INVISIBLE is never passed on. For example, VISIBLE
            // with localVisibility GONE in STATE_SUB hides the tile.
            super.setVisibility(GONE);
        }
    }

    /**
     * Forwards to the callback's onAction; nothing happens when no callback is registered.
     */
    public void notifyAddSubClick() {
        if (addSubClickListener != null) {
            addSubClickListener.onAction();
        }

    }

}
