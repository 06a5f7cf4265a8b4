/*
 * Draws six dots evenly spaced on a circle around the bounds' center, each painted with its entry
 * of the colors array. The constructor fixes dot size and orbit radius in pixels from dp constants
 * times the scale. createAnimators builds a looping scale and alpha animator pair per dot and
 * registers each listener through putUpdateListener, so the base class attaches them on start, and
 * every update asks for a redraw through refresh.
 */
package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Six balls spin fade animation.
 */

public class BallSpinFadeDrawable extends SpinnerDrawable {
	  private static final int DOT_SIZE_DP = 9;
	  private static final int DOT_SPACING_DP = 1;
	  public static final float DEFAULT_SCALE = 1.0f;
	  public static final int MAX_ALPHA = 255;
	  private float scale = 1f;
	  private static final String TAG = "BallSpinFadeAnimation" ;
	  private int totalSize;
	  private int dotSize;
	  private int spacing;
	  private int orbitRadius;
	  float[] scaleValues = {1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f};
	  final int[] alphaValues =  {255, 255, 255, 255, 255, 255};
	  int[] colors = new int[6];
 
	  
      private Context context;
	  
	  
	  public BallSpinFadeDrawable(Context context,int[] colors,float scale) {
	    this.context=context;
	    this.colors = colors;
	    this.scale = scale;
	    // Sizes scale together: for a 9 dp size of 18 px, a 1 dp spacing of 2 px and scale 0.9,
	    // dotSize is 16, spacing 1, orbitRadius 17 and totalSize 50.
	    dotSize = (int) (this.scale * UiCommonUtil.dpToPx(context, DOT_SIZE_DP));
	    spacing = (int) (this.scale * UiCommonUtil.dpToPx(context, DOT_SPACING_DP));
	    orbitRadius = dotSize + spacing;
	    totalSize = orbitRadius * 2 + dotSize;
	  }
	  
	  public BallSpinFadeDrawable(Context context,int[] colors) {
		  this(context,colors,DEFAULT_SCALE);
	  }
	  
	  @Override 
	  public void drawSprite(Canvas canvas, Paint paint) {
	    float angle = 60;
	    float startAngle = 30f;
	    // Dot i sits at 30 + 60 * i degrees, giving 30, 90, 150, 210, 270 and 330, so colors must
	    // hold at least six entries; save and restore undo each translate so the offsets don't
	    // accumulate.
	    for (int i = 0; i < 6; i++) {
	    		
	      canvas.save();
	      DotPosition dotPosition = getDotPosition(angle * i + startAngle);
	      canvas.translate(dotPosition.x, dotPosition.y);
	      paint.setColor(colors[i]);
	      // The radius uses integer division, so an odd dotSize such as 17 yields 8.
	      canvas.drawCircle(0, 0, dotSize / 2, paint);
	      canvas.restore();
	    }
	  }

	  private DotPosition getDotPosition(double rotateAngle) {
	    int intX = getBoundsWidth() / 2;
	    int intY = getBoundsHeight() / 2;

	    // point on the orbit around the bounds' center at the given angle in degrees
	    double x = intX + orbitRadius * Math.cos(rotateAngle * Math.PI * 2 / 360);
	    // Degrees become radians via angle * 2π / 360, and because the canvas y axis points down,
	    // 90 degrees lands directly below the center.
	    double y = intY + orbitRadius * Math.sin(rotateAngle * Math.PI * 2 / 360);

	    return new DotPosition((float) x, (float) y);
	  }
	  
	  /** Dot position with x and y coordinate. */
	  final class DotPosition {
	    public float x;
	    public float y;

	    public DotPosition(float x, float y) {
	      this.x = x;
	      this.y = y;
	    }
	  }
	  
	  
	  @Override 
	  public ArrayList<ValueAnimator> createAnimators() {
		  
		    Logger.info(TAG, "onCreateAnimators ---");
		    final int ANIMATION_DURATION = 1000;
		    // Only the first six delays are read, so the dots start 120 ms apart, from 0 to 600
		    // ms.
		    final int startDelays[] = {0, 120, 240, 360, 480, 600, 720, 780, 840};
		    ArrayList<ValueAnimator> animators = new ArrayList<ValueAnimator>();
		    
		    // Each index gets a scale animator going 1 to 0.4 to 1 and an alpha animator going 255
		    // to 0 to 255, both lasting 1000 ms and repeating forever, added as a pair, so the
		    // list holds twelve animators.
		    for (int i = 0; i < 6; i++) {
		    	final int index = i;
		    	ValueAnimator scaleAnim = ValueAnimator.ofFloat(new float[]{
		    		1.0f, 0.4f, 1.0f
		    		});
			    scaleAnim.setDuration(ANIMATION_DURATION);
			    scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
			    scaleAnim.setStartDelay(startDelays[index]);
		    	putUpdateListener(scaleAnim, new ValueAnimator.AnimatorUpdateListener() {

			      @Override
			      public void onAnimationUpdate(ValueAnimator animation) {
			        Logger.debug(TAG, "scaleAnim onAnimationUpdate");
			        scaleValues[index] = (Float) animation.getAnimatedValue();
			        BallSpinFadeDrawable.this.refresh();
			      }
			    });
			    
		    	ValueAnimator alphaAnim = ValueAnimator.ofInt(new int[]{
		    		MAX_ALPHA, 0, MAX_ALPHA
		    	});
			    alphaAnim.setDuration(ANIMATION_DURATION);
			    alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
			    alphaAnim.setStartDelay(startDelays[index]);
			    
			    putUpdateListener(alphaAnim, new ValueAnimator.AnimatorUpdateListener() {

				      @Override
				      public void onAnimationUpdate(ValueAnimator animation) {
				        Logger.debug(TAG, "alphaAnim onAnimationUpdate");
				        int alpha = (Integer) animation.getAnimatedValue();
				        alphaValues[index] = alpha;
				        BallSpinFadeDrawable.this.refresh();
				      }
				    });
			    
			    animators.add(scaleAnim);
			    animators.add(alphaAnim);
		    }

		    return animators;

		  }

	
	
	  
	  
	  
}
