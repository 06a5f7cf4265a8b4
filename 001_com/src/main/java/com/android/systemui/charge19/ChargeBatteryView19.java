/*
 * Draws a circular battery gauge. The ring's geometry, progress, colors and stroke width all live
 * in a mutable ViewModel, and nothing is drawn until one is set. onDraw paints a full 360° track
 * in the bottom color and then a progress arc in the progress color, rotated so that both start at
 * 12 o'clock. ChargeViewImpl19 animates the gauge by driving setViewModel through an
 * ObjectAnimator and recolors it through onBatteryStateChanged.
 */
package com.android.systemui.charge19;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;

public class ChargeBatteryView19 extends RelativeLayout implements ChargeViewImpl19.BatteryListener {
    private static final String TAG = "ChargeBatteryView19";
    /**
     * Track colors for the full background ring; onBatteryStateChanged picks the low or normal
     * one.
     */
    public static final int BOTTOM_COLOR_NORMAL = 0xff002211;
    public static final int BOTTOM_COLOR_LOW = 0xff292a31;

    private ViewModel viewModel;
    /**
     * Reused on every draw: toRectF fills it for the track arc, and the progress arc reads the
     * same bounds.
     */
    private final RectF arcRect = new RectF();
    private final Paint paint;

    /**
     * Field initializers run after the RelativeLayout super constructor, so getResources is
     * already usable here.
     */
    public int normalColor = getResources().getColor(R.color.charge_normal_green);
    public int lowColor = getResources().getColor(R.color.charge_lowBattery_red);

    public ChargeBatteryView19(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // A ViewGroup skips onDraw by default; clearing this flag makes the ring paint.
        setWillNotDraw(false);

    }

    public ChargeBatteryView19(Context context) {
        this(context, null);
    }

    public ChargeBatteryView19(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Progress is a percentage from 0 to 100. The call is dropped, with a log entry, while no
     * model is set.
     */
    public void setProgress(int progress) {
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
        // save and restore undo the rotation applied in drawBattery, so later drawing is not
        // turned.
        canvas.save();
        drawBattery(canvas, viewModel);
        canvas.restore();
    }

    private void drawBattery(Canvas canvas, ViewModel viewModel) {
        Logger.debug(TAG, "drawModel:canvas=" + canvas + ",viewModel=" + viewModel);
        paint.setStrokeWidth(viewModel.getProgressWidth());
        // Rotating 270° about the rect's center moves the arc start from 3 o'clock to 12 o'clock,
        // so progress grows clockwise from the top. For example, bounds of 30 to 210 give a center
        // of (120, 120).
        canvas.rotate(270, (viewModel.getRight() + viewModel.getLeft()) / 2, (viewModel.getBottom() + viewModel.getTop()) / 2);
        paint.setColor(viewModel.getBottomColor());
        // toRectF has to run before the progress arc, because that arc reuses arcRect without
        // refilling it.
        canvas.drawArc(toRectF(viewModel), 0, 360, false, paint);
        paint.setColor(viewModel.getProgressColor());
        // Sweep is progress × 3.6°: for example, progress 45 gives 162°, and 100 closes the ring.
        canvas.drawArc(arcRect, 0, viewModel.getProgress() * 360 / 100, false, paint);
    }

    private RectF toRectF(ViewModel viewModel) {
        arcRect.left = viewModel.getLeft();
        arcRect.top = viewModel.getTop();
        arcRect.right = viewModel.getRight();
        arcRect.bottom = viewModel.getBottom();
        return arcRect;
    }

    @Override
    public void onBatteryStateChanged(boolean isBatteryLow) {
        boolean isViewModelNull = viewModel == null;
        Logger.debug(TAG, "byBattery:isBatteryLow=" + isBatteryLow + ",isViewModelNull=" + isViewModelNull);
        if (isViewModelNull) {
            return;
        }
        // Updates the colors on the shared model in place, then redraws.
        viewModel.setBottomColor(isBatteryLow ? BOTTOM_COLOR_LOW : BOTTOM_COLOR_NORMAL);
        viewModel.setProgressColor(isBatteryLow ? lowColor : normalColor);
        invalidate();
    }

    public ViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Also the setter that ObjectAnimator calls for the "viewModel" property, so every animation
     * frame passes through here and triggers a redraw.
     */
    public void setViewModel(ViewModel viewModel) {
        this.viewModel = viewModel;
        invalidate();
    }

    /**
     * Both colors start at 0 and stay that way until onBatteryStateChanged or an animation
     * evaluator sets them.
     */
    public ViewModel createViewModel(float left, float top, float right, float bottom, float progress, boolean batteryLow, float progressWidth) {
        return new ViewModel(left, top, right, bottom, progress, 0, 0, progressWidth);
    }

    /**
     * Bounds are in canvas units, progress is a percentage, and the stroke width is in canvas
     * units. Animation evaluators mutate one instance in place rather than creating new ones.
     */
    static class ViewModel {
        private float left;
        private float top;
        private float right;
        private float bottom;
        private float progress;
        private int bottomColor;
        private int progressColor;
        private float progressWidth;

        ViewModel(float left, float top, float right, float bottom, float progress, int bottomColor, int progressColor, float progressWidth) {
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
         * Prints colors in hex for the debug log in drawBattery.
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
