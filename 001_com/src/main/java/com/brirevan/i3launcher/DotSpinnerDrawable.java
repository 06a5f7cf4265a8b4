package com.brirevan.i3launcher;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;

/**
 * <p> Class that draws an animated 18 dot spinner.
 * <p> Comprised of 18 {@link Sprite}s, each started with a growing delay.
 */
public class DotSpinnerDrawable extends SpriteContainer {
  private final int DOT_COUNT = 18;
  private final int DELAY_STEP_MS = 100;

  private boolean layoutEnabled = true;

  public DotSpinnerDrawable(Context context) {
    super(context);
  }

  @Override public Sprite[] createSprites() {
    Dot[] dots = new Dot[DOT_COUNT];

    for (int i=0; i < dots.length; i++) {
      dots[i] = new Dot(context);
      // Delays run 0 to 1700 ms in 100 ms steps, matching the 1700 ms duration of each Dot.
      dots[i].setDelay(i * DELAY_STEP_MS);
    }

    return dots;
  }

  @Override protected void onBoundsChange(Rect bounds) {
    // When layout is disabled the superclass never sees the bounds change at all.
    if (layoutEnabled) {
      super.onBoundsChange(bounds);
    }
  }

  /**
   * Checks if layout is enabled.
   *
   * @return enabled
   */
  public boolean isLayoutEnabled() {
    return layoutEnabled;
  }

  /**
   * Setting to false makes bounds changes skip the dot layout.
   *
   * @param enabled whether bounds changes lay the dots out
   */
  public void setLayoutEnabled(boolean enabled) {
    this.layoutEnabled = enabled;
  }

  /**
   * Lays all dots out based on available width, height and the size of each dot.
   *
   * @param dotSize bounds per dot
   * @param availableWidth Available width
   * @param availableHeight Available height
   */
  public void layoutDots(int dotSize, int availableWidth, int availableHeight) {
    // The center ignores any left/top offset of the available area.
    int centerX = availableWidth / 2;
    int centerY = availableHeight / 2;
    for (int i = 0; i < getChildCount(); i++) {
      Sprite dot = getChild(i);

      // Every dot gets the same square of side 4 * dotSize around the center; dotSize 10 in 100 x
      // 100 gives (10, 10, 90, 90).
      int left = centerX - 2 * dotSize;
      int top = centerY - 2 * dotSize;
      int right = centerX + 2 * dotSize;
      int bottom = centerY + 2 * dotSize;

      dot.setBoundsValues(left, top, right, bottom);
    }

    invalidateSelf();
  }

  /**
   * The Dot to be displayed in Spinner.
   */
  class Dot extends CircleSprite {
    private static final String TAG = "Dot";

    private Dot(Context context) {
      super(context);
      setInitialFraction(0);
    }

    @Override public ValueAnimator createAnimators() {
      float fractions[] = new float[] { 0.0f, 1f };
      // Runs from 1 to 0 across the whole 1700 ms.
      return new AnimatorBuilder(this)
          .setFloatValues(fractions, new float[]{1.0f, 0f})
          .setDuration(1700L)
          .build();
    }
  }
}
