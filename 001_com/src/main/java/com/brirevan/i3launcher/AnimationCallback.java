package com.brirevan.i3launcher;

/**
 * Animation lifecycle callback.
 */
public interface AnimationCallback {
  /**
   * Called when the animation is started.
   */
  public void onStart();

  /**
   * Called when the animation is stopped.
   */
  public void onStop();
}
