/*
 * Sets a View's pivot point on one axis from a stored offset. An offset of zero or more is a pixel
 * position, and two negative sentinels stand for the centre and the far edge. The X and Y enums
 * build the preset pivots, and apply resolves the sentinels against the view's current size each
 * time it runs.
 */
package com.brirevan.clockwidget.module.discrete.transform;

import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Pivot {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Axis {}
    public static final int AXIS_X = 0;
    public static final int AXIS_Y = 1;

    /**
     * The sentinels are negative so they cannot clash with a real pixel offset. Any other negative
     * value falls through to the default case and is used as a raw position.
     */
    private static final int OFFSET_CENTER = -1;
    private static final int OFFSET_END = -2;

    /**
     * Only AXIS_X or AXIS_Y take effect; any other value makes apply leave the view unchanged.
     */
    private int axis;

    private int offset;

    public Pivot(@Axis int axis, int offset) {
        this.axis = axis;
        this.offset = offset;
    }

    /**
     * 对目标 View 设置 Pivot 设置
     * @param view View
     */
    public void apply(View view) {
        // Sizes are read at call time, so before layout getWidth and getHeight return 0 and both
        // sentinels resolve to pivot 0.
        if (axis == AXIS_X) {
            switch (offset) {
                case OFFSET_END:
                    view.setPivotX(view.getWidth());
                    break;
                case OFFSET_CENTER:
                    // For a view 200 px wide, CENTER gives pivot 100 and END gives 200.
                    view.setPivotX(0.5f * view.getWidth());
                    break;
                default:
                    view.setPivotX(offset);
                    break;
            }
        } else if (axis == AXIS_Y) {
            switch (offset) {
                case OFFSET_END:
                    view.setPivotY(view.getHeight());
                    break;
                case OFFSET_CENTER:
                    view.setPivotY(0.5f * view.getHeight());
                    break;
                default:
                    view.setPivotY(offset);
                    break;
            }
        }
    }

    public @Axis int getAxis() {
        return axis;
    }

    public enum X {
        LEFT {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, OFFSET_CENTER);
            }
        },
        RIGHT {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_X, OFFSET_END);
            }
        };

        public abstract Pivot create();
    }

    public enum Y {
        TOP {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, 0);
            }
        },
        CENTER {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, OFFSET_CENTER);
            }
        },
        BOTTOM {
            @Override
            public Pivot create() {
                return new Pivot(AXIS_Y, OFFSET_END);
            }
        };

        public abstract Pivot create();
    }
}
