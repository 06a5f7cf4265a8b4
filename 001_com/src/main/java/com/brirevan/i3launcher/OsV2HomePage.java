/*
 * Hosts the home pager for the Primary and Junior styles and forwards lifecycle calls to its
 * controller. On register it paints the background and subscribes to background, style and mode
 * changes. It also installs the page transformer and the page-change and layout listeners, and
 * removes all of them again on unregister. Every change callback leads to updateBackground, and
 * each layout pass recomputes per-page scroll types through PageScrollAnimation.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

/**
 * Primary / Junior 版本的主页 Page
 */
public class OsV2HomePage extends PageState implements StyleConfigListener,
        BackgroundManager.BackgroundChangeListener,
        OnModeChangedCallBack {

    private static final String TAG = "OSV2PageState";

    private final OsV2PageStateController presenter;
    private final PageScrollAnimation scrollAnimation;
    /**
     * Kept in a field because a method reference creates a new object each time it is evaluated;
     * the same instance must be passed to the remove call in onUnregister.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = this::updatePageTransform;

    public OsV2HomePage(Context context, OsV2PageStateController presenter,
                             PageScrollAnimation scrollAnimation) {
        super(context, TAG);
        this.presenter = presenter;
        this.scrollAnimation = scrollAnimation;
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onRegister() {
        Context context = viewPager.getContext();
        // The background is applied once before any listener is registered, so the pager is styled
        // even if no change event ever arrives.
        updateBackground();
        BackgroundManager.getInstance(context).registerBgListener(this);
        OsStyleConfigManager.getInstance().addListener(this);
        ModeManager.getInstance().registerModeChangedCallback(this, true);
        viewPager.setPageTransformer(false, new PageScrollAnimation.ScrollPageTransformer());
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Each layout pass re-tags the pager's current child views with scroll types, which the
        // transformer reads while the pager scrolls.
        viewPager.addOnLayoutChangeListener(layoutChangeListener);
        presenter.onRegister();
    }

    private void updatePageTransform(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        scrollAnimation.updateScrollType(viewPager, presenter.getFragments());
    }

    @Override
    public void onBackgroundChanged() {
        updateBackground();
    }

    @Override
    public void onModeChanged(Mode mode) {
        updateBackground();
    }

    @Override
    public void onConfigChanged() {
        updateBackground();
    }

    /**
     * In any non-normal mode the style's mode background is applied unconditionally; in normal
     * mode, a null context or a null drawable leaves the current background in place.
     */
    private void updateBackground() {
        Context context = viewPager.getContext();
        Mode currentMode = ModeManager.getInstance().getCurrentMode();
        Logger.debug(TAG, "onBackgroundChanged:currentMode=" + currentMode);
        if (currentMode != Mode.NORMAL) {
            viewPager.setCustomBackground(OsStyleConfigManager.getInstance().getModeBackground(context));
        } else {
            if (context == null) {
                return;
            }
            Drawable drawable = OsStyleConfigManager.getInstance().getBackground(context);
            if (null != drawable) {
                viewPager.setCustomBackground(drawable);
            }
        }
    }

    @Override
    public void onUnregister() {
        // The controller is unregistered first; then the transformer and every listener added in
        // onRegister are removed.
        presenter.onUnregister();
        BackgroundManager.getInstance(viewPager.getContext()).unRegisterBgListener(this);
        viewPager.setPageTransformer(false, null);
        viewPager.removeOnPageChangeListener(pageChangeListener);
        viewPager.removeOnLayoutChangeListener(layoutChangeListener);
        OsStyleConfigManager.getInstance().removeListener(this);
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean isPrepared) {
    }

    @Override
    public OsV2PageStateController getPageContent() {
        return presenter;
    }

    /**
     * Keeps the inherited indicator in step with the pager: selecting a page sets the indicator's
     * index, and scrolling passes the fractional offset so the indicator can move between
     * positions.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            indicator.setSelectedIndex(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.setScrollPosition(position, positionOffset);
        }
    };
}
