/*
 * Draws a translucent radar sweep, a sweep gradient filling a circle, and turns it by rebuilding a
 * rotation matrix from a Runnable that reposts itself on a Handler every 10 ms.
 * startScannerAnimation clears the stop flag and starts that loop. stopScannerAnimation only asks
 * for a stop; the loop then runs on to a fixed angle, notifies the callback and hides the sweep.
 * startViewRotation separately spins another view once with an ObjectAnimator.
 */
package com.brirevan.ui.widget.animation.radarview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;

import com.brirevan.i3launcher.AnimationCallback;
import com.brirevan.i3launcher.ResourceIds11;

/**
 * Description : 扫描视图
 */
class ScannerView extends View {
    private String logTag = "ScannerView";

    private Context context;

    private int centerX;
    private int centerY;
    private int radius;

    private RectF scanRect;
    private Paint scanPaint;
    private Matrix rotateMatrix;
    private SweepGradient sweepGradient;

    /**
     * These flags form the stop sequence. stopRequested becomes almostDone at the 270-degree
     * point, almostDone becomes cycleFinished at 330 degrees, and cycleFinished ends the loop on
     * the next tick.
     */
    private boolean stopRequested;
    private boolean cycleFinished;
    private boolean almostDone;
    /**
     * When this is false, onDraw paints nothing. It is cleared when the stop sequence completes
     * and set again by startScannerAnimation or startViewRotation.
     */
    private boolean drawEnabled;

    public Handler handler=new Handler();

    // 雷达颜色是否为红色
    private boolean useRedGradient;


    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initFlags();
        initScanPaint();
    }

    public void setRadarColor(boolean isRed) {
        Log.i(logTag, "setRaderColor");
        useRedGradient = isRed;
    }

    /**
     * 初始化扫描状态相关标记
     */
    private void initFlags() {
        drawEnabled = true;
    }

    /**
     * 初始化雷达画笔
     */
    private void initScanPaint() {
        scanPaint = new Paint();
        scanPaint.setColor(Color.parseColor("#33000000"));
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        centerX = w / 2;
        centerY = h / 2;
        // The radius comes from a dimension resource, not from w or h, so the sweep can be larger
        // or smaller than the view.
        radius = getResources().getDimensionPixelOffset(ResourceIds11.Dimen.dp_162);
        Log.i(logTag, "onSizeChanged="+w+"--"+h);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(logTag, "onDraw");

        scanRect = new RectF(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);


        if (!drawEnabled) {
            return;
        }

        // With null positions the five colours are spread evenly. The sweep is white for the first
        // three quarters of the turn and blends to red or blue over the last quarter. The paint's
        // 0x33 alpha still applies to the shader, which keeps the sweep translucent.
        if (useRedGradient) {
            sweepGradient = new SweepGradient(centerX, centerY,
                    new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.RED
                    },
                    null);
        } else {
            sweepGradient = new SweepGradient(centerX, centerY,
                    new int[] {
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.WHITE,
                        Color.BLUE
                    },
                    null);
        }

        scanPaint.setShader(sweepGradient);

        // The matrix rotates the canvas about the centre by the current angle, which carries the
        // gradient's coloured edge around the circle.
        canvas.concat(rotateMatrix);
        canvas.drawArc(scanRect, 0, 360, true, scanPaint);
    }

    private RotateAnimation rotateAnimation;
    private ObjectAnimator rotationAnimator;
/**
 * 启动动画, 雷达
 */
public void startScannerAnimation() {
    Log.i(logTag, "startScannerAnimation");
    stopRequested = false;
    drawEnabled = true;
        handler.post(rotateRunnable);
    invalidate();
    }
    public void startViewRotation(View v) {
        // 使用ObjectAnimator动画创建旋转动画
        drawEnabled = true;
        Log.i(logTag, "v="+v.toString());
        Log.i(logTag, "object="+this.toString());
        rotationAnimator = ObjectAnimator.ofFloat(v,//要执行动画的view控件
            "rotation",//动画要执行的属性
            0.0f,360.0f);   //初始状态到结束状态的值

        rotationAnimator.setDuration(1500);//设置动画执行的时间
        rotationAnimator.start();//启动动画

    }

    public void cancelViewRotation() {
        // startViewRotation must have run first, because rotationAnimator is only assigned there.
        rotationAnimator.cancel();
    }

/**
 * 停止动画
 */
public void stopScannerAnimation() {
    Log.i(logTag, "stopScannerAnimation");
    invalidate();
    // 更改雷达状态
    stopRequested = true;
}

/**
 * 渐隐动画
 */
private void startFadeAnimation() {
    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
    alphaAnimation.setDuration(1000);
    alphaAnimation.setFillAfter(true);

    setAnimation(alphaAnimation);
    startAnimation(alphaAnimation);
}

    public double rotationAngle=0;
public Runnable rotateRunnable=new Runnable() {
    @Override
    public  void run() {
        rotateMatrix = new Matrix();
        if (cycleFinished == false) {

            // rotationAngle % 360 lies between 0 and 359, so this test passes only at exactly 270
            // degrees within a turn, for example at 630. A stop requested at angle 100 waits until
            // 270.
            if (stopRequested&&rotationAngle%360!=0&&rotationAngle%360%270==0) {
                almostDone = true;
                Log.i(logTag, "已转完当前圈+start=" + rotationAngle);
                stopRequested = false;
            }
            // Only 330 passes this test, so the sweep ends 60 ticks, about 600 ms, after the 270
            // mark. The callback must be set by then, or this call throws a NullPointerException.
            if (almostDone&&rotationAngle%360!=0&&rotationAngle%360%330==0) {

                cycleFinished = true;
                almostDone = false;
                callback.onStart();
                drawEnabled = false;
                clearAnimation();
                Log.i(logTag, "已转完60+start=" + rotationAngle);


            }
            // The angle advances one degree per tick and is never reset, so a restart continues
            // from where the last run stopped.
            rotationAngle++;
            rotateMatrix.postRotate((int)rotationAngle, centerX, centerY);
            postInvalidate();
            handler.postDelayed(rotateRunnable, 10);
        } else {
                // This branch runs one tick after the finish, because the branch above still
                // reposted the Runnable. Resetting cycleFinished lets a later start loop again.
                handler.removeCallbacks(rotateRunnable);
            cycleFinished = false;
            Log.i(logTag, "已关闭");

        }
    }

};
    AnimationCallback callback;

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }
}
