/*
 * A ListView whose rows can be dragged sideways and flung off screen; when a row leaves to the
 * left, the remove listener gets that row's adapter position. dispatchTouchEvent records the down
 * point and touched position, and on each move handleMove decides whether the gesture is a
 * horizontal slide. Once isSliding is set, onTouchEvent scrolls the touched child by each move
 * step, and on release it picks close, open or settle from the X velocity. closeItem and openItem
 * start the shared Scroller, and computeScroll applies its frames to slideView, reports a removal
 * when an open animation finishes, and resets the row. The VelocityTracker is created lazily and
 * recycled after the up event has been handled.
 */
package com.brirevan.ui.widget.slideitemlistview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Scroller;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.OnItemRemoveListener;

public class SlideItemListView extends ListView {

    /**
     * Pixels per second, compared with tracker velocities computed in 1000 ms units; the sign
     * gives the direction.
     */
    private static final int FLING_VELOCITY = 600;
    private static final String TAG = "SlideItemListView";
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    /**
     * The row under the finger, looked up again on each move; the animation methods and
     * computeScroll all act on whichever row it last pointed to.
     */
    private View slideView;

    private int downX;
    private int downY;

    // 当前touch的item位置
    private int touchedPosition;
    // 滑动状态
    private boolean isSliding = false;
    /**
     * Set by openItem and cleared by closeItem; computeScroll reads it at the end of an animation
     * to decide whether to report a removal.
     */
    private boolean isOpened = false;

    private int screenWidth;      // 手机屏幕宽度
    private int touchSlop;        // 手指滑动的最小距离

    private OnItemRemoveListener removeListener;
    private boolean isMoved = false;
    private String viewTag = null;

    public SlideItemListView(Context context) {
        this(context, null);
    }

    public SlideItemListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRemoveListener(OnItemRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    public SlideItemListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width in pixels is both how far rows are animated and the base of the
        // one-third settle threshold.
        screenWidth = manager.getDefaultDisplay().getWidth();

        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 滑动时拦截点击事件
                trackVelocity(event);
                // While an open or close animation is still running, a new down does not update
                // downX or touchedPosition, so those fields stay on the animating row.
                if (!scroller.isFinished()) {
                    return super.dispatchTouchEvent(event);
                }
                // 获取触摸的坐标
                downX = (int) event.getX();
                downY = (int) event.getY();

                // 手指按下时判断触摸到了那个item
                touchedPosition = pointToPosition(downX, downY);
                // INVALID_POSITION means the down missed every row; onTouchEvent checks for it
                // before sliding anything.
                if (touchedPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(event);
                }

                break;

            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // The list handles the up first, since onTouchEvent reads the release velocity
                // inside this call; only then is the tracker recycled, otherwise that read would
                // find no tracker.
                boolean handled = super.dispatchTouchEvent(event);
                recycleVelocityTracker();
                return handled;
            case MotionEvent.ACTION_CANCEL:
                Logger.debug(TAG, "MotionEvent.ACTION_CANCEL");
                isSliding = false;
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Rows tagged with the String "headerView" are never slid. A slide starts when the X velocity
     * exceeds 600 px/s either way, or when the finger has moved left more than touchSlop while
     * vertical drift stays under it. Example with touchSlop 8: down at (300,100), move to
     * (280,104) gives dx 20 > 8 and |dy| 4 < 8, so isSliding becomes true and stays set until up
     * or cancel.
     */
    private void handleMove(MotionEvent event) {

        // 可能滑动了
        slideView = getChildAt(touchedPosition - getFirstVisiblePosition());
        if (slideView != null && slideView.getTag() instanceof String) {
            viewTag = (String) slideView.getTag();
            if (viewTag != null && viewTag.equals("headerView")) {
                if (viewTag.equals("headerView")) {
                    return;
                }
            }
        }

        float moveX = event.getX();
        // 求得X,Y轴滑动的距离
        float dx = downX - moveX;
        float moveY = event.getY();
        float dy = moveY - downY;

        int velocityX = getScrollVelocity();
        // 满足此条件屏蔽ListView的滑动
        if (Math.abs(velocityX) > FLING_VELOCITY || (dx > touchSlop && Math.abs(dy) < touchSlop)) {
            isSliding = true;

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a gesture already flagged as a slide, with a down on a real row, moves the row;
        // anything else is plain list handling.
        if (isSliding && touchedPosition != AdapterView.INVALID_POSITION) {
            trackVelocity(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // 手指按下后移动
                    int moveX = (int) event.getX();
                    // 移动的距离
                    int mx = downX - moveX;
                    // 更新坐标
                    downX = moveX;

                    // 中断ListView的touch事件传递
                    if (Math.abs(mx) > touchSlop) {
                        isMoved = true;
                        // Turning the event into CANCEL before super.onTouchEvent makes the
                        // ListView drop its own press or scroll for this step.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }

                    // 移动item
                    slideView.scrollBy(mx, 0);
                    break;

                case MotionEvent.ACTION_UP:

                    // 获取当前滑动速度,以px/s为单位
                    int scrollVelocity = getScrollVelocity();
                    // 开始关闭或打开滑出的item
                    if (scrollVelocity > FLING_VELOCITY) {
                        // 关闭右侧滑出的item
                        closeItem();
                    } else if (scrollVelocity < -FLING_VELOCITY) {
                        // 打开左侧滑出的item
                        openItem();
                    } else {
                        // 平滑移动item的位置
                        settleItem();
                    }

                    // 手指抬起时恢复
                    recycleVelocityTracker();
                    // 滑动结束
                    isSliding = false;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    break;
                default:
                    break;
            }

            Logger.debug(TAG, "result-->>" + isMoved);

        }

        return super.onTouchEvent(event);

    }

    /**
     * 关闭左边的item
     */
    private void closeItem() {
        isOpened = false;
        // The target is -screenWidth, so the content leaves to the right, and the duration in ms
        // equals the distance: width 1080, scrollX 200 gives dx 1280, animating 200→-1080 over
        // 1280 ms.
        int dx = screenWidth + slideView.getScrollX() - 0;
        scroller.startScroll(slideView.getScrollX(), 0, -dx, 0, Math.abs(dx));
        // The redraw this asks for runs computeScroll, which moves the animation forward.
        postInvalidate();
    }

    /**
     * 打开右边的item
     */
    private void openItem() {
        isOpened = true;
        // The target is +screenWidth (content leaves to the left): width 1080, scrollX 200 gives
        // dx 880, animating over 880 ms.
        int dx = screenWidth - slideView.getScrollX();
        scroller.startScroll(slideView.getScrollX(), 0, dx, 0, Math.abs(dx));
        postInvalidate();
    }

    /**
     * 平滑移动item的位置
     */
    private void settleItem() {
        // The threshold is a third of the width (360 px at 1080): past it to the left opens, past
        // it to the right closes, and anything in between snaps back to 0 with no animation.
        if (slideView.getScrollX() >= screenWidth / 3) {
            openItem();
        } else if (slideView.getScrollX() <= -screenWidth / 3) {
            closeItem();
        } else {
            slideView.scrollTo(0, 0);
        }
    }

    @Override
    public void computeScroll() {
        // Each frame copies the Scroller position onto the row and asks for another frame until
        // the Scroller reports done.
        if (scroller.computeScrollOffset()) {
            // 滑动item
            slideView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();

            // On the last frame only an open (left) exit reports the position captured at down;
            // then the row scroll goes back to 0 so its content shows again.
            if (scroller.isFinished()) {
                if (removeListener != null && isOpened) {
                    removeListener.onItemRemove(touchedPosition);
                }
                isOpened = false;
                //恢复item的滚动位置
                slideView.scrollTo(0, 0);
            }
        }
    }

    /**
     * 跟踪滑动速度
     *
     * @param event
     */
    private void trackVelocity(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 获取滑动速度
     */
    private int getScrollVelocity() {
        // Units of 1000 give pixels per second; a positive X velocity means the finger moves
        // right.
        velocityTracker.computeCurrentVelocity(1000);
        return (int) velocityTracker.getXVelocity();
    }

}
