/*
 * Lets the user long-press one of two views and drag a bitmap snapshot of it around this layout,
 * then springs it back, plays burst frames, or shrinks it back to its origin. setupLongClickViews
 * wires the long clicks to startDrag, which snapshots and hides the view and enters the dragging
 * state. While dragging, onInterceptTouchEvent feeds each event to onTouchEvent, which moves
 * bubbleRect with the finger and switches to released past a height threshold. On finger up the
 * state and drag source pick the animation, and each animation ends in resetState; draw paints
 * snapshot, tail or burst frame above the children.
 */
package com.brirevan.common.resource.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.RectEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AnimationResources;

import java.util.HashMap;

public class DragBubbleLayout extends RelativeLayout {

    private static final String TAG = "DragBubbleLayout";
    /**
     * Event key reported each time the hide animation starts.
     */
    private static final String behaviorKey = "launcher_draw_dial_notification_card";

    /**
     * Drag state machine: idle, dragging with the finger, released past the threshold and waiting
     * for finger up, playing burst frames, or shrinking back in the hide animation.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_RELEASED = 2;
    private static final int STATE_BURST = 3;
    private static final int STATE_HIDING = 4;

    private static final int MODE_STATIC = 1;
    private static final int MODE_DYNAMIC = 2;

    private static final int ANCHOR_TOP = 1;
    private static final int ANCHOR_MIDDLE = 2;
    private static final int ANCHOR_BOTTOM = 3;

    /**
     * Burst frames, decoded once per layout instance in the constructor and indexed by burstFrame.
     */
    private static final int[] BURST_FRAME_IDS = {
        AnimationResources.drawable.burst_1, AnimationResources.drawable.burst_2, AnimationResources.drawable.burst_3,
        AnimationResources.drawable.burst_4, AnimationResources.drawable.burst_5
    };

    private int state = STATE_IDLE;
    /**
     * 1 when the drag began on the primary view, 2 on the secondary view; it selects the tail, the
     * release threshold and the end animation.
     */
    private int dragSource;

    private Bitmap dragBitmap;
    /**
     * Where the snapshot started; the return and hide animations move bubbleRect back to it.
     */
    private Rect originRect = new Rect();
    /**
     * Current bounds of the dragged snapshot, centered on the finger while dragging and driven by
     * the animators afterwards.
     */
    private Rect bubbleRect = new Rect();
    /**
     * Distance between the centers of originRect and bubbleRect, used to normalise the tail
     * direction.
     */
    private float dragDistance;
    /**
     * Scale factor of the hide animation, going from 1 down to 0.2.
     */
    private float burstScale;
    private RectF scaledRect = new RectF();

    private Path tailPath = new Path();
    /**
     * Radius in pixels of the dot left at the origin and half-width of the tail's base.
     */
    private float circleRadius = 18;
    private Paint paint;

    private View sourceView;
    private View secondaryView;

    private int extraOffset;
    private int extraState;

    private OnBurstListener burstListener;
    private OnCardHideListener cardHideListener;

    private Bitmap[] burstBitmaps;
    private int burstFrame;

    public DragBubbleLayout(Context context) {
        this(context, null);
    }

    public DragBubbleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#ff4a19"));
        paint.setStyle(Paint.Style.FILL);
        burstBitmaps = new Bitmap[BURST_FRAME_IDS.length];
        for (int i = 0; i < BURST_FRAME_IDS.length; i++) {
            burstBitmaps[i] = BitmapFactory.decodeResource(getResources(), BURST_FRAME_IDS[i]);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The children are drawn first by super.draw, so anything drawn below sits above them.
        if (state == STATE_IDLE || dragBitmap == null) {
            return;
        }

        // Only primary-source drags get the dot at the origin and the tail joining it to the
        // bubble's top edge.
        if (state == STATE_DRAGGING && dragSource == 1) {
            int originCenterX = originRect.centerX();
            int originCenterY = originRect.centerY();
            int dragCenterX = bubbleRect.centerX();
            int dragCenterY = bubbleRect.centerY();

            canvas.drawCircle(originCenterX, originCenterY, circleRadius, paint);
            int ctrlX = (originCenterX + dragCenterX) / 2;
            int ctrlY = (originCenterY + dragCenterY) / 2;
            // Unit vector from origin to bubble; its perpendicular gives the two base points on
            // the circle. E.g. origin (100,100), bubble (100,200): dir (0,1), so p1 = (82,100) and
            // p2 = (118,100).
            float dirX = (dragCenterX - originCenterX) / dragDistance;
            float dirY = (dragCenterY - originCenterY) / dragDistance;
            float p1X = originCenterX - circleRadius * dirY;
            float p1Y = originCenterY + circleRadius * dirX;
            float p2X = originCenterX + circleRadius * dirY;
            float p2Y = originCenterY - circleRadius * dirX;
            // The tail meets the bubble's top edge a quarter of its width in from each side; both
            // curves bend through the midpoint of the two centers.
            float p3X = bubbleRect.left + bubbleRect.width() / 4f;
            float p4X = bubbleRect.right - bubbleRect.width() / 4f;

            tailPath.reset();
            tailPath.moveTo(p1X, p1Y);
            tailPath.quadTo(ctrlX, ctrlY, p3X, bubbleRect.top);
            tailPath.lineTo(p4X, bubbleRect.top);
            tailPath.quadTo(ctrlX, ctrlY, p2X, p2Y);
            tailPath.close();
            canvas.drawPath(tailPath, paint);
        }

        // The plain snapshot shows while dragging, while released, and during the spring-back
        // animation.
        if (state != STATE_BURST && state != STATE_HIDING) {
            canvas.drawBitmap(dragBitmap, bubbleRect.left, bubbleRect.top, null);
        }

        if (state == STATE_HIDING) {
            int width = bubbleRect.right - bubbleRect.left;
            int height = bubbleRect.bottom - bubbleRect.top;
            // Snapshot scaled about the bubble center; e.g. width 100 and burstScale 0.5 give a
            // 50-pixel-wide rect centered on the same point.
            float left = bubbleRect.centerX() - burstScale * width / 2;
            float top = bubbleRect.centerY() - burstScale * height / 2;
            float right = bubbleRect.centerX() + burstScale * width / 2;
            float bottom = bubbleRect.centerY() + burstScale * height / 2;
            scaledRect.set(left, top, right, bottom);
            canvas.drawBitmap(dragBitmap, null, scaledRect, null);
        }

        if (state == STATE_BURST) {
            canvas.drawBitmap(burstBitmaps[burstFrame], null, bubbleRect, paint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While dragging, events are taken from the children and handled here, so the bubble keeps
        // following the finger after the long press.
        if (state == STATE_DRAGGING) {
            onTouchEvent(event);
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int parentHeight = getHeight();
                int touchX = (int) event.getX();
                int touchY = (int) event.getY();
                int width = dragBitmap.getWidth();
                int height = dragBitmap.getHeight();
                bubbleRect.set(
                    touchX - width / 2,
                    touchY - height / 2,
                    touchX + width / 2,
                    touchY + height / 2
                );
                dragDistance = (float) Math.hypot(
                    bubbleRect.centerX() - originRect.centerX(),
                    bubbleRect.centerY() - originRect.centerY()
                );

                // Moving below two thirds of the layout height releases either source; the
                // secondary source already releases below one third.
                if (state == STATE_DRAGGING && touchY > parentHeight * 2 / 3) {
                    state = STATE_RELEASED;
                }
                if (state == STATE_DRAGGING && touchY > parentHeight / 3 && dragSource == 2) {
                    state = STATE_RELEASED;
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finger lifted before the threshold springs the bubble back; past it, the
                // primary source bursts and the secondary source hides.
                if (state == STATE_DRAGGING) {
                    animateBackToOrigin();
                } else if (state == STATE_RELEASED && dragSource == 1) {
                    startBurstAnimation();
                } else if (state == STATE_RELEASED && dragSource == 2) {
                    startHideAnimation();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void animateBackToOrigin() {
        // Copies of both rects go to the evaluator so the animator does not share the bubbleRect
        // instance it writes into each frame.
        ValueAnimator animator = ValueAnimator.ofObject(
            new RectEvaluator(), new Rect(bubbleRect), new Rect(originRect)
        );
        // Overshoot tension 5 lets the bubble pass its origin and settle back within 200 ms.
        animator.setDuration(200).setInterpolator(new OvershootInterpolator(5f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                Rect rect = (Rect) anim.getAnimatedValue();
                bubbleRect.set(rect);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
                // Only this path makes the hidden source view visible again in this class.
                if (dragSource == 1) {
                    sourceView.setVisibility(VISIBLE);
                } else if (dragSource == 2) {
                    if (cardHideListener != null) {
                        cardHideListener.onHide(2);
                    }
                    secondaryView.setVisibility(VISIBLE);
                }
            }
        });
        animator.start();
    }

    private void startBurstAnimation() {
        // State changes first so draw switches from the snapshot to the burst frames at once.
        state = STATE_BURST;
        if (burstListener != null) {
            burstListener.onBurst();
        }
        // burstFrame steps through the frame indices linearly over 500 ms, redrawing on each step.
        ValueAnimator animator = ValueAnimator.ofInt(0, BURST_FRAME_IDS.length);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                burstFrame = (Integer) anim.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
            }
        });
        animator.start();
    }

    private void startHideAnimation() {
        state = STATE_HIDING;

        if (cardHideListener != null) {
            cardHideListener.onHide(3);
        }

        // Scale and movement run together; the movement lasts 100 ms longer, and its end, not the
        // scale's, resets the state.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(1f, 0.2f);
        scaleAnim.setInterpolator(new LinearInterpolator());
        scaleAnim.setDuration(400).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                burstScale = (Float) anim.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnim.start();

        ValueAnimator moveAnim = ValueAnimator.ofObject(
            new RectEvaluator(), new Rect(bubbleRect), new Rect(originRect)
        );
        moveAnim.setDuration(500).setInterpolator(new LinearInterpolator());
        moveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                Rect rect = (Rect) anim.getAnimatedValue();
                bubbleRect.set(rect);
                invalidate();
            }
        });
        moveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetState();
            }
        });
        moveAnim.start();

        BehaviorUtil.reportEvent(getContext(), behaviorKey, new HashMap<String, String>());
    }

    private void resetState() {
        state = STATE_IDLE;
        // Turns drawing off again, undoing startDrag; the snapshot bitmap and rects stay until the
        // next drag replaces them.
        setWillNotDraw(true);
    }

    /**
     * 设置触发拖动的两个触发View
     */
    public void setupLongClickViews(View primary, View secondary) {
        sourceView = primary;
        secondaryView = secondary;

        sourceView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                dragSource = 1;
                startDrag(sourceView);
                return true;
            }
        });

        secondaryView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hide listener gets type 1 before startDrag runs, even if startDrag then
                // ignores the press because a drag is still running.
                if (cardHideListener != null) {
                    cardHideListener.onHide(1);
                }
                dragSource = 2;
                startDrag(secondaryView);
                return true;
            }
        });
    }

    private void startDrag(View target) {
        // A long press during any non-idle state is ignored.
        if (state != STATE_IDLE) {
            return;
        }

        // Stops ancestors from intercepting the coming moves so this layout receives them.
        getParent().requestDisallowInterceptTouchEvent(true);
        // Needed for this layout's draw override to run; a ViewGroup skips its own drawing by
        // default.
        setWillNotDraw(false);

        // Snapshot of the target at its current size; a zero width or height makes createBitmap
        // throw.
        dragBitmap = Bitmap.createBitmap(target.getWidth(), target.getHeight(),
            Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dragBitmap);
        target.draw(canvas);
        state = STATE_DRAGGING;

        // The bubble starts exactly over the target, using the target's position within its
        // parent.
        bubbleRect.set(
            target.getLeft(),
            target.getTop(),
            target.getRight(),
            target.getBottom()
        );

        originRect.set(bubbleRect);
        dragDistance = 0f;
        // The real view is hidden so only the snapshot appears to move.
        target.setVisibility(INVISIBLE);
    }

    public void setOnBurstListener(OnBurstListener listener) {
        burstListener = listener;
    }

    public void setOnCardHideListener(OnCardHideListener listener) {
        cardHideListener = listener;
    }

    public interface OnBurstListener {
        void onBurst();
    }

    public interface OnCardHideListener {
        /**
         *  hide type
         *  long press started (1),
         *  dragged back without hiding (2),
         *  dragged far enough to hide (3)
         */
        void onHide(int type);
    }
}
