/*
 * A ViewPager for the home screen that paints an optional wide background bitmap behind its pages.
 * The background moves with parallax across all pages and fades around the CLOCK page. Each
 * page-scroll callback recomputes the alpha that onDraw uses. setCustomBackground decodes a
 * resource, or renders a drawable at display size, off the main thread, then stores the bitmap and
 * redraws. The forbid flags, set by the host, are read by isSwipeBlocked on every touch event
 * before ViewPager handles it.
 */
package com.brirevan.i3launcher.module.home.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.Scroller;

import android.support.v4.view.PagerAdapter;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.RxUtils;
import rx.schedulers.Schedulers;

public class HomeViewPager extends ViewPager {

    private static final String TAG = "HomeViewPager";

    private Paint paint;
    private Bitmap backgroundBitmap;
    private Rect srcRect;
    private Rect dstRect;
    /**
     * Background opacity from 0 to 255. It starts at 0, so no background is drawn until the first
     * scroll callback sets it.
     */
    private int alpha;

    private boolean forbidSlideLeft;
    private boolean forbidSlideRight;

    /**
     * Touch-down position that move events are compared with to find the swipe direction.
     */
    private float downX;
    private float downY;

    public HomeViewPager(Context context) {
        this(context, null);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        srcRect = new Rect();
        dstRect = new Rect();

        // Recomputes the background alpha on every scroll step.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position,
                    float positionOffset,
                    int positionOffsetPixels) {
                updateAlpha(position, positionOffset);
            }
        });

        setScroller(context);


    }

    private void setScroller(Context context) {
        // Sets the page-settle animation curve. PathInterpolator needs API 21, so older releases
        // use an accelerate-decelerate curve.
        setScroller(new Scroller(context,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? new PathInterpolator(0.36f, 0.8f, 0.23f, 1)
                        : new AccelerateDecelerateInterpolator()));
    }

    /**
     * With no background, the alpha is left as it was, since onDraw skips drawing anyway.
     */
    private void updateAlpha(int position, float positionOffset) {
        if (backgroundBitmap == null) {
            return;
        }


        String currentPageCode = DynamicPageManager.getInstance().getFragment(position).getTitle();
        String nextPageCode =  null;

        if (positionOffset != 0) {
           nextPageCode =  DynamicPageManager.getInstance().getFragment(position + 1).getTitle();
        }

        // CUSTOM_EDIT as the next page keeps the background hidden when coming from CLOCK and
        // fully shown otherwise. Leaving CLOCK fades it in, and approaching CLOCK fades it out:
        // offset 0.4 toward CLOCK gives 255 × 0.6 = 153.
        if (TextUtils.equals(nextPageCode, "CUSTOM_EDIT")) {
            alpha = TextUtils.equals(currentPageCode, "CLOCK") ? 0 : 255;
        } else if (TextUtils.equals(currentPageCode, "CLOCK")) {
            alpha = (int) (255 * positionOffset);
        } else if (TextUtils.equals(nextPageCode, "CLOCK")) {
            alpha = (int) (255 * (1 - positionOffset));
        } else {
            alpha = 255;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        PagerAdapter adapter = getAdapter();
        if (backgroundBitmap == null
                || adapter == null || alpha == 0) {
            super.onDraw(canvas);
            return;
        }

        int width = backgroundBitmap.getWidth();
        int height = backgroundBitmap.getHeight();

        int count = adapter.getCount();

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        int percentHeight = Math.min(height, viewHeight);

        int dx = getScrollX();


        // Maps scroll progress, from 0 on the first page to 1 on the last, onto the bitmap's extra
        // width. For example, with 3 pages, a 1080 px view and a 2160 px bitmap, scrollX 1080
        // gives 1080 / 2160 × 1080 = 540.
        int offsetLeft = (int) (1.0f * dx / ((count - 1) * viewWidth) * (width - viewWidth));

        srcRect.set(offsetLeft, 0, offsetLeft + viewWidth, viewHeight);

        // The destination follows scrollX, so the background always fills the visible area while
        // pages scroll underneath.
        dstRect.set(dx, 0, viewWidth + dx, viewHeight);

        paint.setAlpha(alpha);

        canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, paint);
        // super draws after the background, so pages render on top of it.
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A blocked gesture is neither intercepted nor handled, so the pager does not move.
        return !isSwipeBlocked(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isSwipeBlocked(ev) && super.onTouchEvent(ev);
    }

    /**
     * Returns true only for a move that is mostly horizontal in a forbidden direction; a negative
     * offsetX counts as left. The early returns come before the switch, so downX and downY are
     * recorded only when blocking can apply.
     */
    private boolean isSwipeBlocked(MotionEvent e) {
        if (!forbidSlideLeft && !forbidSlideRight) {
            return false;
        }

        int clockIndex = DynamicPageManager.getInstance().indexOfPage("CLOCK");
        int currentItem = getCurrentItem();

        // Forbidding right is skipped on pages after CLOCK, and forbidding left is skipped on
        // pages before it; either test passing lets the gesture through.
        if ((forbidSlideRight && currentItem > clockIndex) ||
                (forbidSlideLeft && currentItem < clockIndex)
                ) {
            return false;
        }

        int paramInt = e.getAction();
        float x = e.getX();
        float y = e.getY();
        boolean isIntercept = false;

        switch (paramInt) {

            case MotionEvent.ACTION_MOVE:
                float offsetX = x - downX;
                float offsetY = y - downY;

                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (offsetX < 0 && forbidSlideLeft) {
                        isIntercept = true;
                    } else if (offsetX > 0 && forbidSlideRight) {
                        isIntercept = true;
                    }
                }
                break;

            // The down event only records the start point and never blocks on its own.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                break;

            default:
                break;
        }
        return isIntercept;
    }


    private Bitmap loadBitmapResource(int resId) throws Exception {
        return BitmapFactory.decodeResource(getResources(), resId);
    }


    public void setCustomBackground(int resId) {

        // Decodes on the IO scheduler, then stores the bitmap and redraws on the main thread.
        Observable.fromCallable(() -> loadBitmapResource(resId)).subscribeOn(Schedulers.io()).observeOn(
                MainThreadScheduler.mainThread()).subscribe(this::setBackgroundBitmap,
                RxUtils.logError(TAG));
    }

    private void setBackgroundBitmap(Bitmap customBackground) {
        backgroundBitmap = customBackground;
        invalidate();
    }


    private Bitmap drawableToBitmap(Drawable drawable) throws Exception {
        return drawableToBitmap(getResources(), drawable);
    }

    public void setCustomBackground(Drawable drawable) {

        // Renders on the IO scheduler with no observeOn, so postBackground runs there and passes
        // the store step to RxUtils.runInBackground.
        Observable.fromCallable(() -> drawableToBitmap(drawable)).subscribeOn(RxUtils.getIoScheduler()).subscribe(bitmap -> postBackground(bitmap), RxUtils.logError(TAG));

    }

    private void postBackground(Bitmap bitmap) {
        RxUtils.runInBackground(() -> setBackgroundBitmapOnMain(bitmap));
    }

    private void setBackgroundBitmapOnMain(Bitmap customBackground) {
        backgroundBitmap = customBackground;
        invalidate();
    }

    public static Bitmap drawableToBitmap(Resources resources, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Renders at the full display size, so the background matches the screen whatever the
        // drawable's own size.
        return drawableToBitmap(drawable, resources.getDisplayMetrics().widthPixels, resources.getDisplayMetrics().heightPixels);
    }

    /**
     * @param width    设置 bitmap的宽度
     * @param height   设置bitmap的高度
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height
                , Bitmap.Config.ARGB_8888);
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();

        Canvas canvas = new Canvas(bitmap);
        // The drawable is drawn at its intrinsic size and the canvas matrix stretches it to fill
        // the bitmap without keeping the aspect ratio. For example, 540×960 into 1080×1920 scales
        // by 2 on both axes.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);

        Matrix m = new Matrix();
        float scaleX = 1.0f * width / drawableWidth;
        float scaleY = 1.0f * height / drawableHeight;
        m.setScale(scaleX, scaleY);

        canvas.setMatrix(m);

        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setForbidSlideLeft(boolean forbidSlideLeft) {
        this.forbidSlideLeft = forbidSlideLeft;
    }

    public void setForbidSlideRight(boolean forbidSlideRight) {
        this.forbidSlideRight = forbidSlideRight;
    }
}
