/*
 * Debug overlay for face unlock that shows several faces at once, with one UnlockDebugBean per
 * face carrying its key points, a thumbnail and per-key comparison results. Each draw plots all
 * key points, writes a result label above each face, lays the thumbnails side by side along the
 * bottom, then centers the id summary and image luma at the bottom edge. Key points and labels go
 * onto two offscreen bitmaps of preview size, cleared each frame and scaled to the view by the
 * matrix from setSourceSize, so those two layers appear only after it runs. Setters store the
 * data, and invalidateView requests the redraw.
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
import com.brirevan.i3launcher.FaceRecognizeClient.CompareResult;
import com.brirevan.i3launcher.Size;
import com.brirevan.i3launcher.UnlockLog;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

public class UnlockDebugView extends View {

    private static final String TAG = "UnlockDebugView";

    /**
     * Same rule as for enrollment: visibility of 0.9 or more draws green, and anything below draws
     * red.
     */
    private static final float VISIBILITY_THRESHOLD = 0.9f;

    // 关键点颜色paint
    private Paint keyPointPaint;
    // 不可见点paint
    private Paint invisiblePaint;
    // 画布
    private Bitmap sourceBitmap;
    // 缩放matrix
    private Matrix scaleMatrix;
    // 图像画笔
    private Paint keyPointBitmapPaint;

    // 人脸文字图层bitmap
    private Bitmap faceBitmap;
    // 人脸文字paint
    private Paint labelPaint;
    // 人脸文字bitmap的paint
    private Paint faceOverlayPaint;

    private static final float STROKE_WIDTH = 3f;

    /**
     * Key, then confidence with two decimals: key 3 and 0.876 give 3:0.88.
     */
    private static final String DISTANCE_FORMAT = "%d:%.2f";

    private List<UnlockDebugBean> debugBeans;

    private static final float LABEL_TEXT_SIZE = 12f;
    private static final float LABEL_MARGIN = 5f;

    private Paint faceBitmapPaint;

    private Paint idPaint;
    private Paint lumaPaint;

    /**
     * Each entry is printed with ID_FORMAT, key first and then value, so 2 and 5 give Id: 2-5.
     */
    private Map<Integer, Integer> unlockSuccessMap;

    private static final String ID_FORMAT = "Id: %d-%d";
    private static final float ID_TEXT_SIZE = 13f;
    private static final float ID_MARGIN = 5f;

    private static final float LUMA_TEXT_SIZE = 13f;

    /**
     * Boxed so that null means no value has been set yet, in which case drawLuma draws nothing.
     */
    private Float imageLuma;

    public UnlockDebugView(Context context) {
        this(context, null);
    }

    public UnlockDebugView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockDebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setSourceSize(Size previewSize) {
        Matrix matrix = new Matrix();
        matrix.setScale((float) getWidth() / previewSize.getWidth(),
                (float) getHeight() / previewSize.getHeight());
        scaleMatrix = matrix;
        // Both bitmaps are recreated together when either is missing or the preview size has
        // changed. This keeps them the same size, so the one matrix fits both.
        if (sourceBitmap != null && faceBitmap != null
                && sourceBitmap.getHeight() == previewSize.getHeight()
                && sourceBitmap.getWidth() == previewSize.getWidth()) {
            return;
        }
        sourceBitmap = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(),
                Bitmap.Config.ARGB_8888);
        faceBitmap = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(),
                Bitmap.Config.ARGB_8888);
        UnlockLog.info(TAG, "setSourceSize: create bitmap"
                + ". Width: " + previewSize.getWidth()
                + ", Height: " + previewSize.getHeight());
    }

    /**
     * The list is kept by reference and read on the next draw. Each bean needs a non-null
     * FaceBean, face bitmap and distance map, because the draw methods dereference all three.
     */
    public void setUnlockDebugBeans(List<UnlockDebugBean> debugBeans) {
        this.debugBeans = debugBeans;
    }

    public void setUnlockSuccessMap(Map<Integer, Integer> unlockSuccessMap) {
        this.unlockSuccessMap = unlockSuccessMap;
    }

    public void setImageLuma(float imageLuma) {
        this.imageLuma = imageLuma;
    }

    public void invalidateView() {
        post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }

    /**
     * The call order sets the stacking: labels land above key points, thumbnails above labels near
     * the bottom, and the text on top. super.draw runs last, so View's own painting, such as a
     * background, covers all of it.
     */
    @Override
    public void draw(Canvas canvas) {
        drawKeyPoints(canvas);
        drawLabels(canvas);
        drawFaceBitmaps(canvas);
        drawIdText(canvas);
        drawLuma(canvas);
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

        keyPointBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.GREEN);
        labelPaint.setTextSize(DensityUtils.dpToPx(getContext(), LABEL_TEXT_SIZE));
        labelPaint.setTextAlign(Paint.Align.LEFT);

        faceOverlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        faceBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        idPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        idPaint.setColor(Color.WHITE);
        idPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        idPaint.setTextSize(DensityUtils.dpToPx(getContext(), ID_TEXT_SIZE));
        idPaint.setTextAlign(Paint.Align.CENTER);
        idPaint.setTypeface(Typeface.DEFAULT_BOLD);

        lumaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lumaPaint.setColor(Color.GREEN);
        lumaPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        lumaPaint.setTextSize(DensityUtils.dpToPx(getContext(), LUMA_TEXT_SIZE));
        lumaPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void drawKeyPoints(Canvas canvas) {
        if (sourceBitmap == null || debugBeans == null) {
            return;
        }
        Canvas bitmapCanvas = new Canvas(sourceBitmap);
        // Cleared on each frame so that points from faces no longer in the list disappear.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (UnlockDebugBean bean : debugBeans) {
            Point[] keyPoints = bean.getFaceBean().getKeyPoints();
            float[] visibilities = bean.getFaceBean().getVisibilities();
            // visibilities is indexed alongside keyPoints and must have at least as many entries.
            for (int i = 0; i < keyPoints.length; i++) {
                Paint paint = visibilities[i] >= VISIBILITY_THRESHOLD
                        ? keyPointPaint : invisiblePaint;
                bitmapCanvas.drawPoint(keyPoints[i].x, keyPoints[i].y, paint);
            }
        }
        canvas.drawBitmap(sourceBitmap, scaleMatrix, keyPointBitmapPaint);
    }

    private void drawLabels(Canvas canvas) {
        if (faceBitmap == null || debugBeans == null) {
            return;
        }
        Canvas bitmapCanvas = new Canvas(faceBitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (UnlockDebugBean bean : debugBeans) {
            // The label anchor comes from the smallest x and smallest y of the key points, in
            // preview pixels before scaling.
            Point point = minPoint(bean.getFaceBean().getKeyPoints());
            String distanceText = formatDistances(bean.getDistanceMap());
            // LABEL_MARGIN lifts the baseline 5 preview pixels above the top of the points, so its
            // size on screen changes with the scale matrix.
            bitmapCanvas.drawText(distanceText, point.x, point.y - LABEL_MARGIN, labelPaint);
        }
        canvas.drawBitmap(faceBitmap, scaleMatrix, faceOverlayPaint);
    }

    /**
     * Joins the entries in the map's iteration order with commas and no space: {1: 0.5, 2: 0.734}
     * gives 1:0.50,2:0.73, and an empty map gives an empty string. The default locale may use a
     * comma as the decimal separator, as in 1:0,50.
     */
    private String formatDistances(Map<Integer, CompareResult> distances) {
        StringBuilder sb = new StringBuilder();
        Iterator<Entry<Integer, CompareResult>> iterator = distances.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, CompareResult> entry = iterator.next();
            sb.append(String.format(Locale.getDefault(), DISTANCE_FORMAT, entry.getKey(),
                    entry.getValue().getConfidence()));
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Takes the x and y minima independently, which gives the top-left of the bounding box; this
     * need not be a key point itself. For example, (100,200) and (150,180) give (100,180). An
     * empty array leaves both values at Integer.MAX_VALUE.
     */
    private Point minPoint(Point[] keyPoints) {
        Point minPoint = new Point(Integer.MAX_VALUE, Integer.MAX_VALUE);
        for (Point keyPoint : keyPoints) {
            if (minPoint.x > keyPoint.x) {
                minPoint.x = keyPoint.x;
            }
            if (minPoint.y > keyPoint.y) {
                minPoint.y = keyPoint.y;
            }
        }
        return minPoint;
    }

    private void drawFaceBitmaps(Canvas canvas) {
        if (debugBeans == null) {
            return;
        }
        // Running x offset: thumbnails 120 and 100 wide start at x 0 and 120. Each is drawn
        // unscaled in view coordinates and bottom-aligned to the view, and any part past the right
        // edge is clipped.
        int cumWidth = 0;
        for (UnlockDebugBean bean : debugBeans) {
            canvas.drawBitmap(bean.getFaceBitmap(), cumWidth,
                    getHeight() - bean.getFaceBitmap().getHeight(), faceBitmapPaint);
            cumWidth += bean.getFaceBitmap().getWidth();
        }
    }

    private void drawIdText(Canvas canvas) {
        if (unlockSuccessMap == null) {
            return;
        }
        // Entries are joined with a comma and space in the map's iteration order; an empty map
        // draws an empty string.
        StringBuilder sb = new StringBuilder();
        Iterator<Entry<Integer, Integer>> iterator = unlockSuccessMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<Integer, Integer> entry = iterator.next();
            sb.append(String.format(Locale.getDefault(), ID_FORMAT,
                    entry.getKey(), entry.getValue()));
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        // The baseline sits ID_MARGIN pixels above the bottom, centered horizontally.
        canvas.drawText(sb.toString(), canvas.getWidth() / 2f,
                canvas.getHeight() - ID_MARGIN, idPaint);
    }

    private void drawLuma(Canvas canvas) {
        if (imageLuma == null) {
            return;
        }
        // Two decimals, so 0.456 shows as 0.46. The baseline is on the bottom edge, centered and
        // ID_MARGIN below the id text baseline.
        canvas.drawText(String.format(Locale.getDefault(), "%.2f", imageLuma),
                canvas.getWidth() / 2f, canvas.getHeight(), lumaPaint);
    }

    /**
     * Holder for one detected face, whose fields are assigned only in the constructor and exposed
     * through getters.
     */
    public static class UnlockDebugBean {

        private FaceBean faceBean;

        private Bitmap faceBitmap;

        private Map<Integer, CompareResult> distanceMap;

        public UnlockDebugBean(FaceBean faceBean, Bitmap faceBitmap,
                Map<Integer, CompareResult> distanceMap) {
            this.faceBean = faceBean;
            this.faceBitmap = faceBitmap;
            this.distanceMap = distanceMap;
        }

        public FaceBean getFaceBean() {
            return faceBean;
        }

        public Bitmap getFaceBitmap() {
            return faceBitmap;
        }

        public Map<Integer, CompareResult> getDistanceMap() {
            return distanceMap;
        }

        /**
         * The output labels use m-prefixed names that differ from the field names.
         */
        @Override
        public String toString() {
            return "UnlockDebugBean{"
                    + "mFaceBean=" + faceBean
                    + ", mFaceBitmap=" + faceBitmap
                    + ", mFaceDistanceMap=" + distanceMap
                    + '}';
        }
    }
}
