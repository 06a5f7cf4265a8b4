/*
 * Abstract Drawable base that runs value animators supplied by a subclass and hands drawing to
 * drawSprite with one white, filled, anti-aliased paint. The first start calls createAnimators
 * once, then attaches each listener registered through putUpdateListener and starts every
 * animator. stop strips the listeners and ends the started animators, while the listener map is
 * kept so a later start attaches them again. Bounds are tracked in a separate field that is
 * updated on every bounds change.
 */
package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class SpinnerDrawable extends Drawable implements Animatable {
	
	 /**
	  * Null until the first start, and stays null if createAnimators returns null.
	  */
	 private ArrayList<ValueAnimator> animators ;
	 /**
	  * Set after the first createAnimators call so that call is never repeated, even when it
	  * returned null.
	  */
	 private boolean initialized;
	  /**
	   * Listeners live here rather than on the animators, so that start can attach them and stop
	   * can detach them repeatedly.
	   */
	  private HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener> updateListeners = 
			    new HashMap<ValueAnimator, ValueAnimator.AnimatorUpdateListener>();
	   private int alpha = 255;
	   /**
	    * Shared empty rect, so sizes read 0 before any bounds arrive; setBoundsValues replaces the
	    * field instead of mutating it, so this instance stays empty.
	    */
	   private static final Rect EMPTY_BOUNDS = new Rect();
	   protected Rect bounds ;
	   private Paint paint;
	   public SpinnerDrawable() { 
		   bounds = EMPTY_BOUNDS;
		   paint = new Paint();
		   paint.setColor(Color.WHITE);
		   paint.setStyle(Paint.Style.FILL);
		   paint.setAntiAlias(true);
		  }
	   public int getColor(){
		   return paint.getColor();
	   }
	
	
	
	public void setColor(int value) {
        paint.setColor(value);
    }
	
	
	  @Override
	  public void setAlpha(int alpha) {
	    this.alpha = alpha;
	  }

	  @Override
	  public void setColorFilter(ColorFilter cf) {}

	  @Override
	  public int getOpacity() {
	    return PixelFormat.OPAQUE;
	  }

	  public int getAlpha() {
	    return alpha;
	  }


	  @Override
	  public void draw(Canvas canvas) {
	    drawSprite(canvas, paint);
	  }

	
	  /**
	   * @see android.graphics.drawable.Animatable
	   */
	  @Override
	  public void start() {
	    initAnimators();
	    // No animators means there is nothing to start or invalidate.
	    if (animators == null) return;
	     // don't repeat any still running animations
	    if (isAnimatorStarted()) {
	      return;
	    }

	    startAnimators();
	    // Requests a redraw so the first frame shows without waiting for an update.
	    invalidateSelf();
	  }

	  private void startAnimators() {
	    for (int i = 0; i < animators.size(); i++) {
	      ValueAnimator animator = animators.get(i);
	      ValueAnimator.AnimatorUpdateListener updateListener = updateListeners.get(animator);
	      // An animator without a registered listener still starts, but it triggers no redraws
	      // through this class.
	      if (updateListener != null) animator.addUpdateListener(updateListener);
	      animator.start();
	    }
	  }

	  private void endAnimators() {
	    if (animators != null) {
	      for (ValueAnimator animator : animators) {
	        if (animator != null && animator.isStarted()) {
	          // Removing listeners before end keeps the final value update from reaching them, and
	          // stops the next start from attaching the same listener a second time.
	          animator.removeAllUpdateListeners();
	          animator.end();
	        }
	      }
	    }
	  }

	  private void initAnimators() {
	    if (!initialized) {
	      animators = createAnimators();
	      initialized = true;
	    }
	  }

	  /**
	   * @see android.graphics.drawable.Animatable
	   */
	  @Override
	  public void stop() {
	    endAnimators();
	  }

	  private boolean isAnimatorStarted() {
	    for (ValueAnimator animator : animators) {
	      return animator.isStarted();
	    }
	    return false;
	  }

	  /**
	   * @see android.graphics.drawable.Animatable
	   */
	  @Override
	  public boolean isRunning() {
	    // Reports false before the first start.
	    if (animators == null) return false;
	    for (ValueAnimator animator : animators) {
	      return animator.
	          isRunning();
	    }

	    return false;
	  }

	  public void putUpdateListener(ValueAnimator animator, ValueAnimator.AnimatorUpdateListener updateListener) {
	    updateListeners.put(animator, updateListener);
	  }

	  @Override
	  protected void onBoundsChange(Rect bounds) {
	    super.onBoundsChange(bounds);
	    applyBounds(bounds);
	  }

	  /**
	   * Apply the bounds to this Sprite. 
	   */
	  public void applyBounds(Rect bounds) {
		  setBoundsValues(bounds.left, bounds.top, bounds.right, bounds.bottom);
	  }

	  /**
	   * Utility method to apply the bounds parameters. 
	   */
	  public void setBoundsValues(int left, int top, int right, int bottom) {
	    bounds = new Rect(left, top, right, bottom);
	  }

	  /**
	   * Invalidate and redraw.
	   */
	  public void refresh() {
	    // Animator update listeners call this to redraw with their new values.
	    invalidateSelf();
	  }

	  /**
	   * Returns the bounds in Rect format.
	   */
	  public Rect getBoundsRect() {
	    return bounds;
	  }

	  /**
	   * Gets the sprite's bounds width. 
	   */
	  public int getBoundsWidth() {
	    return bounds.width();
	  }

	  /**
	   * Gets the sprite's bounds height.
	   */
	  public int getBoundsHeight() {
	    return bounds.height();
	  }

	  /**
	   * Gets the sprite's bounds centerX.
	   */
	  public int getCenterX() {
	    return bounds.centerX();
	  }

	  /**
	   * Gets the sprite's bounds centerY.
	   */
	  public int getCenterY() {
	    return bounds.centerY();
	  }

	  /**
	   * Gets the sprite's bounds exact centerX.
	   */
	  public float getExactCenterX() {
	    return bounds.exactCenterX();
	  }

	  /**
	   * Gets the sprite's bounds exact centerY.
	   */
	  public float getExactCenterY() {
	    return bounds.exactCenterY();
	  }

	  /**
	   * Animate SpinnerDrawable. Called once, on the first start.
	   *
	   * @see android.animation.ValueAnimator
	   * @see SpinnerDrawable#putUpdateListener(android.animation.ValueAnimator, android.animation.ValueAnimator.AnimatorUpdateListener)
	   * @return ArrayList of your animators.
	   */
	  public abstract ArrayList<ValueAnimator> createAnimators();

	  /**
	   * Implement your own drawing logic and draw on the canvas. 
	   */
	  public abstract void drawSprite(Canvas canvas, Paint paint);
	
}
