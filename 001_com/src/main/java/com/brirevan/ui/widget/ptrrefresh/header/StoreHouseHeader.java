/*
 * Draws a figure made of line pieces (StoreHousePiece), built from parsed text or from coordinate
 * string arrays. While the header is pulled, each piece flies in from above with rotation and
 * scale according to the pull progress. During a refresh, LoadingRunnable re-arms the piece
 * animations in a rolling sequence. setPieces turns dp coordinates into scaled pixels and records
 * the figure size, which onMeasure uses for the view's height and for centering. onPositionChange
 * stores the progress and invalidates. onDraw reads either that progress or, while loading, each
 * piece's animation transformation. setScale must come before setPieces, since points are scaled
 * only when pieces are built.
 */
package com.brirevan.ui.widget.ptrrefresh.header;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;

import com.brirevan.i3launcher.RefreshHeader;
import com.brirevan.i3launcher.StoreHousePiece;
import com.brirevan.i3launcher.PathTextParser;
import com.brirevan.i3launcher.PtrIndicator;
import com.brirevan.i3launcher.DensityUtil2;
import com.brirevan.ui.widget.ptrrefresh.layout.BaseFrameLayout;

import java.util.ArrayList;

/**
 * Header of BaseFrameLayout, which moves a bar through path.
 * <p>
 * Content of this view should be assigned by {@code loadPiecesFromResource()} or {@code setPieces()}
 */

public class StoreHouseHeader extends View implements RefreshHeader {

    /**
     * The order of entries sets the stagger of the pull-in in onDraw and the index used by the
     * loading sequence.
     */
    public ArrayList <StoreHousePiece> pieces = new ArrayList <>();

    private int                        fillColor  = -1;
    private float                      scale  = 1.0F;
    private int                        dropOffset = -1;
    /**
     * Share of the progress range each piece spends moving in; the remaining 0.3 staggers the
     * starts of successive pieces.
     */
    private float                      dropRatio  = 0.7F;
    private int                        strokeWidth = -1;
    private float                      progress = 0.0F;
    private int width = 0;
    private int height = 0;
    private int offsetX = 0;
    private int offsetY  = 0;
    /**
     * Alpha of a fully placed piece; during the fly-in it rises from 0 in step with the piece's
     * progress.
     */
    private float pieceAlpha = 0.4F;
    private float startScale = 1.0F;
    /**
     * Scale range handed to each piece whenever LoadingRunnable re-arms its animation.
     */
    private float endScale   = 0.4F;
    private int loadingDuration        = 1000;
    /**
     * Used with loadingDuration to derive frames per piece; setLoadingAniDuration keeps the two
     * equal.
     */
    private int defaultLoadingDuration = 1000;
    /**
     * Length in ms of each piece's loading animation.
     */
    private int pieceDuration          = 400;
    /**
     * Reused on every frame as the target of getTransformation while loading.
     */
    private Transformation transformation = new Transformation();

    private boolean loading = false;
    private LoadingRunnable loadingRunner = new LoadingRunnable();

    private int strokeColor = -1;

    public StoreHouseHeader(Context context) {
        super(context);
        this.initView();
    }

    public StoreHouseHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public StoreHouseHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView();
    }

    private void initView() {
        // DensityUtil2 must be set up before dp() and screenWidth are read, here and in setPieces.
        DensityUtil2.init(this.getContext());
        this.fillColor = DensityUtil2.dp(1.0F);
        this.dropOffset = DensityUtil2.dp(40.0F);
        this.strokeWidth = DensityUtil2.screenWidth / 2;
    }

    private void setProgress(float progress) {
        this.progress = progress;
    }

    public int getLoadingAniDuration() {
        return this.loadingDuration;
    }

    public void setLoadingAniDuration(int duration) {
        this.defaultLoadingDuration = duration;
        this.loadingDuration = duration;
    }

    public StoreHouseHeader setFillColor(int fillColor) {
        this.fillColor = fillColor;
        for(int i = 0; i < this.pieces.size(); ++i) {
            pieces.get(i).setFillColor(fillColor);
        }
        return this;
    }

    public StoreHouseHeader setStrokeColor(int color) {
        this.strokeColor = color;
        for(int i = 0; i < this.pieces.size(); ++i) {
            pieces.get(i).setStrokeColor(color);
        }
        return this;
    }

    public StoreHouseHeader setDropOffset(int dropOffset) {
            this.dropOffset = dropOffset;
            return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is exact: the figure height plus top and bottom offsets, each being
            // padding plus 10 dp.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(this.getTopOffset() + this.height + this.getBottomOffset(), MeasureSpec.EXACTLY));
            // Centers the figure: a view 1080 wide with a figure 300 wide gives offsetX 390.
            this.offsetX = (this.getMeasuredWidth() - this.width) / 2;
            this.offsetY = this.getTopOffset();
            // dropOffset is overwritten on every measure pass, so a value from setDropOffset lasts
            // only until the next pass.
            this.dropOffset = this.getTopOffset();
    }

    private int getTopOffset() {
        return this.getPaddingTop() + DensityUtil2.dp(10.0F);
    }

    private int getBottomOffset() {
        return this.getPaddingBottom() + DensityUtil2.dp(10.0F);
    }

    public void setText(String text) {
        this.setText(text, 25);
    }

    public void setText(String path, int gap) {
        // The gap is given in hundredths: the default 25 becomes 0.25.
        this.setPieces(PathTextParser.parse(path, (float)gap * 0.01F, 14));
    }

    public void loadPiecesFromResource(int resId) {
            // Each entry must hold at least four comma-separated floats: x1,y1,x2,y2 in dp. Fewer
            // throws ArrayIndexOutOfBoundsException, and a non-number throws
            // NumberFormatException.
            String[] array = this.getResources().getStringArray(resId);
            ArrayList piecesArray = new ArrayList();

            for(int i = 0; i < array.length; ++i) {
                String point = array[i];
                String[] pointArray = point.split(",");
                float[] piece = new float[4];

                for(int j = 0; j < 4; ++j) {
                    piece[j] = Float.parseFloat(pointArray[j]);
                }

                piecesArray.add(piece);
            }

            this.setPieces(piecesArray);
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
            this.scale = scale;
    }

    public void setPieces(ArrayList<float[]> coordinates) {
            // Asks for a relayout only when pieces already existed; a first set is picked up by
            // the first measure pass.
            boolean needLayout = this.pieces.size() > 0;
            this.pieces.clear();
            float mostRight = 0.0F;
            float mostBottom = 0.0F;

            for(int i = 0; i < coordinates.size(); ++i) {
                float[] xml = coordinates.get(i);
                // Each point goes from dp to px and is then multiplied by scale: at density 2 and
                // scale 1, (10, 5) becomes (20, 10).
                PointF p1 = new PointF(DensityUtil2.dp(xml[0]) * this.scale, DensityUtil2.dp(xml[1]) * this.scale);
                PointF p2 = new PointF(DensityUtil2.dp(xml[2]) * this.scale, DensityUtil2.dp(xml[3]) * this.scale);
                // Keeps the largest x and y over both endpoints. The figure is measured from 0,0,
                // so these become its width and height.
                mostRight = Math.max(Math.max(mostRight, p1.x), p2.x);
                mostBottom = Math.max(Math.max(mostBottom, p1.y), p2.y);
                StoreHousePiece piece = new StoreHousePiece(i, p1, p2, this.strokeColor, this.fillColor);
                piece.setStrokeWidth(this.strokeWidth);
                pieces.add(piece);
            }

            // Rounded up so the size covers fractional extents, e.g. 99.2 becomes 100.
            this.width = (int)Math.ceil((double)mostRight);
            this.height = (int)Math.ceil((double)mostBottom);
            if(needLayout) {
                this.requestLayout();
            }
    }

    private void startLoading() {
        this.loading = true;
        // start() divides by pieces.size(), so pieces must be non-empty when a refresh begins.
        loadingRunner.start();
        invalidate();
    }

    private void stopLoading() {
        this.loading = false;
        loadingRunner.stop();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progress = this.progress;
        int saveCount = canvas.save();
        int finish = pieces.size();

        for(int i = 0; i < finish; ++i) {
            canvas.save();
            StoreHousePiece piece = pieces.get(i);
            float toX = (float)this.offsetX + piece.position.x;
            float toY = (float)this.offsetY + piece.position.y;
            if(this.loading) {
                piece.getTransformation(this.getDrawingTime(), this.transformation);
                canvas.translate(toX, toY);
            } else {
                // With no pull progress a piece is not drawn at all; only its stroke width is
                // reset.
                if(progress == 0.0F) {
                    piece.setStrokeWidth(this.strokeWidth);
                    continue;
                }

                // Staggers the starts: with 10 pieces and dropRatio 0.7, piece 5 starts at 0.3 * 5
                // / 10 = 0.15.
                float startProgress = (1.0F - this.dropRatio) * (float)i / (float)finish;
                // The condition reduces to progress < dropRatio + startProgress (and not 1). Piece
                // 5 from the example above is in flight until 0.85 and drawn fully placed from
                // then on.
                if(progress != 1.0F && !(progress >= 1.0F - (1.0F - this.dropRatio - startProgress))) {
                    float value = 0.0F;
                    if(progress > startProgress) {
                        // value is 0 before the piece's start and reaches 1 after dropRatio more
                        // progress: at progress 0.5, piece 5 gets (0.5 - 0.15) / 0.7 = 0.5.
                        value = Math.min(1.0F, (progress - startProgress) / this.dropRatio);
                    }

                    float translationX = piece.translateX;
                    // The piece starts dropOffset above its spot and descends as value grows.
                    // Horizontally it moves in from its translateX offset.
                    float translationY = -this.dropOffset * (1.0F - value);
                    Matrix m = new Matrix();
                    // Rotation and scaling are applied about the origin before the move, so the
                    // piece spins and grows around its own origin and is then placed.
                    m.postRotate(value * 360.0F);
                    m.postScale(value, value);
                    m.postTranslate(toX + translationX * (1.0F - value), toY + translationY);
                    piece.setAlpha(this.pieceAlpha * value);
                    canvas.concat(m);
                } else {
                    canvas.translate(toX, toY);
                    piece.setAlpha(this.pieceAlpha);
                }
            }

            piece.draw(canvas);
            canvas.restore();
        }

        // While loading, each draw asks for the next one, so piece animations advance every frame
        // until stopLoading.
        if(this.loading) {
            invalidate();
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onReset(BaseFrameLayout frame) {
        this.stopLoading();

        for(int i = 0; i < this.pieces.size(); ++i) {
            pieces.get(i).setStrokeWidth(this.strokeWidth);
        }

    }

    @Override
    public void onRefreshPrepare(BaseFrameLayout frame) {
    }

    @Override
    public void onRefreshBegin(BaseFrameLayout frame) {
        this.startLoading();
    }

    @Override
    public void onRefreshComplete(BaseFrameLayout frame, boolean isSuccessful) {
        this.stopLoading();
    }

    @Override
    public void onPositionChange(final BaseFrameLayout frame, final boolean isUnderTouch, final byte status, final PtrIndicator ptrIndicator) {
        this.setProgress(Math.min(1.0F, ptrIndicator.getPercent()));
        invalidate();
    }

    /**
     * Every frameDelay ms, picks pieces in a rolling pattern and re-arms their animations. start()
     * derives the timing from the piece count.
     */
    class LoadingRunnable implements Runnable {
        private int     frame         = 0;
        private int     framesPerPiece = 0;
        private int     pieceCount     = 0;
        private int     frameDelay     = 0;
        private boolean running        = true;

        private LoadingRunnable() {
        }

        private void start() {
            this.running = true;
            this.frame = 0;
            // Example with 1000 ms and 20 pieces: frameDelay 50, framesPerPiece 1000 / 50 = 20,
            // pieceCount 20 / 20 + 1 = 2. loadingDuration must be at least the piece count, or
            // frameDelay is 0 and the next line divides by it.
            this.frameDelay = StoreHouseHeader.this.loadingDuration / StoreHouseHeader.this.pieces.size();
            this.framesPerPiece = StoreHouseHeader.this.defaultLoadingDuration / this.frameDelay;
            this.pieceCount = StoreHouseHeader.this.pieces.size() / this.framesPerPiece + 1;
            // Runs the first step at once instead of after a delay.
            this.run();
        }

        @Override
        public void run() {
            // Position of the current frame within a cycle of framesPerPiece frames.
            int frameModPieceCount = this.frame % this.framesPerPiece;

            int i;
            for(i = 0; i < this.pieceCount; ++i) {
                // Takes the same slot in each cycle up to the current frame. With 20 pieces and 20
                // frames per cycle, frame 3 re-arms only piece 3, since 23 is past frame 3.
                int frameNumber = frameModPieceCount + this.framesPerPiece * i;
                if(frameNumber <= this.frame) {
                    int index = frameNumber % StoreHouseHeader.this.pieces.size();
                    StoreHousePiece piece = StoreHouseHeader.this.pieces.get(index);
                    piece.setFillAfter(false);
                    piece.setFillEnabled(true);
                    piece.setFillBefore(false);
                    // The fill flags apply the transformation only while the animation runs, not
                    // before its start or after its end.
                    piece.setDuration((long)StoreHouseHeader.this.pieceDuration);
                    piece.setScaleRange(StoreHouseHeader.this.startScale, StoreHouseHeader.this.endScale);
                }
            }

            ++this.frame;
            // Reposts only while running; stop() also removes any queued post, so no step fires
            // after stopLoading.
            if(this.running) {
                StoreHouseHeader.this.postDelayed(this, (long)this.frameDelay);
            }

        }

        private void stop() {
            this.running = false;
            StoreHouseHeader.this.removeCallbacks(this);
        }
    }
}
