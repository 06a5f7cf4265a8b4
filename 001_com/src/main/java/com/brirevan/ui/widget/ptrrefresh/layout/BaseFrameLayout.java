package com.brirevan.ui.widget.ptrrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.i3launcher.RefreshCompleteHook;
import com.brirevan.i3launcher.RefreshHeader;

/**
 * 下拉刷新容器：子View中实现 RefreshHeader 的是头部，另一个是内容。内容到顶后继续下拉，头部和内容一起下移；
 * 超过头部高度松手开始刷新（通知 OnRefreshListener），刷新方调用 refreshComplete 后收起
 */
public class BaseFrameLayout extends FrameLayout {

    public static final byte STATUS_INIT = 1;
    public static final byte STATUS_PREPARE = 2;
    public static final byte STATUS_LOADING = 3;
    public static final byte STATUS_COMPLETE = 4;

    private static final float RESISTANCE = 1.7f;
    private static final int DURATION_TO_MOVE = 200;

    private final PtrIndicator ptrIndicator = new PtrIndicator();
    private final int touchSlop;

    private View headerView;
    private RefreshHeader refreshHeader;
    private View contentView;
    private RefreshCompleteHook refreshCompleteHook;
    private OnRefreshListener onRefreshListener;
    private ValueAnimator moveAnimator;

    private byte status = STATUS_INIT;
    private boolean underTouch;
    private boolean dragging;
    private float downY;
    private float lastY;

    public BaseFrameLayout(Context context) {
        this(context, null);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (refreshHeader == null && child instanceof RefreshHeader) {
                headerView = child;
                refreshHeader = (RefreshHeader) child;
            } else if (contentView == null) {
                contentView = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (headerView != null) {
            ptrIndicator.setHeaderHeight(headerView.getMeasuredHeight());
        }
        applyPosition();
    }

    public void setRefreshCompleteHook(RefreshCompleteHook refreshCompleteHook) {
        this.refreshCompleteHook = refreshCompleteHook;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 刷新结束：先交给 RefreshCompleteHook（如有），再通知头部并收起
     */
    public void refreshComplete(final boolean isSuccessful) {
        if (status != STATUS_LOADING) {
            return;
        }
        status = STATUS_COMPLETE;
        Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (refreshHeader != null) {
                    refreshHeader.onRefreshComplete(BaseFrameLayout.this, isSuccessful);
                }
                if (!underTouch) {
                    animateTo(0);
                }
            }
        };
        if (refreshCompleteHook != null) {
            refreshCompleteHook.takeOver(finish);
        } else {
            finish.run();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || headerView == null || contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                underTouch = true;
                dragging = false;
                downY = lastY = ev.getY();
                if (moveAnimator != null) {
                    moveAnimator.cancel();
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    boolean pullDown = y - downY > touchSlop && !contentView.canScrollVertically(-1);
                    if (pullDown || ptrIndicator.getCurrentPosition() > 0) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragging) {
                    moveTo((int) Math.max(0, ptrIndicator.getCurrentPosition() + dy / RESISTANCE));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                underTouch = false;
                if (dragging) {
                    dragging = false;
                    onRelease();
                    return true;
                }
                if (ptrIndicator.getCurrentPosition() > 0) {
                    onRelease();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        int headerHeight = ptrIndicator.getHeaderHeight();
        if (status == STATUS_PREPARE && ptrIndicator.getCurrentPosition() >= headerHeight) {
            status = STATUS_LOADING;
            refreshHeader.onRefreshBegin(this);
            if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        }
        animateTo(status == STATUS_LOADING ? Math.min(headerHeight, ptrIndicator.getCurrentPosition()) : 0);
    }

    private void animateTo(int position) {
        if (moveAnimator != null) {
            moveAnimator.cancel();
        }
        moveAnimator = ValueAnimator.ofInt(ptrIndicator.getCurrentPosition(), position);
        moveAnimator.setDuration(DURATION_TO_MOVE);
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
            }
        });
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                moveAnimator = null;
            }
        });
        moveAnimator.start();
    }

    private void moveTo(int position) {
        int oldPosition = ptrIndicator.getCurrentPosition();
        if (position == oldPosition && position != 0) {
            return;
        }
        if (status == STATUS_INIT && oldPosition == 0 && position > 0) {
            status = STATUS_PREPARE;
            refreshHeader.onRefreshPrepare(this);
        }
        ptrIndicator.setCurrentPosition(position);
        applyPosition();
        refreshHeader.onPositionChange(this, underTouch, status, ptrIndicator);
        if (position == 0 && (status == STATUS_PREPARE || status == STATUS_COMPLETE)) {
            status = STATUS_INIT;
            refreshHeader.onReset(this);
        }
    }

    private void applyPosition() {
        int position = ptrIndicator.getCurrentPosition();
        if (headerView != null) {
            headerView.setTranslationY(position - ptrIndicator.getHeaderHeight());
        }
        if (contentView != null) {
            contentView.setTranslationY(position);
        }
    }

    /**
     * 松手开始刷新时回调；刷新做完后调用 refreshComplete
     */
    public interface OnRefreshListener {
        void onRefresh(BaseFrameLayout frame);
    }
}
