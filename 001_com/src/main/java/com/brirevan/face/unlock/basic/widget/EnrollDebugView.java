/*
 * Debug overlay for face enrollment that draws, on each frame, the current face's key points, a
 * thumbnail of the face image and a success counter. Callers first give the preview size with
 * setSourceSize, then set the face data and call invalidateView. draw reads whatever fields are
 * set at that moment and skips the key-point or thumbnail layer when its input is null. Key points
 * are plotted in preview pixel coordinates on an offscreen bitmap the size of the preview, which
 * is then stretched to the view by the scale matrix, while the thumbnail and text are drawn
 * directly in view coordinates.
 */
package com.brirevan.face.unlock.basic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.brirevan.face.detection.basic.bean.FaceBean;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Size;
import com.brirevan.i3launcher.UnlockLog;

import java.util.Locale;

public class EnrollDebugView extends View {

    private static final String TAG = "RecognizeDebugView";
    /**
     * Points with visibility at or above 0.9 are drawn green and lower ones red, so 0.9 is green
     * and 0.89 is red.
     */
    private static final float VISIBILITY_THRESHOLD = 0.9f;

    // 统计成功次数
    private static final String SUCCESS_COUNT_FORMAT = "成功次数: %d";

    private int successCount = 0;

    // 关键点颜色paint
    private Paint keyPointPaint;

    // 不可见点paint
    private Paint invisiblePaint;

    // 画布
    private Bitmap sourceBitmap;

    // 缩放matrix
    private Matrix scaleMatrix;

    // 画笔
    private Paint bitmapPaint;

    private FaceBean faceBean;

    private static final float STROKE_WIDTH = 3f;


    // 成功次数
    private Paint countPaint;
    private static final float TEXT_SIZE_DP = 12f;
    private static final float TEXT_BOTTOM_MARGIN = 5f;

    private Bitmap faceBitmap;

    /**
     * Thumbnail height as a fraction of canvas height.
     */
    private static final float DEBUG_BITMAP_SCALE = 0.4f;

    private Paint faceBitmapPaint;

    public EnrollDebugView(Context context) {
        this(context, null);
    }

    public EnrollDebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnrollDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * The bitmap is reused when the preview size is unchanged. The scale matrix uses the view's
     * size at call time, e.g. view 480x640 with preview 640x480 gives scales 0.75 and 1.333. If
     * called before layout the scale is 0 and nothing shows until a later call recomputes it.
     */
    public void setSourceSize(Size previewSize) {
        Matrix matrix = new Matrix();
        matrix.setScale((float) getWidth() / previewSize.getWidth(),
                (float) getHeight() / previewSize.getHeight());
        scaleMatrix = matrix;
        if (sourceBitmap != null
                && sourceBitmap.getHeight() == previewSize.getHeight()
                && sourceBitmap.getWidth() == previewSize.getWidth()) {
            return;
        }
        sourceBitmap = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(),
                Bitmap.Config.ARGB_8888);

        UnlockLog.info(TAG, "setSourceSize: create bitmap"
                + ". Width: " + sourceBitmap.getWidth()
                + ", Height: " + sourceBitmap.getHeight());
    }

    public void setFaceBean(FaceBean faceBean) {
        this.faceBean = faceBean;
    }

    public void setFaceBitmap(Bitmap faceBitmap) {
        this.faceBitmap = faceBitmap;
    }

    public void setSuccessCount(int successCount) {
        this.successCount = successCount;
    }

    /**
     * Posts invalidate to the view's message queue, so callers off the UI thread can request a
     * redraw.
     */
    public void invalidateView() {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * The overlays are painted before super.draw, so anything View.draw paints, such as a
     * background, lands on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        drawKeyPoints(canvas);
        drawFaceBitmap(canvas);
        drawSuccessCount(canvas);
        super.draw(canvas);
    }

    private void initPaints() {
        keyPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        keyPointPaint.setColor(Color.GREEN);
        keyPointPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        keyPointPaint.setStrokeWidth(STROKE_WIDTH);

        invisiblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        invisiblePaint.setColor(Color.RED);
        invisiblePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        invisiblePaint.setStrokeWidth(STROKE_WIDTH);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faceBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        countPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        countPaint.setColor(Color.WHITE);
        countPaint.setStyle(Paint.Style.FILL_AND_STROKE);


        countPaint.setTextSize(DensityUtils.dpToPx(getContext(), TEXT_SIZE_DP));
        countPaint.setTextAlign(Paint.Align.CENTER);
        countPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void drawKeyPoints(Canvas canvas) {
        if (sourceBitmap == null || faceBean == null) {
            return;
        }
        // Clearing the offscreen bitmap on each frame drops the points of earlier frames.
        // visibilities is read with the same index as keyPoints, so it needs at least as many
        // entries.
        Canvas bitmapCanvas = new Canvas(sourceBitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Point[] keyPoints = faceBean.getKeyPoints();
        float[] visibilities = faceBean.getVisibilities();

        for (int i = 0; i < keyPoints.length; i++) {
            Paint paint = visibilities[i] >= VISIBILITY_THRESHOLD
                    ? keyPointPaint : invisiblePaint;
            bitmapCanvas.drawPoint(keyPoints[i].x, keyPoints[i].y, paint);
        }

        // The matrix maps preview pixels to view pixels: a point at (320,240) in a 640x480 preview
        // lands at (240,320) on a 480x640 view.
        canvas.drawBitmap(sourceBitmap, scaleMatrix, bitmapPaint);
    }

    private void drawFaceBitmap(Canvas canvas) {
        if (faceBitmap == null) {
            return;
        }
        // This value is the target thumbnail height. A canvas height of 640 gives 256, so a
        // 128-pixel-tall face bitmap is scaled by 2.0 in both directions, which keeps its aspect
        // ratio.
        int dsWidth = (int) (canvas.getHeight() * DEBUG_BITMAP_SCALE);
        float scale = (float) dsWidth / faceBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // A new scaled bitmap is created on every draw and placed at the bottom-left corner of the
        // view.
        Bitmap dsBitmap = Bitmap.createBitmap(faceBitmap, 0, 0, faceBitmap.getWidth(),
                faceBitmap.getHeight(), matrix, true);
        canvas.drawBitmap(dsBitmap, 0, (float) getHeight() - dsBitmap.getHeight(), faceBitmapPaint);
    }

    private void drawSuccessCount(Canvas canvas) {
        // The text is centered horizontally, with its baseline TEXT_BOTTOM_MARGIN pixels above the
        // bottom. Unlike the text size, this margin is not passed through dpToPx.
        canvas.drawText(String.format(Locale.getDefault(), SUCCESS_COUNT_FORMAT, successCount),
                canvas.getWidth() / 2f, canvas.getHeight() - TEXT_BOTTOM_MARGIN, countPaint);
    }
}
