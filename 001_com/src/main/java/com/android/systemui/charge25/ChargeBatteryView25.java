/*
 * Draws a battery gauge as a ring: a full circle in a bottom color, with an arc on top whose sweep
 * is proportional to the progress percentage. All geometry, progress and colors live in a
 * BatteryViewModel, usually built by createViewModel and installed with setViewModel. Until a
 * model is set, showBattery, onVisibilityChanged and onDraw only log an error and return. Colors
 * depend on a low-battery flag: createViewModel passes them through ColorUtils2.stripAlpha, while
 * onVisibilityChanged applies them unchanged.
 */
package com.android.systemui.charge25;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.ColorUtils2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.keyguard.ChargeView;
import com.brirevan.keyguard.UnlockGui;

/**
 * 充电控件
 */
public abstract class ChargeBatteryView25 extends ChargeView implements UnlockGui.VisibilityListener {

    private static final String TAG = "ChargeBatteryView25";

    /**
     * 圆弧绘制范围
     */
    private final RectF arcBounds = new RectF();

    /**
     * Bottom (background ring) colors that applyColors picks for the low and normal states.
     */
    public static final int DEFAULT_LOW_COLOR = 0xFF292A31;
    public static final int DEFAULT_NORMAL_COLOR = 0xFF002211;

    /**
     * Read from resources when the instance is created, then used by applyColors as the progress
     * arc color.
     */
    public final int normalColor = getResources().getColor(AppResources14.ColorRes.charge_normal_green);
    public final int lowBatteryColor = getResources().getColor(AppResources14.ColorRes.charge_lowBattery_red);

    private final Paint paint = new Paint();
    private BatteryViewModel viewModel;

    public ChargeBatteryView25(Context context) {
        this(context, null);
    }

    public ChargeBatteryView25(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The stroke style makes the arcs draw as ring outlines of width progressWidth rather than
     * filled wedges. setWillNotDraw(false) keeps the View from skipping onDraw.
     */
    public ChargeBatteryView25(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    /**
     * 设置图形的电量进度
     *
     * @param progress 电量进度
     */
    public void showBattery(int progress) {
        // The progress is stored without clamping; invalidate only schedules the redraw that shows
        // it.
        if (viewModel == null) {
            Logger.error(TAG, "showBattery viewModel=null");
            return;
        }

        viewModel.setProgress(progress);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewModel == null) {
            Logger.error(TAG, "onDraw viewModel=null");
            return;
        }

        super.onDraw(canvas);
        // save and restore keep the rotation applied in drawBattery from leaking into later
        // drawing on this canvas.
        canvas.save();
        drawBattery(canvas, viewModel);
        canvas.restore();
    }

    private void drawBattery(Canvas canvas, BatteryViewModel viewModel) {
        paint.setStrokeWidth(viewModel.getProgressWidth());
        //旋转坐标轴
        canvas.rotate(270,
                (viewModel.getRight() + viewModel.getLeft()) / 2,
                (viewModel.getBottom() + viewModel.getTop()) / 2);

        //绘制底色
        paint.setColor(viewModel.getBottomColor());
        canvas.drawArc(computeBounds(viewModel), 0, 360, false, paint);

        //绘制前景色
        paint.setColor(viewModel.getProgressColor());
        // The sweep is computed in float because progress is a float. Progress 40 gives 360 * 40 /
        // 100 = 144 degrees, drawn clockwise from the top.
        canvas.drawArc(arcBounds, 0, 360 * viewModel.getProgress() / 100, false, paint);
    }

    private RectF computeBounds(BatteryViewModel viewModel) {
        arcBounds.left = viewModel.getLeft();
        arcBounds.top = viewModel.getTop();
        arcBounds.right = viewModel.getRight();
        arcBounds.bottom = viewModel.getBottom();
        return arcBounds;
    }

    @Override
    public void onVisibilityChanged(boolean isBatteryLow) {
        Logger.debug(TAG, "byBattery called with: isBatteryLow = [" + isBatteryLow + "]");
        if (viewModel == null) {
            Logger.error(TAG, "byBattery viewModel=null");
            return;
        }
        applyColors(viewModel, isBatteryLow, false);
        invalidate();
    }

    /**
     * Chooses the bottom and progress colors from isBatteryLow. When stripAlpha is true, each
     * chosen color is passed through ColorUtils2.stripAlpha before it is stored in the model.
     */
    private void applyColors(BatteryViewModel viewModel, boolean isBatteryLow, boolean stripAlpha) {
        int bottomColor;
        if (isBatteryLow) {
            bottomColor = DEFAULT_LOW_COLOR;
            bottomColor = stripAlpha ? ColorUtils2.stripAlpha(bottomColor) : bottomColor;
        } else {
            bottomColor = DEFAULT_NORMAL_COLOR;
            bottomColor = stripAlpha ? ColorUtils2.stripAlpha(bottomColor) : bottomColor;
        }
        viewModel.setBottomColor(bottomColor);

        int progressColor;
        if (isBatteryLow) {
            progressColor = lowBatteryColor;
            progressColor = stripAlpha ? ColorUtils2.stripAlpha(progressColor) : progressColor;
        } else {
            progressColor = normalColor;
            progressColor = stripAlpha ? ColorUtils2.stripAlpha(progressColor) : progressColor;
        }
        viewModel.setProgressColor(progressColor);
    }

    public BatteryViewModel getViewModel() {
        return viewModel;
    }

    public void setViewModel(BatteryViewModel viewModel) {
        this.viewModel = viewModel;
        invalidate();
    }

    /**
     * Builds the model with both colors at 0, then lets applyColors overwrite them with alpha
     * stripped. The result is not installed; callers pass it to setViewModel. Progress should be a
     * percentage, since drawBattery divides it by 100.
     */
    public BatteryViewModel createViewModel(float left, float top, float right, float bottom,
                                            float progress, boolean isBatteryLow, float progressWidth) {
        BatteryViewModel viewModel = new BatteryViewModel(left, top, right, bottom,
                progress, 0, 0, progressWidth);
        applyColors(viewModel, isBatteryLow, true);
        return viewModel;
    }

    /**
     * Mutable holder for the drawing state. left, top, right and bottom bound the circle in canvas
     * coordinates, progress is a percentage, and progressWidth is the stroke width.
     */
    public static class BatteryViewModel {

        private float left;
        private float top;
        private float right;
        private float bottom;
        private float progress;
        private int bottomColor;
        private int progressColor;
        private float progressWidth;

        public BatteryViewModel(float left, float top, float right, float bottom,
                                float progress, int bottomColor, int progressColor, float progressWidth) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            this.progress = progress;
            this.bottomColor = bottomColor;
            this.progressColor = progressColor;
            this.progressWidth = progressWidth;
        }

        public float getLeft() {
            return left;
        }

        public void setLeft(float left) {
            this.left = left;
        }

        public float getTop() {
            return top;
        }

        public void setTop(float top) {
            this.top = top;
        }

        public float getRight() {
            return right;
        }

        public void setRight(float right) {
            this.right = right;
        }

        public float getBottom() {
            return bottom;
        }

        public void setBottom(float bottom) {
            this.bottom = bottom;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public int getBottomColor() {
            return bottomColor;
        }

        public void setBottomColor(int bottomColor) {
            this.bottomColor = bottomColor;
        }

        public int getProgressColor() {
            return progressColor;
        }

        public void setProgressColor(int progressColor) {
            this.progressColor = progressColor;
        }

        public float getProgressWidth() {
            return progressWidth;
        }

        public void setProgressWidth(float progressWidth) {
            this.progressWidth = progressWidth;
        }

        /**
         * Prints colors in hex so that log lines show the channel values directly.
         */
        @Override
        public String toString() {
            return "ViewModel{" +
                    "left=" + left +
                    ", top=" + top +
                    ", right=" + right +
                    ", bottom=" + bottom +
                    ", progress=" + progress +
                    ", bottomColor=" + Integer.toHexString(bottomColor) +
                    ", progressColor=" + Integer.toHexString(progressColor) +
                    ", progressWidth=" + progressWidth +
                    '}';
        }
    }
}
