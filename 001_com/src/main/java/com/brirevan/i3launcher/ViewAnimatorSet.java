/*
 * Groups animators so they start together with a shared duration, interpolator and listener, and
 * reports a single start and end for the group. Additions and settings are ignored once started.
 * start applies the settings to every animator and installs listenerAdapter. The adapter forwards
 * only the first start, then forwards the end once the number of ends equals the number of
 * animators, and clears started so the set can run again.
 */
package com.brirevan.i3launcher;

import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;

public class ViewAnimatorSet {
  final ArrayList<ViewPropertyAnimatorCompat> animators =
          new ArrayList<ViewPropertyAnimatorCompat>();

  /**
   * -1 means no duration was set; start overrides animator durations only when this is >= 0, so 0
   * is applied.
   */
  private long duration = -1;
  private Interpolator interpolator;
  ViewPropertyAnimatorListener listener;

  private boolean started; // 是否启动动画

  /**
   * 添加动画
   */
  public ViewAnimatorSet add(ViewPropertyAnimatorCompat animator) {
    if (!started) {
      animators.add(animator);
    }
    return this;
  }

  public ViewAnimatorSet playSequentially(
          ViewPropertyAnimatorCompat a1, ViewPropertyAnimatorCompat a2) {

    animators.add(a1);
    // a2's delay is a1's duration as read now: 300 ms gives a 300 ms delay, which a later
    // setDuration on the set does not change.
    a2.setStartDelay(a1.getDuration());
    animators.add(a2);
    return this;
  }

  /**
   * 启动所有动画,统一应用已设置的时长、插值器和监听器
   */
  public void start() {
    if (started) {
      return;
    }
    for (ViewPropertyAnimatorCompat animator : animators) {
      if (duration >= 0) {
        animator.setDuration(duration);
      }
      if (interpolator != null) {
        animator.setInterpolator(interpolator);
      }
      if (listener != null) {
        // Each animator gets the shared adapter rather than listener, so the caller sees events
        // for the group as a whole.
        animator.setListener(listenerAdapter);
      }
      animator.start();
    }
    started = true;
  }

  public void cancel() {
    if (!started) {
      return;
    }
    for (ViewPropertyAnimatorCompat animator : animators) {
      animator.cancel();
    }
    started = false;
  }

  public ViewAnimatorSet setDuration(long duration) {
    if (!started) {
      this.duration = duration;
    }
    return this;
  }

  public ViewAnimatorSet setInterpolator(Interpolator interpolator) {
    if (!started) {
      this.interpolator = interpolator;
    }
    return this;
  }

  public ViewAnimatorSet setListener(ViewPropertyAnimatorListener listener) {
    if (!started) {
      this.listener = listener;
    }

    return this;
  }

  /**
   * Called by listenerAdapter once every animator has ended.
   */
  void resetStarted() {
    started = false;
  }

  private final ViewPropertyAnimatorListenerAdapter listenerAdapter =
      new ViewPropertyAnimatorListenerAdapter() {
        private int endedCount = 0;
        private boolean animationStarted = false;

        @Override
        public void onAnimationStart(View view) {
          if (animationStarted) {
            return;
          }
          animationStarted = true;
          if (listener != null) {
            listener.onAnimationStart(null);
          }
        }

        void reset() {
          endedCount = 0;
          animationStarted = false;
          resetStarted();
        }

        @Override
        public void onAnimationEnd(View view) {
          endedCount++;
          // With three animators, the third end fires listener.onAnimationEnd(null), and reset
          // then clears the counters and started.
          if (endedCount == animators.size()) {
            if (listener != null) {
              listener.onAnimationEnd(null);
            }
            reset();
          }
        }
      };
}
