/*
 * Custom view that paints a faint outer ring, an optional coloured arc and an optional check mark,
 * all centred in its laid-out bounds. onDraw reads shared fields that the setters and animators
 * update before calling invalidate: radius, strokeWidth, arcSweep, rotateAngle, hookPath and the
 * two draw flags. startRotation spins a 60° arc endlessly, but the arc shows only once drawArc is
 * true, which setIsNeedDrawArc or the arc animator's start sets. createArcAnimator and
 * createHookAnimator return unstarted animators for the caller to run. The first closes the arc
 * into a full ring while shrinking it, and the second traces the check after a 280ms delay. reset
 * stops rotation, hides both parts and restores the default sizes.
 */
package com.brirevan.ui.widget.ptrrefresh.header.material;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 *@desc : 主要绘制 圆形 和 成功标志。
 */
public class SuccCircleView extends View{

    /**
     * 成功勾形状的参数---起点的X坐标偏移量，负值表示往左偏移 & 起点的Y坐标偏移量
     */
    private static final float HOOK_OFFSET_X_DP = 1.25f;
    private static final float HOOK_OFFSET_Y_DP = 3f;
    /**
     * 成功勾形状的参数---第二段线的长度 & 第一段线（起点到圆心）的长度
     */
    private static final float HOOK_STEP_DP = 8f;
    private static final float HOOK_SIZE_DP = 5f;

    /**
     * 外圆的宽度
     */
    private static final float STROKE_WIDTH_DP = 2f;

    /**
     * Used only to work out how much the stroke thins during the arc animator: a third of it,
     * which is 0.5dp.
     */
    private static final float ARROW_STROKE_DP = 1.5f;
    private static final int RADIUS_DP = 10;	//外圆的半径
    private static final int ARROW_SIZE_DP = 9;

    /**
     * 持续动画length = 1000ms，成功动画的开始扫描角为60°
     */
    private static final int ARC_START_SWEEP = 60;

    private int normalColor;	//外圆的颜色
    private int refreshColor;	//扫描角的颜色
    private float arcSweep;		//扫描角的度数
    private float rotateAngle;	//顺时针的旋转角度，从0开始
    private float radius;		//外圆半径
    private float strokeWidth;	//外圆的宽度
    private int width;
    private int height;

    private float density;
    /**
     * Allocated once and refilled on every draw from the current centre and radius.
     */
    private RectF arcBounds;		//扫描角的边界
    /**
     * Null whenever no rotation is running, which stopRotation relies on.
     */
    private ValueAnimator rotateAnimator;

    private Paint paint;			//圆形的画笔
    /**
     * Rebuilt from scratch by updateHookPath on each hook animation frame, and drawn only while
     * drawHook is true.
     */
    private Path hookPath;			//成功勾的路径

    private boolean drawArc;		//是否绘制扫描角
    private boolean drawHook;		//是否绘制勾

    /**
     * 成功勾形状的参数---第二段线的长度 & 第一段线（起点到圆心）的长度
     */
    private float hookStep;
    private float hookSize;

    /**
     * 成功勾形状的参数---起点的X坐标偏移量，负值表示往左偏移 & 起点的Y坐标偏移量
     */
    private float hookOffsetX;
    private float hookOffsetY;

    public SuccCircleView(Context context) {
        super(context);
        init(context);
    }

    public SuccCircleView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    public SuccCircleView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        //set default
        arcSweep = 0;
        rotateAngle = 0;
        // White with alpha 0x32 (50 of 255, about 20%) for the faint ring. The arc and hook use
        // opaque white.
        normalColor = 0x32FFFFFF;
        refreshColor = 0xFFFFFFFF;

        //set UI
        arcBounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //set success hook
        hookPath = new Path();

        // The derived sizes are in pixels. At density 2: radius 20px, stroke 4px, hookSize 10px,
        // hookStep 16px, offsets 2.5px and 6px.
        density = getResources().getDisplayMetrics().density;
        radius = RADIUS_DP * density;
        strokeWidth = STROKE_WIDTH_DP * density;
        hookOffsetX = HOOK_OFFSET_X_DP * density;
        hookOffsetY = HOOK_OFFSET_Y_DP * density;
        hookSize = HOOK_SIZE_DP * density;
        hookStep = HOOK_STEP_DP * density;
    }

    /**
     * 重置上次的数据
     */
    public void reset(){
        // Does not call invalidate, so the cleared flags and sizes appear on the next redraw.
        // arcSweep, rotateAngle and hookPath keep their last values.
        stopRotation();
        drawHook = false;
        drawArc = false;
        radius = RADIUS_DP * density;
        strokeWidth = STROKE_WIDTH_DP * density;
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only records the size, since a plain View has no children to place. Before the first
        // layout both values are 0, so drawing centres on the top-left corner.
        width = right - left;
        height = bottom - top;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These are integer halves: a 41px width gives a centre of 20.
        int  centerX = width / 2;
        int centerY = height / 2;

        //绘制外圆
        canvas.save();
        paint.setColor(normalColor);
        // The stroke width is set on every draw because reset and the arc animator change
        // strokeWidth between frames.
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.restore();

        if(drawArc){	//绘制扫描角动画
            canvas.save();
            // Rotating about the centre spins the arc in place. The -90 start angle below begins
            // the arc at the top, and it sweeps clockwise by arcSweep degrees.
            canvas.rotate(rotateAngle, centerX, centerY);
            paint.setColor(refreshColor);
            //绘制扫描角
            arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
            canvas.drawArc(arcBounds, -90, arcSweep, false, paint);
            canvas.restore();
        }

        if(drawHook){	//绘制成功勾
            canvas.save();
            paint.setColor(refreshColor);
            //圆形中心位置为0，往左下有个偏移量
            canvas.translate(-hookOffsetX, hookOffsetY);
            canvas.drawPath(hookPath, paint);
            canvas.restore();
        }
    }

    /**
     * 开始扫描角旋转
     */
    public  void startRotation(){
        // Cancels any earlier animator first, so repeated calls never leave two of them writing
        // rotateAngle.
        stopRotation();
        arcSweep = ARC_START_SWEEP;

        // Runs linearly from 0 to 360 every 1000ms and restarts forever, about 0.36° per ms. Each
        // frame stores the angle and redraws.
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    /**
     * 停止扫描角旋转
     */
    public  void  stopRotation(){
        if (rotateAnimator != null) {
            // After cancel, no more updates arrive, so rotateAngle stays at its last value.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * 创建成功信号的圆弧伸长动画+外圆缩小动画
     */
    public ValueAnimator createArcAnimator(){
        // Not started here. The caller starts it, for example together with the hook animator.
        ValueAnimator arcAnim = ValueAnimator.ofFloat(0, 1).setDuration(320);
        arcAnim.setInterpolator(new LinearInterpolator());

        arcAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float)animation.getAnimatedValue()).floatValue();
                // As fraction goes from 0 to 1 over 320ms, the radius shrinks by 1dp, the stroke by
                // 0.5dp and the sweep grows from 60 to 360, a closed circle. At density 2: radius
                // 20px to 18px, stroke 4px to 3px.
                radius = RADIUS_DP * density - fraction * density;
                // 1.5dp / 3 gives the 0.5dp total thinning.
                strokeWidth = STROKE_WIDTH_DP * density - fraction * ARROW_STROKE_DP/ 3 * density ;
                // At fraction 0.5 the sweep is 60 + 150 = 210°.
                arcSweep = ARC_START_SWEEP + fraction * 300F;
                invalidate();
            }
        });

        arcAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Setting the flag on start makes the arc appear only when the animation actually
                // begins, after any start delay.
                drawArc = true;
            }
        });

        return arcAnim;
    }

    /**
     * 创建画成功信号的勾的动画
     */
    public ValueAnimator createHookAnimator(){
        ValueAnimator hookAnim = ValueAnimator.ofFloat(0, 1).setDuration(200);
        //设置动画延迟280ms后再执行画勾的过程
        hookAnim.setStartDelay(280);
        hookAnim.setInterpolator(new LinearInterpolator());

        hookAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ((Float)animation.getAnimatedValue()).floatValue();
                updateHookPath(fraction);
                invalidate();
            }
        });

        hookAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                drawHook = true;
            }
        });
        return hookAnim;
    }


    /**
     * 勾的形状，是由两段方向不一样的线段描出来的
     * @param progress 传值从0开始，逐渐增大到1
     */
    private void updateHookPath(float progress){
        // Both are about 0.7071, so each unit of length moves equally along x and y, at 45°.
        float sinD = (float) Math.sin(Math.PI / 4);
        float cosD = (float) Math.cos(Math.PI / 4);
        float cx = width / 2f;
        float cy = height / 2f;

        //(mHookStartX, mHookStartY) 为勾的起点
        float mHookStartX = cx - cosD * hookSize;
        float mHookStartY = cy - sinD * hookSize;
        // The total drawn length covers both strokes. At density 2 that is 10 + 16 = 26px, so
        // progress 0.5 gives p = 13: the full first stroke plus 3px of the second.
        float p = progress * (hookStep + hookSize);

        hookPath.reset();
        hookPath.moveTo(mHookStartX, mHookStartY);
        // The first stroke runs down and right from the start point, reaching the centre when p
        // equals hookSize.
        if (p <= hookSize) {
            // 1st level, draw short line from start point to center step by step
            hookPath.lineTo(mHookStartX + p * cosD, mHookStartY + p * sinD);
        } else {
            // 2nd level, draw remained long line follow by short line, step by step
            hookPath.lineTo(cx, cy);

            p -= hookSize;
            // The second stroke runs right and up from the centre (y decreases on screen), forming
            // the long arm.
            hookPath.lineTo(cx + p * cosD, cy - p * sinD);
        }
    }

    /**
     * 设置是否绘制勾
     */
    public void setIsNeedDrawHook(boolean isDraw){
        // Only sets the flag and requests no redraw. hookPath keeps whatever updateHookPath last
        // built, or stays empty if it never ran.
        drawHook = isDraw;
    }

    /**
     * 设置是否绘制扫描角
     */
    public void setIsNeedDrawArc(boolean isDraw){
        drawArc = isDraw;
    }

    /**
     * 设置外圆半径
     */
    public void setRadius(int radius){
        // reset and the arc animator overwrite this value with the default-derived radius.
        this.radius = radius;
        invalidate();
    }

    public void setRefreshColor(int color) {
        refreshColor = color;
        invalidate();
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setArcSize(float sweep) {
        // The exact float comparison skips the redraw when a pull step repeats the same sweep.
        if (arcSweep == sweep) {
            return;
        }
        arcSweep = sweep;
        invalidate();
    }
}
