/*
 * Shows a bitmap as a full-screen preview that grows out of a strip at the top of the screen, then
 * shrinks back and removes the layout from its parent. A caller attaches the layout, calls
 * showPreviewImage to place the image at the start rectangle, then calls scheduleEnterAnimation.
 * That method waits for the first layout pass to size the image and run the scale-up. Clicking the
 * image runs the scale-down, and its end hides the image and detaches the layout. Both animations
 * share the animationIdle flag, which keeps one from starting while the other is running.
 */
package com.brirevan.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ScreenUtil;

public class PreviewLayout extends RelativeLayout {

  private static final String TAG = "PreviewLayout";

  /**
   * Duration in milliseconds of both the scale-up set and the scale-down set.
   */
  public static final long animationDuration = 300;
  /**
   * Rectangle the image starts from and returns to; only its left and top are read, as positions.
   * The constructor sets it to the middle three quarters of the screen width, so a 1080 px wide
   * screen gives left 135 and right 945.
   */
  private Rect startBounds;
  /**
   * Only left and top (0, 0) are read, as the corner the scaled-up image moves to.
   */
  private Rect finalBounds = new Rect(0, 0, 320, 360);
  private ImageView scalableImageView;
  private View backgroundView;
  private Context context;
  private AnimatorSet scaleDownAnimator;
  /**
   * Set false in each animation's onAnimationStart and true in its onAnimationEnd; both start
   * methods return early while it is false.
   */
  private boolean animationIdle = true;

  public PreviewLayout(Context context) {
    this(context, null);
  }

  public PreviewLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PreviewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    setUpViews(context);
    startBounds = new Rect(ScreenUtil.getScreenWidth(this.context) / 8, 0,
        ScreenUtil.getScreenWidth(this.context) * 7 / 8, 320);
  }

  private void setUpViews(Context context) {
    LayoutInflater.from(context).inflate(AppResources14.layout.layout_preview, this, true);
    backgroundView = findViewById(AppResources14.id.background_view);
    scalableImageView = (ImageView) findViewById(AppResources14.id.scalable_image_view);
    // The pivot sits at the top-left corner, so scaling grows the image right and down and the
    // animated X/Y stays its top-left corner.
    scalableImageView.setPivotX(0);
    scalableImageView.setPivotY(0);
    scalableImageView.setScaleType(ImageView.ScaleType.FIT_XY);
    scalableImageView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        startScaleDownAnimation();
      }
    });
  }

  /**
   * Returning true consumes every touch, so views beneath the preview get none while it is
   * attached.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // just eat touch events
    return true;
  }

  /**
   * Does nothing when the layout is already detached; otherwise it expects the parent to be a
   * ViewGroup.
   */
  public void removeFromParent() {
    if (getParent() == null) {
      return;
    }
    ViewGroup parentViewGroup = (ViewGroup) getParent();
    parentViewGroup.removeView(this);
  }

  /**
   * Positions the image at startBounds' top-left corner, so call this before
   * scheduleEnterAnimation for the scale-up to start there.
   */
  public void showPreviewImage(Bitmap previewImage, float x, float y) {
    Logger.debug(TAG, "mStartBounds = " + startBounds);
    scalableImageView.setX(startBounds.left);
    scalableImageView.setY(startBounds.top);
    scalableImageView.setImageBitmap(previewImage);
  }

  /**
   * Delays the scale-up until the view has been laid out. The image is sized to 3/4 of the screen
   * width and 7/9 of its height, so a 1080x1920 screen gives 810x1493 after integer division.
   */
  public void scheduleEnterAnimation() {
    getViewTreeObserver().addOnGlobalLayoutListener(
        new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            Logger.debug(TAG, "onGlobalLayout");
            LayoutParams imgParam = new LayoutParams(
                ScreenUtil.getScreenWidth(context) * 3 / 4,
                ScreenUtil.getScreenHeight(context) * 7 / 9
            );
            scalableImageView.setLayoutParams(imgParam);
            startScaleUpAnimation();
            // Removing the listener inside its first callback makes it run once, so the extra
            // layout pass caused by setLayoutParams does not restart the animation.
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
          }
        }
    );
  }

  private void startScaleUpAnimation() {
    if (!animationIdle) {
      return;
    }
    final AnimatorSet scaleUpAnimator = new AnimatorSet();
    Logger.debug(TAG, "startBounds = " + startBounds + ",finalBounds = " + finalBounds);
    // With no start rectangle there is nothing to animate from, so the preview is dropped.
    if (startBounds == null) {
      removeFromParent();
      return;
    }
    // The background fades in while the image moves from startBounds' corner to finalBounds'
    // corner. The single-value scale animators run from the image's current scale to the fixed
    // factor on each axis.
    scaleUpAnimator.playTogether(
        ObjectAnimator
            .ofFloat(backgroundView, View.ALPHA, 0, 1),
        ObjectAnimator
            .ofFloat(scalableImageView, View.X, startBounds.left, finalBounds.left),
        ObjectAnimator
            .ofFloat(scalableImageView, View.Y, startBounds.top, finalBounds.top),
        ObjectAnimator
            .ofFloat(scalableImageView, View.SCALE_X, 1.3333334F),
        ObjectAnimator
            .ofFloat(scalableImageView, View.SCALE_Y, 1.2857143F)
    );
    scaleUpAnimator.setDuration(animationDuration);
    scaleUpAnimator.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        scalableImageView.setVisibility(VISIBLE);
        animationIdle = false;
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animationIdle = true;
      }
    });
    scaleUpAnimator.start();
  }

  /**
   * This is also the image's click handler. From wherever the image is, it fades the background
   * out, moves the image back to startBounds' corner and returns its scale to 1.
   */
  public void startScaleDownAnimation() {
    if (!animationIdle) {
      return;
    }
    Logger.debug(TAG,
        "startScaleDownAnimation startBounds = " + startBounds + ",finalBounds = " + finalBounds);
    if (backgroundView == null || scalableImageView == null || startBounds == null) {
      Logger.warning(TAG, "startScaleDownAnimation on null object");
      return;
    }
    scaleDownAnimator = new AnimatorSet();
    scaleDownAnimator
        .playTogether(ObjectAnimator.ofFloat(backgroundView, View.ALPHA, 1, 0),
            ObjectAnimator.ofFloat(scalableImageView, View.X, startBounds.left),
            ObjectAnimator.ofFloat(scalableImageView, View.Y, startBounds.top),
            ObjectAnimator.ofFloat(scalableImageView, View.SCALE_X, 1),
            ObjectAnimator.ofFloat(scalableImageView, View.SCALE_Y, 1));

    scaleDownAnimator.setDuration(animationDuration);
    scaleDownAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        animationIdle = false;
        Logger.info(TAG, "mScalableImageView VISIBLE");
        scalableImageView.setVisibility(VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        animationIdle = true;
        // After the animation ends the image is hidden and the layout detached, so reuse needs a
        // new attach, showPreviewImage and scheduleEnterAnimation.
        scalableImageView.setVisibility(GONE);
        removeFromParent();
      }
    });
    scaleDownAnimator.start();
  }
}
