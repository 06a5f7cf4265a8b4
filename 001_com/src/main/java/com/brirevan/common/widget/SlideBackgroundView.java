/*
 * Shows a view-sized window of a tall image and lets it slide vertically. setImageDrawable encodes
 * the drawable as a PNG on an IO thread, builds a BitmapRegionDecoder from it and hands the
 * decoder to the main thread, which requests a layout. onMeasure then places mRect over the
 * image's top-left corner, and onDraw decodes only the mRect region. mRect moves through drag
 * gestures passed in via delegateViewTouchEvent or through scroll offsets via
 * delegateViewScrollEvent, and checkHeight clamps it to the image after every move.
 */
package com.brirevan.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.BitmapUtil;
import rx.functions.Func1;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SlideBackgroundView extends View implements MoveGestureDetector.OnMoveGestureListener {

    private static final String TAG = "SlideBackgroundView";
    private static final int QUALITY_VALUE = 100;// 压缩成100%
    /**
     * Shared by all instances for every region decode; RGB_565 uses two bytes per pixel and has no
     * alpha channel.
     */
    private static final BitmapFactory.Options options = new BitmapFactory.Options();
    private BitmapRegionDecoder mRegionDecoder;
    /**
     * Viewport into the image, in image pixels; its size follows the measured view size, and moves
     * change only its vertical position.
     */
    private volatile Rect mRect = new Rect();// 显示方块
    private MoveGestureDetector mDetector;
    private Context mContext;
    /**
     * Full image size, set when a decoder is built and 0 before that, so the mHeight > getHeight()
     * checks block every move until an image is loaded.
     */
    private int mWidth, mHeight;
    private int measuredWidth, measuredHeight;
    /**
     * True between onMoveBegin and onMoveEnd, so delegateViewScrollEvent ignores scroll offsets
     * while a drag controls the position.
     */
    private boolean isMoveing = false;
    /**
     * Incremented by each setImageDrawable call; a decoder result whose captured value no longer
     * matches is recycled and dropped, so only the latest image is shown.
     */
    private int mDecodeGeneration;

    static {
        options.inPreferredConfig = Bitmap.Config.RGB_565;
    }

    public SlideBackgroundView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public SlideBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public SlideBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        mDetector = new MoveGestureDetector(mContext, this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        // Each measure pass returns the viewport to the image's top-left, so a newly delivered
        // decoder starts at the top after requestLayout.
        mRect.left = 0;
        mRect.right = measuredWidth;
        mRect.top = 0;
        mRect.bottom = measuredHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn before the first decoder arrives, or after resetView has recycled the
        // old one while the new one is still being built.
        if (null == mRegionDecoder || mRegionDecoder.isRecycled()) {
            return;
        }

        // Skips drawing when the viewport lies completely outside the image bounds, where there is
        // nothing to decode.
        if (mRect.right <= 0 || mRect.bottom <= 0 || mRect.left >= mRegionDecoder.getWidth() ||
                mRect.top >= mRegionDecoder.getHeight()) {
            Logger.warning(TAG, "decodeRegion called on recycled region decoder return");
            return;
        }
        // Only the visible region is decoded, on every draw, and it is drawn unscaled at the
        // view's origin, so one image pixel maps to one view pixel.
        Bitmap bitmap = mRegionDecoder.decodeRegion(mRect, options);
        bitmap.prepareToDraw();
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    /** 分发onTouchEvent中的事件
     * @param event 触屏类型
     */
    public void delegateViewTouchEvent(MotionEvent event) {
        if (null == event) {
            return;
        }
        // This view's own onTouchEvent does not feed the detector, so a drag moves the image only
        // when an owner forwards events here.
        mDetector.onTouchEvent(event);
    }

    /**
     *  手指在滑动屏幕的时候也需要同时上下移动背景图片
     *
     * @param l 应用的layout的view的滑动的x
     * @param t 应用的layout的view的滑动的y
     */
    public void delegateViewScrollEvent(int l, int t) {
        // l is unused; only the vertical offset t moves the viewport, and only when the image is
        // taller than the view.
        if (isMoveing){
            return;
        }
        if (mHeight > getHeight()) {
            mRect.offset(0, t);
            checkHeight();
            invalidate();
        }
    }

    /**
     * 传入图片设置
     *
     * @param drawable 需要转换的图片
     */
    public void setImageDrawable(final Drawable drawable) {
        if (null != mRegionDecoder) {
            resetView();
        }
        // Captured before the background work starts; the subscriber compares it with the field to
        // detect a newer call.
        final int generation = ++mDecodeGeneration;

        Observable.just(drawable)
                .map(new Func1<Drawable, BitmapRegionDecoder>() {
                    @Override
                    public BitmapRegionDecoder call(Drawable drawable) {
                        // Runs on an IO thread; a null bitmap produces a null decoder, which the
                        // subscriber still installs, so the view then draws nothing.
                        Bitmap bitmap = BitmapUtil.toBitmap(drawable);
                        if (null == bitmap) {
                            return null;
                        }

                        // BitmapRegionDecoder reads an encoded stream rather than a Bitmap, so the
                        // bitmap goes through an in-memory PNG; the stream is closed once the
                        // decoder is built.
                        try (InputStream bis = bitmap2InputStream(bitmap, QUALITY_VALUE)) {
                            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(bis, false);
                            mWidth = bitmap.getWidth();
                            mHeight = bitmap.getHeight();
                            Logger.info(TAG, "image width:" + mWidth + " htight:" + mHeight);
                            return decoder;
                        } catch (IOException e) {
                            Logger.error(TAG, "setImageDrawable:", e);
                        }
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Action1<BitmapRegionDecoder>() {
                    @Override
                    public void call(BitmapRegionDecoder bitmapRegionDecoder) {
                        if (generation != mDecodeGeneration) {
                            if (null != bitmapRegionDecoder) {
                                bitmapRegionDecoder.recycle();
                            }
                            return;
                        }
                        mRegionDecoder = bitmapRegionDecoder;
                        // Starts a new measure pass, which resets mRect, followed by a redraw with
                        // the new decoder.
                        requestLayout();
                    }
                });
    }

    private void resetView() {
        if(null == mRegionDecoder){
            return;
        }
        // mRegionDecoder keeps pointing at the recycled decoder until the new one arrives; the
        // isRecycled check in onDraw covers that gap.
        mRegionDecoder.recycle();
    }

    /**
     * Same reset as in onMeasure but uses the last measured size, returning to the top without a
     * layout pass.
     */
    public void resetRect() {
        mRect.left = 0;
        mRect.right = measuredWidth;
        mRect.top = 0;
        mRect.bottom = measuredHeight;
        invalidate();
    }

    /**
     * 将Bitmap转换成InputStream  压缩代码 100% 表示压缩率为0  不压缩
     */
    private InputStream bitmap2InputStream(Bitmap bm, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Android ignores the quality hint for PNG because PNG is lossless.
        bm.compress(Bitmap.CompressFormat.PNG, quality, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * 检查宽
     */
    private void checkWidth() {
        Rect rect = mRect;
        int width = mWidth;

        if (rect.right > width) {
            rect.right = width;
            rect.left = width - getWidth();
        }

        if (rect.left < 0) {
            rect.left = 0;
            rect.right = getWidth();
        }
        Logger.info(TAG, "checkWidth mRect:" + mRect.toString());
    }

    /**
     * 检查高
     */
    private void checkHeight() {
        Rect rect = mRect;
        int height = mHeight;

        // For example, with an image 2000 high, a view 800 high and mRect at 0..800, an offset of
        // 1500 gives 1500..2300, which is clamped to 1200..2000.
        if (rect.bottom > height) {
            rect.bottom = height;
            rect.top = height - getHeight();
        }

        // Handles moves above the top: mRect at 0..800 moved by -300 becomes -300..500 and is
        // reset to 0..800.
        if (rect.top < 0) {
            rect.top = 0;
            rect.bottom = getHeight();
        }
        Logger.info(TAG, "checkHeight mRect:" + mRect.toString());
    }

    @Override
    public boolean onMoveBegin(MoveGestureDetector detector) {
        isMoveing = true;
        return true;
    }

    @Override
    public boolean onMove(MoveGestureDetector detector) {
        // 获取Y轴滑动的距离
        int y = (int) detector.getMoveY();
        if (mHeight > getHeight()) {
            // The viewport moves opposite to the reported Y value, so a positive value shows a
            // higher part of the image.
            mRect.offset(0, -y);
            checkHeight();
            invalidate();
        }

        return true;
    }

    @Override
    public void onMoveEnd(MoveGestureDetector detector) {
        isMoveing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consumes every touch without handling it, so touches do not reach views beneath;
        // gestures arrive only through delegateViewTouchEvent.
        return true;
    }

}
