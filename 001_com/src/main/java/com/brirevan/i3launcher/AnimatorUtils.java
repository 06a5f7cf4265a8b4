/*
 * Null-tolerant helpers that start Android animators and that start, stop or poll groups of
 * sprites through the sprites' own start, stop and isRunning methods.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Animator helpers.
 */
public class AnimatorUtils {
  public static void startAnimator(Animator animator) {
    // Skipping an animator that is already started keeps a repeated call from restarting it from
    // the beginning.
    if (animator != null && !animator.isStarted()) {
      animator.start();
    }
  }

  public static void endAnimator(Animator animator) {
    if (animator != null && !animator.isRunning()) {
      animator.end();
    }
  }

  public static void startSprites(Sprite... sprites) {
    for (Sprite sprite : sprites) {
      sprite.start();
    }
  }

  public static void stopSprites(Sprite... sprites) {
    for (Sprite sprite : sprites) {
      sprite.stop();
    }
  }

  public static boolean isAnyRunning(Sprite... sprites) {
    // An empty argument list falls through to false.
    for (Sprite sprite : sprites) {
      if(sprite.isRunning()) {
        return true;
      }
    }

    return false;
  }

  public static boolean isAnimatorRunning(ValueAnimator animator) {
    return animator != null && animator.isRunning();
  }

  public static boolean isAnimatorStarted(ValueAnimator animator) {
    return animator != null && animator.isStarted();
  }
}
