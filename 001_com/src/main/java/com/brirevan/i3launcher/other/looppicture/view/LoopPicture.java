/*
 * Shows a ViewPager that slides through images in an endless loop. setImageRes inflates the
 * layout, builds the pages with a copy of the last image in front and a copy of the first at the
 * end, and starts loopRunnable on handler. While autoPlay is set, loopRunnable advances one page
 * every slideDelay; otherwise it rechecks every idleDelay. When a scroll settles on a copy page,
 * the page listener jumps to the real page it mirrors and resyncs currentPosition. A touch down
 * clears autoPlay, shows a toast, and a task posted 2 seconds later turns autoPlay back on.
 */
package com.brirevan.i3launcher.other.looppicture.view;

import com.bumptech.glide.Glide;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brirevan.common.widget.viewpager.PagerAdapter;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.MotionEventUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图view
 */
public class LoopPicture extends FrameLayout {
    private static final String TAG = "LoopPicture";
    private ViewPager viewPager;
    private Context context;
    /**
     * Pages in adapter order: a copy of the last image, the real images, then a copy of the first,
     * so the size is imageCount + 2.
     */
    private List<ImageView> imageViews;
    private int imageCount;
    /**
     * Adapter index loopRunnable last moved to; the real images sit at 1 through imageCount.
     */
    private int currentPosition;
    private boolean enabled = true;
    public Handler handler = new Handler();
    /**
     * Set on touch down and cleared only by the delayed resume task; while set, resumeAutoPlay
     * leaves autoPlay unchanged.
     */
    private boolean userTouching;
    private boolean autoPlay;
    private long lastUpdateTime = 0;
    private int scrollDuration = 350;
    /**
     * autoPlayDelay is the wait before the first slide after setImageRes; screenWidth stays 0
     * until setScreenWidth is called, and the touch listener uses half of it as the drag
     * threshold.
     */
    private int autoPlayDelay, screenWidth;
    /**
     * idleDelay is how often loopRunnable rechecks while paused; slideDelay is the gap between
     * automatic slides.
     */
    private long idleDelay = 2000;
    private long slideDelay = 3500;
    public Handler resumeHandler; //停2秒再启动轮播
    private Runnable resumeRunnable;


    public LoopPicture(Context context) {
        this(context, null);

    }

    public LoopPicture(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopPicture(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initState();
    }

    /**
     * 初始化view
     */
    private void initState() {
        imageViews = new ArrayList<>();
        autoPlayDelay = 2000;
    }


    /**
     * 初始化资源文件，以便设置资源
     *
     * @param images 图片资源
     */
    public void setImageRes(String[] images) {
        // Each call replaces the layout in this view and restarts loopRunnable.
        initViewPager();
        // images must hold at least one entry, since the wrap-around copies read both the first
        // and the last one.
        loadImages(images);
        setupViewPager();
    }

    /**
     * 初始化ViewPager控件
     */
    private void initViewPager() {
        imageViews.clear();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        removeAllViews();
        View view = layoutInflater.inflate(R.layout.activity_loop_pictures, this, true);
        viewPager = view.findViewById(R.id.vp);
    }

    /**
     * 初始化资源
     *
     * @param images 图片资源
     */
    private void loadImages(String[] images) {
        // Each entry is first tried as an integer resource ID; if any one fails to parse, every
        // entry is passed to Glide as a plain string instead. Example: {"7", "x"} fails on "x", so
        // both load as strings.
        imageCount = images.length;
        boolean good = true;
        int[] intImages = new int[imageCount];
        for (int i = 0; i < imageCount; ++i) {
            try {
                intImages[i] = Integer.parseInt(images[i]);
            } catch (NumberFormatException e) {
                good = false;
                Logger.error(TAG, "initImgFromRes: " + e);
                break;
            }
        }

        LinearLayout.LayoutParams dotParams = null;
        for (int i = 0; i < imageCount; ++i) {
            dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dotParams.leftMargin = 5;
            dotParams.rightMargin = 5;
        }

        if (good) {
            // Builds imageCount + 2 pages; with images A, B, C the pages at indexes 0 to 4 are C,
            // A, B, C, A.
            for (int i = 0; i <= imageCount + 1; ++i) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                if (i == 0) {
                    Glide.with(context).load(intImages[imageCount - 1]).into(imageView);
                } else if (i == imageCount + 1) {
                    Glide.with(context).load(intImages[0]).into(imageView);
                } else {
                    Glide.with(context).load(intImages[i - 1]).into(imageView);
                }
                imageViews.add(imageView);
            }
        } else {
            for (int i = 0; i <= imageCount + 1; ++i) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_START);
                if (i == 0) {
                    Glide.with(context).load(images[imageCount - 1]).into(imageView);
                } else if (i == imageCount + 1) {
                    Glide.with(context).load(images[0]).into(imageView);
                } else {
                    Glide.with(context).load(images[i - 1]).into(imageView);
                }
                imageViews.add(imageView);
            }
        }
    }


    /**
     * 将资源设置到ViewPager控件上进行显示
     */
    private void setupViewPager() {
        // Starting at index 1, the first real image, leaves a copy page to swipe back onto at the
        // left.
        viewPager.setAdapter(new PictureAdapter());
        viewPager.setFocusable(true);
        viewPager.setCurrentItem(1);
        currentPosition = 1;
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setOnTouchListener(new PictureTouchListener());
        autoPlay = true;
        // Removing first keeps a single loopRunnable chain alive when setImageRes is called again.
        handler.removeCallbacks(loopRunnable);
        handler.postDelayed(loopRunnable, autoPlayDelay);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The screen is gone: loopRunnable stops reposting itself.
        handler.removeCallbacks(loopRunnable);
    }


    class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Returns the same ImageView kept in the list, so destroyItem must remove a page from
            // its container before it is added again.
            View view = imageViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE: {
                    // After a scroll settles on a copy, jump without animation to the real page it
                    // mirrors: 0 goes to imageCount and imageCount + 1 goes to 1, e.g. with 3
                    // images index 4 becomes 1.
                    if (viewPager.getCurrentItem() == 0) {
                        viewPager.setCurrentItem(imageCount, false);
                    } else if (viewPager.getCurrentItem() == imageCount + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                    currentPosition = viewPager.getCurrentItem();
                    resumeAutoPlay();
                }
                break;
                case ViewPager.SCROLL_STATE_DRAGGING: {
                    resumeAutoPlay();
                }
                break;
                case ViewPager.SCROLL_STATE_SETTLING: {
                    resumeAutoPlay();
                }
                break;
            }
        }

    }

    /**
     * 恢复自动循环播放任务
     */
    private void resumeAutoPlay() {
        if (!userTouching) {
            Logger.debug(TAG, "isAutoPlay" + autoPlay);
            autoPlay = true;
        }
    }

    class PictureTouchListener implements OnTouchListener {
        float downX = 0;
        boolean hasMoved = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // Each touch down pauses sliding and restarts the 2-second resume timer;
                    // cancelling first drops the timer left by the previous touch.
                    userTouching = true;
                    cancelResume();
                    hasMoved = false;
                    downX = MotionEventUtils.getX(event);
                    autoPlay = false;
                    ToastUtil.show(context, context.getString(R.string.use_after_getdown_watch));
                    scheduleResume();
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    float x = MotionEventUtils.getX(event);
                    float diffX = x - downX;
                    // Counts as moved only beyond half of screenWidth (integer division); if
                    // setScreenWidth was never called the threshold is 0 and any horizontal motion
                    // counts.
                    if (Math.abs(diffX) > getScreenWidth() / 2) {
                        hasMoved = true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (hasMoved) {
                    } else {
                        // A touch that did not travel that far is reported as a click; returning
                        // false still lets the pager handle every event and swipe.
                        v.performClick();
                    }
            }
            return false;
        }
    }


    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }


    private void scheduleResume() {
        // A new Handler is made on each call, and cancelResume reaches only the runnable from the
        // latest call.
        resumeHandler = new Handler();
        resumeRunnable = new Runnable() {

            @Override
            public void run() {
                Logger.debug(TAG, "startLoopAfterScreenOffTime()");
                autoPlay = true;
                userTouching = false;
            }
        };
        resumeHandler.postDelayed(resumeRunnable, 2000);
    }

    private void cancelResume() {
        if (resumeHandler != null && resumeRunnable != null) {
            resumeHandler.removeCallbacks(resumeRunnable);
        }
    }

    /**
     * Ignores any requested duration: both startScroll overrides pass its own duration, 1500 ms
     * unless setDuration changes it.
     */
    public class FixedDurationScroller extends Scroller {
        private int duration = 1500;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        public FixedDurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int dis) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        public void setDuration(int val) {
            duration = val;
        }

        public int getFixedDuration() {
            return duration;
        }
    }

    private final Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Each run swaps a fresh FixedDurationScroller into the pager's private mScroller
                // field so animated page changes take scrollDuration; if that fails, the error is
                // printed and the pager keeps its current scroller.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                FixedDurationScroller scroller = new FixedDurationScroller(
                        getContext(), new DecelerateInterpolator());
                field.set(viewPager, scroller);
                scroller.setDuration(scrollDuration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //轮播
            if (autoPlay) {
                // Example with 3 images: from 3 it moves to 4, the copy of A, and the idle
                // listener then resets currentPosition to 1. If that reset has not happened, 4 % 4
                // = 0 becomes 1: the pager jumps there without animation and the runnable is
                // posted again at once to slide on to 2.
                currentPosition %= (imageCount + 1);
                currentPosition++;
                if (currentPosition == 1) {
                    viewPager.setCurrentItem(currentPosition, false);
                    handler.post(loopRunnable);
                } else {
                    viewPager.setCurrentItem(currentPosition);
                    handler.postDelayed(loopRunnable, slideDelay);
                }
            } else {
                // While paused it keeps polling every idleDelay, so sliding restarts within that
                // time once autoPlay is true again.
                handler.postDelayed(loopRunnable, idleDelay);
            }
        }
    };

}
