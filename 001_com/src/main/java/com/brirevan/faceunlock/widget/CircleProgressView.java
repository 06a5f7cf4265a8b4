/*
 * Draws a ring of 73 radial tick marks: a grey track that is rebuilt on every layout, plus a blue
 * progress set that fills in one tick at a time while a ValueAnimator counts from 0 to 72. Each
 * tick is turned from a step number into degrees, then into a quadrant and an angle inside it,
 * then into screen coordinates around the centre taken from the measured size. Ticks start at the
 * bottom and go clockwise on screen, through left, top and right. onDraw paints the track first
 * and the progress over it, so a longer progress tick covers the track tick at the same step.
 */
package com.brirevan.faceunlock.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.brirevan.i3launcher.Coordinates;
import com.brirevan.i3launcher.LineCoordinates;

import java.util.ArrayList;
import java.util.List;

/**
 * 利用ValueAnimator，实现圆圈逐渐显示的效果
 */

public class CircleProgressView extends View {
    private static final String TAG = "CircleProgressView";
    /**
     * 画笔对象
     */
    private Paint                  trackPaint;
    /**
     * Same stroke and cap as trackPaint; only the colour differs.
     */
    private Paint                  progressPaint;

    /**
     * 圆形轨迹的半径
     */
    private static final float     RADIUS              = 131f;
    /** 长刻度线的长度 */
    private static final float     LONG_TICK_LENGTH    = 20;
    /** 短刻度线的长度 */
    private static final float     SHORT_TICK_LENGTH   = 12;
    /** 画笔的宽度 */
    private static final float     STROKE_WIDTH        = 4;
    
    /** 两条刻度线之间间隔多少度 */
    private static final int       DEGREES_PER_STEP    = 360/72;

    /** 画笔颜色 */
    private static final String    PROGRESS_COLOR       = "#0ebbfd";
    private static final String    TRACK_COLOR        = "#868b91";

    private static final float     SPARE_STROKE_WIDTH  = 4f;

    /** 以圆圈中心为原点，四个方向 */
    interface Direction {
        /**
         * Each constant names the quarter of the circle that addLine draws in. THIRD covers the
         * lower left (steps 0 to 17), SECOND the upper left, FIRST the upper right, and FOURTH the
         * lower right.
         */
        final int FIRST_QUADRANT  = 0x01;   // 第一象限，右上角
        final int SECOND_QUADRANT = 0x02;   // 第二象限，左上角
        final int THIRD_QUADRANT  = 0x03;
        final int FOURTH_QUADRANT = 0x04;
    }

    /** 圆心 */
    private Coordinates            center;

    /**
     * With 5 degrees per step, a full turn is 72 steps. The track loop and the animator both run
     * to step 72 inclusive, and that step lands on the same spot as step 0.
     */
    private static final int       FULL_CIRCLE_DEGREES = 360;
    /** 组成轨迹的所有线段信息 */
    private List<LineCoordinates>  trackLines          = new ArrayList<>();

    private ValueAnimator          animator;
    /**
     * Length in milliseconds of one full sweep. It is read only in start(), so changing it affects
     * the next start.
     */
    private int                    duration            = 6000;

    /**
     * Ticks added so far by the running animation, drawn over the track in onDraw.
     */
    private List<LineCoordinates>  progressLines;
    /**
     * Last step already added to progressLines; -1 means none, so the next update begins at step
     * 0.
     */
    private int                    lastStep            = -1;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The track and progress paints differ only in colour. A round cap makes each tick end in a
     * semicircle.
     */
    private void init() {
        progressLines = new ArrayList<>();
        center = new Coordinates();
        progressPaint = new Paint();
        progressPaint.setColor(Color.parseColor(PROGRESS_COLOR));
        progressPaint.setStrokeWidth(STROKE_WIDTH);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor(TRACK_COLOR));
        trackPaint.setStrokeWidth(STROKE_WIDTH);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void buildTrack() {
        // The list is cleared first, because onLayout can run many times and each pass would
        // otherwise stack another 73 ticks.
        trackLines.clear();
        // 构建整圈的刻度轨迹
        for (int i = 0; i <= FULL_CIRCLE_DEGREES / DEGREES_PER_STEP; i++) {
            // The loop runs i from 0 to 72 inclusive, giving 73 ticks.
            addStep(i, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (LineCoordinates line : trackLines) {
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(),
                    trackPaint);
        }
        for (LineCoordinates line : progressLines) {
            canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(),
                    progressPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float centerX = getMeasuredWidth() / 2f;
        float centreY = getMeasuredHeight() / 2f;
        center.setX(centerX);
        center.setY(centreY);
        buildTrack();
    }

    private void addStep(int step, boolean isTrack) {
        // For example, step 20 is 100 degrees, which goes to SECOND_QUADRANT with 10 degrees. Step
        // 72 is 360 degrees, which goes to FOURTH_QUADRANT with 90 degrees. Every call from the
        // shown code passes a step from 0 to 72, so every angle reaches one of these branches.
        int degrees = step * DEGREES_PER_STEP;
        if (degrees >= 0 && degrees < 90) {
            addLine(Direction.THIRD_QUADRANT, degrees, isTrack);
        } else if (degrees >= 90 && degrees < 180) {
            addLine(Direction.SECOND_QUADRANT, degrees - 90, isTrack);
        } else if (degrees >= 180 && degrees < 270) {
            addLine(Direction.FIRST_QUADRANT, degrees - 180, isTrack);
        } else if (degrees >= 270) {
            addLine(Direction.FOURTH_QUADRANT, degrees - 270, isTrack);
        }
    }

    /**
     * @param indicator 当前方向
     * @param degree    从0度到89度
     * @param isTrack   为true表示构建轨迹
     */
    private void addLine(int indicator, int degree, boolean isTrack) {
        LineCoordinates line = new LineCoordinates();
        double radian = Math.toRadians(degree);
        // Track ticks reach out 12 from the radius and progress ticks reach out 20; both start on
        // the 131 circle, so progress ticks stick out past the track.
        float tickLength = isTrack ? SHORT_TICK_LENGTH : LONG_TICK_LENGTH;
        // These are the absolute horizontal and vertical offsets for the angle inside the
        // quadrant. The switch below picks signs and swaps axes: SECOND and FOURTH use the cos
        // part for x and the sin part for y. Example for THIRD at 30 degrees: the start is about
        // (cx - 65.5, cy + 113.4), on the lower left of the centre, since y grows downward.
        float lineStartShortX = (float) Math.abs(RADIUS * Math.sin(radian));
        float lineStartShortY = (float) Math.abs(RADIUS * Math.cos(radian));
        float lineEndShortX = (float) Math.abs((RADIUS + tickLength) * Math.sin(radian));
        float lineEndShortY = (float) Math.abs((RADIUS + tickLength) * Math.cos(radian));
        switch (indicator) {
            case Direction.FIRST_QUADRANT:
                float lineStartShortX2 = center.getX() + lineStartShortX;
                float lineStartShortY2 = center.getY() - lineStartShortY;
                float lineEndShortX2 = center.getX() + lineEndShortX;
                float lineEndShortY2 = center.getY() - lineEndShortY;
                line.setStartX(lineStartShortX2);
                line.setStartY(lineStartShortY2);
                line.setEndX(lineEndShortX2);
                line.setEndY(lineEndShortY2);
                break;
            case Direction.SECOND_QUADRANT:
                float secondStartX = center.getX() - lineStartShortY;
                float secondStartY = center.getY() - lineStartShortX;
                float secondEndX = center.getX() - lineEndShortY;
                float secondEndY = center.getY() - lineEndShortX;
                line.setStartX(secondStartX);
                line.setStartY(secondStartY);
                line.setEndX(secondEndX);
                line.setEndY(secondEndY);
                break;
            case Direction.THIRD_QUADRANT:
                lineStartShortX = center.getX() - lineStartShortX;
                lineStartShortY = center.getY() + lineStartShortY;
                lineEndShortX = center.getX() - lineEndShortX;
                lineEndShortY = center.getY() + lineEndShortY;
                line.setStartX(lineStartShortX);
                line.setStartY(lineStartShortY);
                line.setEndX(lineEndShortX);
                line.setEndY(lineEndShortY);
                break;
            case Direction.FOURTH_QUADRANT:
                float fourthStartX = center.getX() + lineStartShortY;
                float fourthStartY = center.getY() + lineStartShortX;
                float fourthEndX = center.getX() + lineEndShortY;
                float fourthEndY = center.getY() + lineEndShortX;
                line.setStartX(fourthStartX);
                line.setStartY(fourthStartY);
                line.setEndX(fourthEndX);
                line.setEndY(fourthEndY);
                break;
            default:
                break;
        }
        // The same routine serves both lists, and isTrack chooses the target.
        if (isTrack) {
            trackLines.add(line);
        } else {
            progressLines.add(line);
        }
        // A redraw is requested after each tick, so the progress appears on screen as each step is
        // added.
        this.invalidate();
    }

    public void start() {
        // The progress is cleared before any running animator is cancelled, so every start draws
        // from an empty ring.
        reset();

        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // 总共有72步进度
        animator = ValueAnimator.ofInt(0, 72);
        // Linear timing spreads the 73 values evenly; with 6000 ms each step takes about 83 ms.
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        // A new animator is built on each call but shares this single listener, which keeps its
        // place through lastStep.
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public void stop() {
        reset();
        if (animator != null) {
            animator.cancel();
        }
    }

    private void reset() {
        lastStep = -1;
        progressLines.clear();
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator was built with ofInt, so the animated value is an Integer.
            int step = (Integer) animation.getAnimatedValue();
            // Step 0 comes with a fresh start; clearing here sets lastStep back to -1, so tick 0
            // is added below.
            if(step == 0) {
                reset();
            }
            // Several frames can report the same step; returning early avoids adding the same tick
            // twice.
            if (lastStep == step) {
                return;
            }
            // When frames skip steps, every missing step is filled in. For example, a jump from
            // lastStep 3 to value 6 adds ticks 4, 5 and 6 in order.
            while (lastStep < step) {
                lastStep++;
                addStep(lastStep, false);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animation so it stops adding ticks once the view leaves the window.
        stop();
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
