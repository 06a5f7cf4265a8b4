/*
 * Scales a child view by how far it sits from the center: position 0 gets the maximum scale, and
 * the scale falls linearly to the minimum at ±1, around pivots applied before each scale. The
 * Builder sets the minimum scale, maximum scale and pivots; the defaults are 0.8 and 1.0 around
 * the view center.
 */
package com.brirevan.i3launcher;

import android.view.View;

import com.brirevan.clockwidget.module.discrete.transform.Pivot;

/**
 * 缩放效果
 * target view根据滑动位置向四周缩放
 */
public class ScaleTransformer implements ViewTransformer {
    private float minScale = 0.8f;
    /**
     * Equals maxScale minus minScale once built; the default 0.2 matches 1.0 - 0.8.
     */
    private float scaleRange = 0.2f;

    private Pivot pivotX = Pivot.X.CENTER.create();
    private Pivot pivotY = Pivot.Y.CENTER.create();

    @Override
    public void transformPage(View view, float position) {
        pivotX.apply(view);
        pivotY.apply(view);

        // intensity is 1 - |position|. With the defaults, position 0.5 gives 0.8 + 0.2 * 0.5 =
        // 0.9, and position 2 gives 0.6, which is below minScale.
        float intensity = position >= 0 ? 1 - position : 1 + position;
        float scale = minScale + scaleRange * intensity;

        view.setScaleX(scale);
        view.setScaleY(scale);
    }

    public static class Builder {
        private ScaleTransformer target = new ScaleTransformer();
        private float maxScale = 1.0f;

        public Builder setMinScale(float minScale) {
            target.minScale = minScale;
            return this;
        }

        public Builder setMaxScale(float maxScale) {
            this.maxScale = maxScale;
            return this;
        }

        public Builder setPivotX(Pivot.X horizontalPivot) {
            return setPivotX(horizontalPivot.create());
        }

        public Builder setPivotX(Pivot pivotX) {
            checkAxis(pivotX, Pivot.AXIS_X);

            target.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(Pivot.Y verticalPivot) {
            return setPivotY(verticalPivot.create());
        }

        public Builder setPivotY(Pivot pivotY) {
            checkAxis(pivotY, Pivot.AXIS_Y);

            target.pivotY = pivotY;
            return this;
        }

        public ScaleTransformer build() {
            // The range is computed here, so setMinScale and setMaxScale may be called in any
            // order; min 0.5 and max 1.2 give a range of 0.7.
            target.scaleRange = maxScale - target.minScale;
            return target;
        }

        /**
         * setPivotX accepts only a pivot whose getAxis() is Pivot.AXIS_X, and setPivotY only
         * AXIS_Y. Anything else throws before the pivot is stored.
         */
        private void checkAxis(Pivot pivot, int targetAxis) {
            if (pivot.getAxis() != targetAxis) {
                throw new IllegalArgumentException("You passed a Pivot for wrong axis.");
            }
        }

    }
}
