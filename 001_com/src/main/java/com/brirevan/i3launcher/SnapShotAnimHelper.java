/*
 * Plays the shrink animation shown after a burst, using four image views that all show the same
 * bitmap. The constructor builds three shrink sets that scale the second, third and fourth views
 * to 0.3 while moving each 100 right and 114 down, over 400, 350 and 300 ms. It also builds three
 * 200 ms slide sets that move the same views to translationX 360. startSnapAnimation shows the
 * views, sets the bitmap and runs the shrink sets, while the first view stays static. Only the 400
 * ms set carries the listener, so the end callback comes after the longest shrink finishes.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.widget.ImageView;

/**
 * 快拍之后的统一动画播放的帮助类
 */
public class SnapShotAnimHelper {


    private static final String TAG = "SnapShotAnimHelper";


    /**
     * Despite their names these sets animate the second, third and fourth views respectively.
     */
    private AnimatorSet firstImageAnimSet;
    private AnimatorSet secondImageAnimSet;
    private AnimatorSet thirdImageAnimSet;

    /**
     * Slide sets use the same view mapping as the shrink sets and run only through
     * startSlideAnimation.
     */
    private AnimatorSet firstImageSlideSet;
    private AnimatorSet secondImageSlideSet;
    private AnimatorSet thirdImageSlideSet;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView fourthImage;

    public SnapShotAnimHelper(ImageView firstImage, ImageView secondImage, ImageView thirdImage, ImageView fourthImage) {
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;

        initAnimations();
    }


    /**
     * 播放快拍缩小动画
     */
    public void startSnapAnimation(Bitmap bitmap){

        firstImage.setVisibility(View.VISIBLE);
        secondImage.setVisibility(View.VISIBLE);
        thirdImage.setVisibility(View.VISIBLE);
        fourthImage.setVisibility(View.VISIBLE);

        firstImage.setImageBitmap(bitmap);
        secondImage.setImageBitmap(bitmap);
        thirdImage.setImageBitmap(bitmap);
        fourthImage.setImageBitmap(bitmap);

        // The listener is added again on every call; the animStarted flag in animListener keeps
        // each run down to a single end callback.
        firstImageAnimSet.addListener(animListener);

        // All three start together; the shorter sets finish first, so the listener on the 400 ms
        // set fires last.
        firstImageAnimSet.start();
        secondImageAnimSet.start();
        thirdImageAnimSet.start();

    }

    /**
     * Each slide gives only an end value, so it starts from wherever the shrink left the view
     * (translationX 100) and ends at 360.
     */
    public void startSlideAnimation() {
        firstImageSlideSet.start();
        secondImageSlideSet.start();
        thirdImageSlideSet.start();
    }

    private void initAnimations() {
        firstImageAnimSet = new AnimatorSet();
        ObjectAnimator zoomOutX1 = ObjectAnimator.ofFloat(secondImage, "scaleX", 1, 0.3f);
        ObjectAnimator zoomOutY1 = ObjectAnimator.ofFloat(secondImage, "scaleY", 1, 0.3f);
        ObjectAnimator moveX1 = ObjectAnimator.ofFloat(secondImage, "translationX", 0, 100);
        ObjectAnimator moveY1 = ObjectAnimator.ofFloat(secondImage, "translationY", 0, 114);

        // A duration set on an AnimatorSet applies to all its children, so all four animators run
        // for 400 ms.
        firstImageAnimSet.setDuration(400);
        firstImageAnimSet.setInterpolator(new FastOutLinearInInterpolator());

        firstImageAnimSet
                .play(zoomOutX1)
                .with(zoomOutY1)
                .with(moveX1)
                .with(moveY1);

        firstImageSlideSet = new AnimatorSet();
        ObjectAnimator slideAnim1 = ObjectAnimator.ofFloat(secondImage,"translationX",360);
        // Here the duration is set on the child, and the set carries only the interpolator.
        slideAnim1.setDuration(200);
        firstImageSlideSet.setInterpolator(new FastOutLinearInInterpolator());
        firstImageSlideSet.play(slideAnim1);

        secondImageAnimSet = new AnimatorSet();
        ObjectAnimator zoomOutX2 = ObjectAnimator.ofFloat(thirdImage, "scaleX", 1, 0.3f);
        ObjectAnimator zoomOutY2 = ObjectAnimator.ofFloat(thirdImage, "scaleY", 1, 0.3f);
        ObjectAnimator moveX2 = ObjectAnimator.ofFloat(thirdImage, "translationX", 0, 100);
        ObjectAnimator moveY2 = ObjectAnimator.ofFloat(thirdImage, "translationY", 0, 114);

        secondImageAnimSet.setDuration(350);
        secondImageAnimSet.setInterpolator(new FastOutLinearInInterpolator());
        secondImageAnimSet
                .play(zoomOutX2).with(zoomOutY2)
                .with(moveX2)
                .with(moveY2);

        secondImageSlideSet = new AnimatorSet();
        ObjectAnimator slideAnim2 = ObjectAnimator.ofFloat(thirdImage,"translationX",360);
        slideAnim2.setDuration(200);
        secondImageSlideSet.setInterpolator(new FastOutLinearInInterpolator());
        secondImageSlideSet.play(slideAnim2);

        thirdImageAnimSet = new AnimatorSet();
        ObjectAnimator zoomOutX3 = ObjectAnimator.ofFloat(fourthImage, "scaleX", 1, 0.3f);
        ObjectAnimator zoomOutY3 = ObjectAnimator.ofFloat(fourthImage, "scaleY", 1, 0.3f);
        ObjectAnimator moveX3 = ObjectAnimator.ofFloat(fourthImage, "translationX", 0, 100);
        ObjectAnimator moveY3 = ObjectAnimator.ofFloat(fourthImage, "translationY", 0, 114);

        thirdImageAnimSet.setDuration(300);
        thirdImageAnimSet.setInterpolator(new FastOutLinearInInterpolator());
        thirdImageAnimSet.play(zoomOutX3)
                .with(zoomOutY3)
                .with(moveX3)
                .with(moveY3);

        thirdImageSlideSet = new AnimatorSet();
        ObjectAnimator slideAnim3 = ObjectAnimator.ofFloat(fourthImage,"translationX",360);
        slideAnim3.setDuration(200);
        thirdImageSlideSet.setInterpolator(new FastOutLinearInInterpolator());
        thirdImageSlideSet.play(slideAnim3);

    }

    /**
     * Resets all four views to no bitmap and GONE; each view is null-checked on its own.
     */
    public void clearImages() {
        if (firstImage != null) {
            firstImage.setImageBitmap(null);
            firstImage.setVisibility(View.GONE);
        }
        if (secondImage != null) {
            secondImage.clearAnimation();
            secondImage.setImageBitmap(null);
            secondImage.setVisibility(View.GONE);
        }
        if (thirdImage != null) {
            thirdImage.clearAnimation();
            thirdImage.setImageBitmap(null);
            thirdImage.setVisibility(View.GONE);
        }
        if (fourthImage != null) {
            fourthImage.clearAnimation();
            fourthImage.setImageBitmap(null);
            fourthImage.setVisibility(View.GONE);
        }
    }

    private AnimEndListener animEndListener;

    public void setAnimEndListener(AnimEndListener listener){
        this.animEndListener = listener;
    }

    /**
     * Implemented by CameraProxy, which releases the camera and launches the camera app when
     * called.
     */
    public interface AnimEndListener{
        /**
         * 快拍动画结束的回调
         */
        void onSnapAnimationEnd();
    }

    /**
     * Attached only to the first shrink set, in startSnapAnimation.
     */
    private Animator.AnimatorListener animListener = new Animator.AnimatorListener() {

        // The end callback fires only after a matching start and then resets the flag, so a
        // listener registered twice still reports one end per run.
        boolean animStarted = false;
        @Override
        public void onAnimationStart(Animator animation) {
            Logger.debug(TAG, "onAnimationStart");
            animStarted = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Logger.debug(TAG, "onAnimationEnd animStart: " + animStarted);

            if (animStarted) {
                animStarted = false;

                if (animEndListener != null) {
                    animEndListener.onSnapAnimationEnd();
                }
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel only logs; Animator calls onAnimationEnd after a cancel, so the end callback
            // is still delivered.
            Logger.debug(TAG, "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Logger.debug(TAG, "onAnimationRepeat");
        }
    };
}
