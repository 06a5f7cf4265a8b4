/*
 * Two-valued sign for movement along a scroll axis, where START stands for negative values and END
 * for positive ones. applyTo turns a magnitude into a signed delta, sameAs tests the sign of a
 * delta, reverse swaps the two, and fromDelta maps 0 to START.
 */
package com.brirevan.clockwidget.module.discrete;

enum Direction {

    START {
        @Override
        public Direction reverse() {
            return END;
        }

        @Override
        public int applyTo(int value) {
            return value * -1;
        }

        // Zero matches neither START nor END through sameAs, even though fromDelta(0) returns
        // START.
        @Override
        public boolean sameAs(int value) {
            return value < 0;
        }
    },

    END {
        @Override
        public Direction reverse() {
            return START;
        }

        @Override
        public int applyTo(int value) {
            return value;
        }

        @Override
        public boolean sameAs(int value) {
            return value > 0;
        }
    };

    public abstract Direction reverse();

    public abstract int applyTo(int value);

    public abstract boolean sameAs(int value);

    public static Direction fromDelta(int delta) {
        return delta > 0 ? END : START;
    }
}
