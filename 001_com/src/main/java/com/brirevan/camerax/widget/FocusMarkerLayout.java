package com.brirevan.camerax.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.brirevan.camerax.CameraView;

import java.util.Collections;

/**
 * 相机预览上的手势层：单击对焦（在点击处画对焦框，并把该区域设为对焦区域），双指缩放调整变焦
 */
public class FocusMarkerLayout extends FrameLayout {

    /** Camera.Area 的坐标范围是 -1000~1000 */
    private static final int AREA_HALF_SIZE = 100;
    private static final long MARKER_DURATION_MS = 1000;

    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector tapDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Runnable hideMarker = new Runnable() {
        @Override
        public void run() {
            markerVisible = false;
            invalidate();
        }
    };

    private CameraView cameraView;
    private int scaleRate = 10;
    private boolean touchZoomEnable;
    private boolean useTouchFocus;
    private boolean markerVisible;
    private float markerX;
    private float markerY;

    public FocusMarkerLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        markerPaint.setColor(0xFFFFD700);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (useTouchFocus) {
                    focusAt(e.getX(), e.getY());
                }
                return useTouchFocus;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (!touchZoomEnable || cameraView == null) {
                    return false;
                }
                float max = Math.max(1f, cameraView.getMaxZoom());
                float zoom = cameraView.getZoom() + (detector.getScaleFactor() - 1f) * scaleRate;
                cameraView.setZoom(Math.max(1f, Math.min(max, zoom)));
                return true;
            }
        });
    }

    public void setCameraView(CameraView cameraView) {
        this.cameraView = cameraView;
    }

    /**
     * 缩放灵敏度：双指每放大一倍，变焦增加的量
     */
    public void setScaleRate(int scaleRate) {
        this.scaleRate = scaleRate;
    }

    public void setTouchZoomEnable(boolean touchZoomEnable) {
        this.touchZoomEnable = touchZoomEnable;
    }

    public void setUseTouchFocus(boolean useTouchFocus) {
        this.useTouchFocus = useTouchFocus;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= tapDetector.onTouchEvent(event);
        return handled || touchZoomEnable || useTouchFocus;
    }

    private void focusAt(float x, float y) {
        if (cameraView == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int centerX = (int) (x / getWidth() * 2000 - 1000);
        int centerY = (int) (y / getHeight() * 2000 - 1000);
        Rect rect = new Rect(clamp(centerX - AREA_HALF_SIZE), clamp(centerY - AREA_HALF_SIZE),
                clamp(centerX + AREA_HALF_SIZE), clamp(centerY + AREA_HALF_SIZE));
        cameraView.setFocusAreas(Collections.singletonList(new Camera.Area(rect, 1000)));
        markerX = x;
        markerY = y;
        markerVisible = true;
        removeCallbacks(hideMarker);
        postDelayed(hideMarker, MARKER_DURATION_MS);
        invalidate();
    }

    private static int clamp(int value) {
        return Math.max(-1000, Math.min(1000, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markerVisible) {
            float radius = 30 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(markerX, markerY, radius, markerPaint);
        }
    }
}
