/*
 * Shows a swipeable series of guide pages, each with a looping Lottie animation and a notice text,
 * under a row of indicator dots. setGuideViewBeans must run before anything else: it inflates the
 * layout, builds one page and one dot per AnimBean, then attaches the adapter and listeners, and
 * until then viewPager and pointGroup are null. Selecting a page plays its animation and moves the
 * enabled dot. The last page hides the dots and shows a button that fires the close listener and
 * shows another pop-up. A weakly held handler starts the first page's animation shortly after
 * setup, and its pending messages are dropped on detach.
 */
package com.brirevan.systemui.pop.initbind;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.brirevan.common.widget.viewpager.PagerAdapter;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AnimBean;
import com.brirevan.i3launcher.FeatureFlags;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.LocaleUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.MotionEventUtils;
import com.brirevan.i3launcher.LauncherPrefs;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ui.widget.button.LongHollowButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 循环图控件
 */

public class LoopView extends FrameLayout {

    private static final String TAG = "LoopView";

    /**
     * Inflated guide pages in bean order; the adapter hands out these same instances, so each page
     * view lives as long as this control.
     */
    private List<View> pageViews;
    private ViewPager viewPager;
    private LinearLayout pointGroup;
    /**
     * Read through getScreenWidth() by TouchListener to size its movement threshold.
     */
    private int screenWidth;
    private static final int MSG_PLAY_ANIMATION = 100;

    /**
     * Page the pager last settled on; MessageHandler reads it to decide whether the first page's
     * animation should still start.
     */
    private int currentPage;
    private int guideCount;
    private Context context;
    private OnCloseListener closeListener;
    /**
     * Index of the dot currently enabled; starts at 0 to match the dot enabled by addPointDots.
     */
    private int selectedPage;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initPageList();
    }

    private void initPageList() {
        pageViews = new ArrayList<>();
    }

    /**
     * The order is required: initViews creates the pager and dot container, the pages and dots are
     * built with equal counts, and setupViewPager comes last because the adapter reads pageViews.
     */
    public void setGuideViewBeans(ArrayList<AnimBean> animBeans) {
        initViews();
        buildGuidePages(animBeans);
        addPointDots(animBeans.size());
        setupViewPager();
    }

    /**
     * Each dot is a 7 dp square with a 1 dp bottom margin, and every dot after the first gets an 8
     * dp left gap, so three dots span 3 × 7 + 2 × 8 = 37 dp.
     */
    private void addPointDots(int viewSize) {
        for (int i = 0; i < viewSize; i++) {
            View point = new View(getContext());
            point.setBackgroundResource(AppResources14.DrawableIds.viewpager_bg);

            point.setEnabled(false);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    DensityUtils.dpToPx(getContext(), 7), DensityUtils.dpToPx(getContext(), 7));

            if (i != 0) {
                params.leftMargin = DensityUtils.dpToPx(getContext(), 8);

            }
            params.bottomMargin = DensityUtils.dpToPx(getContext(), 1);
            pointGroup.addView(point, params);
        }
        // Only the first dot starts enabled; this expects at least one bean, since getChildAt(0)
        // has nothing to return otherwise.
        pointGroup.getChildAt(0).setEnabled(true);
    }

    private void initViews() {
        // Clears any earlier pages before the layout is inflated again.
        pageViews.clear();
        // With attachToRoot true the returned view is this control itself, so the lookups below
        // search the freshly added layout.
        View view = LayoutInflater.from(context).inflate(AppResources14.LayoutRes.layout_loop_view, this, true);

        viewPager = view.findViewById(AppResources14.IdRes.vp);
        pointGroup = view.findViewById(AppResources14.IdRes.point_group);
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Builds one page per bean. The last page differs: it shows the button and hides the dot
     * placeholder, while every other page keeps the placeholder and hides the button.
     */
    private void buildGuidePages(ArrayList<AnimBean> animBeans) {
        guideCount = animBeans.size();

        for (int i = 0; i < guideCount; i++) {
            final AnimBean bean = animBeans.get(i);
            View guide = View.inflate(context, AppResources14.LayoutRes.layout_guide_item, null);

            final LottieAnimationView lottieAnim = guide.findViewById(AppResources14.IdRes.lottie_anim);
            final TextView textView = guide.findViewById(AppResources14.IdRes.text_notifi);

            final LongHollowButton button = guide.findViewById(AppResources14.IdRes.btn_i_know);
            View pointGroupStub = guide.findViewById(AppResources14.IdRes.v_point_group_stub);

            TextView textView1 = button.getTv();
            textView1.setText(AppResources14.StringRes.i_know);
            textView1.setTextSize(14);
            if (i == guideCount - 1) {
                button.setVisibility(VISIBLE);
                pointGroupStub.setVisibility(GONE);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (closeListener != null) {
                            closeListener.onClose();
                        }
                        // After the close listener runs, the pop-up manager is asked to show pop
                        // type 8.
                        PopWindowManager.getInstance(context).showPopByType(8);
                        // The finished-guide preference is saved only when
                        // FeatureFlags.alwaysTrueA() returns true.
                        if (FeatureFlags.alwaysTrueA()) {
                            Logger.debug(TAG, "setMoreFolderInstructFinish.");
                            LauncherPrefs.setMoreFolderGuide(context, true);
                        }
                    }
                });
            } else {
                button.setVisibility(GONE);
                pointGroupStub.setVisibility(VISIBLE);
            }

            String jsonUrl = bean.getAnimJsonPath();

            if (i == guideCount - 1) {
                // Last page: the animation gets a 0 dp top margin, and a 110 × 99 dp size when
                // setItemMargins' flag allows it.
                setItemMargins(lottieAnim, 110, 99, 0);

            }

            // The second-to-last page gets these adjustments only under feature 33003. With a
            // single bean, guideCount - 2 is -1 and never matches.
            if (i == guideCount - 2 && FeatureFlags.isFeature33003()) {
                setItemMargins(lottieAnim, 110, 99, 15);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.setMargins(lp.leftMargin, DensityUtils.dpToPx(context, 0), lp.rightMargin, lp.bottomMargin);
            }


            // The composition is delivered through a callback. Only there is it set on the view,
            // the image folder attached when the bean names a non-empty one, and looping turned
            // on.
            LottieComposition.Factory.fromAssetFileName(context, jsonUrl, new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(LottieComposition composition) {
                    lottieAnim.setComposition(composition);
                    if (!TextUtils.isEmpty(bean.getAnimImagePath())) {
                        lottieAnim.setImageAssetsFolder(bean.getAnimImagePath());
                    }
                    lottieAnim.loop(true);
                }
            });

            String notificationText = bean.getNotifyText();
            // Only the page at index 4, and only outside a Chinese locale, gets an 8 dp top margin
            // above its text.
            if (i == 4 && !LocaleUtils.isChinese(getContext())) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                lp.setMargins(lp.leftMargin, DensityUtils.dpToPx(context, 8), lp.rightMargin, lp.bottomMargin);

            }
            textView.setText(notificationText);

            pageViews.add(guide);
        }
    }

    /**
     * Changes the view's existing params in place. Width and height (res, res2) are applied only
     * when FeatureFlags.isAndroidOreoOrI18Alt() is true, and the top margin always is; for example
     * (110, 99, 15) gives 110 × 99 dp with 15 dp above.
     */
    private void setItemMargins(LottieAnimationView lavMoreApps, int res, int res2, int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) lavMoreApps.getLayoutParams();
        if (FeatureFlags.isAndroidOreoOrI18Alt()) {
            lp.width = DensityUtils.dpToPx(getContext(), res);
            lp.height = DensityUtils.dpToPx(getContext(), res2);
        }
        lp.topMargin = DensityUtils.dpToPx(getContext(), topMargin);
    }

    private void setupViewPager() {
        viewPager.setAdapter(new LoopPagerAdapter());

        viewPager.setFocusable(true);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // TouchListener returns false, so it only watches the touches and the pager still performs
        // its own swiping.
        viewPager.setOnTouchListener(new TouchListener());

        viewPager.setCurrentItem(0);

        currentPage = 0;

        // Starts the first page's animation after 50 ms; the handler skips it if the pager has by
        // then settled on another page.
        handler.sendEmptyMessageDelayed(MSG_PLAY_ANIMATION, 50);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Serves the pre-built pages and never inflates. A removed page can later be added back
     * unchanged, and the page view itself is the key object.
     */
    class LoopPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Replaces the page's layout params each time it is added, so it fills the container
            // and is centered in it.
            View view = pageViews.get(position);
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.setLayoutParams(params);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view so that instantiateItem can add the same instance again later.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 监听页面变化，播放当前页动画并切换小圆点
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Plays the newly selected page's animation, then moves the enabled state from the dot at
         * selectedPage to the dot at position.
         */
        @Override
        public void onPageSelected(int position) {
            ((LottieAnimationView) pageViews.get(position).findViewById(AppResources14.IdRes.lottie_anim)).playAnimation();

            //切换小圆点的显示
            pointGroup.getChildAt(selectedPage).setEnabled(false);
            pointGroup.getChildAt(position).setEnabled(true);
            selectedPage = position;

            //切换最后一页时，小圆点不显示
            if (position == pageViews.size() - 1) {
                // On the last page the dots are hidden, because that page shows its button
                // instead.
                pointGroup.setVisibility(GONE);
            } else {
                pointGroup.setVisibility(VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // 0: 滑动停止
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Updated only when scrolling stops, so during a drag it still holds the previous
                // settled page.
                currentPage = viewPager.getCurrentItem();
            }
        }

    }

    /**
     * 获取触摸事件，未明显滑动时松开视为点击
     */
    class TouchListener implements View.OnTouchListener {
        /**
         * X position of the last ACTION_DOWN; moved is reset on each new down.
         */
        float downX = 0f;

        boolean moved = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    downX = MotionEventUtils.getX(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal travel from the down point counts, and it must exceed half
                    // of getScreenWidth() before the gesture stops counting as a click.
                    if (Math.abs(MotionEventUtils.getX(event) - downX) > (getScreenWidth() / 2)) {
                        moved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A release with no recorded large movement is passed on as a click on the
                    // pager.
                    if (!moved) {
                        v.performClick();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Static and weakly referencing the view, so a pending delayed message does not keep a
     * detached LoopView alive. A message that arrives after the view is collected is ignored.
     */
    static class MessageHandler extends Handler {

        private final WeakReference<LoopView> viewRef;

        public MessageHandler(LoopView loopView) {
            viewRef = new WeakReference<>(loopView);
        }

        @Override
        public void handleMessage(Message msg) {
            LoopView loopView = viewRef.get();
            if (loopView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PLAY_ANIMATION:
                    // Plays page 0 only if the pager is still settled on it, so it does not replay
                    // a page the user has already left.
                    if (loopView.currentPage == 0) {
                        ((LottieAnimationView) loopView.pageViews.get(0).findViewById(AppResources14.IdRes.lottie_anim)).playAnimation();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Initialized after the superclass constructor returns but before the constructor body runs,
     * so it is ready when setupViewPager posts to it.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops the pending play message so the delayed animation start does not run on a
            // detached view.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
