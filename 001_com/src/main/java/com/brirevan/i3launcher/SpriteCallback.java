package com.brirevan.i3launcher;

/**
 * Lifecycle callback methods for a {@link Sprite}
 */
public interface SpriteCallback {

  /**
   * Called when the animation has begun.
   */
  public void onBegin();

  /**
   * Called when the animation has ended.
   */
  public void onEnd();
}
