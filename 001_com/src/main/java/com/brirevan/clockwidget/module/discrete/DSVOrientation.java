/*
 * Supplies per-axis geometry for a discrete scroll layout: each enum constant builds an
 * OrientationHelper, so code that holds a helper need not branch on orientation. HorizontalHelper
 * works on x, left, right and width, and VerticalHelper works on y, top, bottom and height; the
 * methods that move or copy a point keep the other coordinate unchanged. Neither helper has
 * fields, so a helper carries no state between calls. When a point is moved by direction, the sign
 * comes from Direction.applyTo before the coordinate changes.
 */
package com.brirevan.clockwidget.module.discrete;

import android.graphics.Point;
import android.view.View;

import com.brirevan.i3launcher.RecyclerLayoutHelper;

public enum DSVOrientation {
    HORIZONTAL {
        @Override
        OrientationHelper createHelper() {
            return new HorizontalHelper();
        }
    },
    VERTICAL {
        @Override
        OrientationHelper createHelper() {
            return new VerticalHelper();
        }
    };

    /**
     * Each call constructs a new helper with new, so two calls never return the same object.
     */
    abstract OrientationHelper createHelper();

    /**
     * Parameter names in this contract differ from the implementations: isWithinBounds's amount
     * and boundThreshold are read there as half width and half height, and width and height as the
     * layout size and view size on the active axis.
     */
    interface OrientationHelper {

        void shiftPoint(final Point point, int amount, Point dX);

        void shiftPointByDirection(Direction direction, int amount, Point point);

        void applyScroll(int amount, RecyclerLayoutHelper layoutManager);

        /**
         * All three select methods return the argument for the helper's own axis, so a caller
         * passes both the x and y values and gets back one.
         */
        int selectFallback(int horizontal, int vertical);

        int selectPosition(int horizontal, int vertical);

        int selectOffset(int horizontal, int vertical);

        boolean isVertical();

        boolean isHorizontal();

        float calculateDistance(final Point center, float x, float y);

        boolean isWithinBounds(Point point, int amount, int boundThreshold, int width, int height);

        int reverseAdjust(final int amount);

        int adjustScroll(final int amount);

        boolean hasScrollableContent(DiscreteScrollLayoutManager layoutManager);
    }

    public static class HorizontalHelper implements OrientationHelper {
        protected HorizontalHelper() {
        }

        /**
         * Writes the result into dX and leaves point untouched; e.g. point (100, 50) with amount
         * 30 gives dX = (70, 50).
         */
        @Override
        public void shiftPoint(final Point point, int amount, Point dX) {
            dX.set(point.x - amount, point.y);
        }

        @Override
        public void applyScroll(int amount, RecyclerLayoutHelper layoutManager) {
            layoutManager.offsetChildrenHorizontal(amount);
        }

        /**
         * Returns 0 here and amount in VerticalHelper, while adjustScroll does the reverse, so
         * each of the pair yields a non-zero value only on its own axis.
         */
        @Override
        public int reverseAdjust(final int amount) {
            return 0;
        }

        @Override
        public int selectFallback(int horizontal, int vertical) {
            return horizontal;
        }

        @Override
        public int selectPosition(int horizontal, int vertical) {
            return horizontal;
        }

        @Override
        public int selectOffset(int horizontal, int vertical) {
            return horizontal;
        }

        @Override
        public boolean isVertical() {
            return false;
        }

        @Override
        public boolean isHorizontal() {
            return true;
        }

        /**
         * Signed distance along x from center, negative before it; e.g. center.x 540 and x 300
         * give -240. The y argument is not read.
         */
        @Override
        public float calculateDistance(final Point center, float x, float y) {
            return x - center.x;
        }

        @Override
        public int adjustScroll(final int amount) {
            return amount;
        }

        /**
         * Moves point in place; START negates amount, so x 500 with amount 200 becomes 300 for
         * START and 700 for END.
         */
        @Override
        public void shiftPointByDirection(Direction direction, int amount, Point point) {
            point.set(point.x + direction.applyTo(amount), point.y);
        }

        /**
         * Tests only the x extent [x - halfWidth, x + halfWidth] against the open band
         * (-recyclerViewWidth, layoutWidth + recyclerViewWidth), one view width wider on each
         * side; e.g. x -250, halfWidth 100 and recyclerViewWidth 200 give maxX -150 > -200, so the
         * result is true.
         */
        @Override
        public boolean isWithinBounds(Point point, int halfWidth, int halfHeight, int layoutWidth, int recyclerViewWidth) {
            int minX = point.x - halfWidth;
            int maxX = point.x + halfWidth;
            return minX < layoutWidth + recyclerViewWidth && maxX > -recyclerViewWidth;
        }

        /**
         * True when more items could appear at either end: the first child's left edge lies right
         * of -extraLayoutSpace while earlier adapter positions exist, or the last child's right
         * edge lies left of width + extraLayoutSpace while later positions exist.
         */
        @Override
        public boolean hasScrollableContent(DiscreteScrollLayoutManager layoutManager) {
            View firstVisibleChild = layoutManager.getFirstChild();
            View lastVisibleChild = layoutManager.getLastChild();
            int minAllowedLeft = -layoutManager.getExtraLayoutSpace();
            int maxAllowedRight = layoutManager.getWidth() + layoutManager.getExtraLayoutSpace();
            // Despite its name, canScrollRight checks the start side; e.g. extra space 0, first
            // child left at 20 and adapter position 3 make it true, while position 0 always makes
            // it false.
            boolean canScrollRight = layoutManager.getDecoratedLeft(firstVisibleChild) > minAllowedLeft &&
                    layoutManager.getPosition(firstVisibleChild) > 0;
            boolean canScrollLeft = layoutManager.getDecoratedRight(lastVisibleChild) < maxAllowedRight &&
                    layoutManager.getPosition(lastVisibleChild) < layoutManager.getItemCount() - 1;
            return canScrollRight || canScrollLeft;
        }
    }

    public static class VerticalHelper implements OrientationHelper {
        protected VerticalHelper() {
        }

        @Override
        public void shiftPoint(final Point point, int amount, Point dX) {
            // Same as the horizontal version but on y: point (100, 50) with amount 30 gives dX =
            // (100, 20).
            dX.set(point.x, point.y - amount);
        }

        @Override
        public void applyScroll(int amount, RecyclerLayoutHelper layoutManager) {
            layoutManager.offsetChildrenVertical(amount);
        }

        @Override
        public int reverseAdjust(final int amount) {
            return amount;
        }

        @Override
        public int selectFallback(int horizontal, int vertical) {
            return vertical;
        }

        @Override
        public int selectPosition(int horizontal, int vertical) {
            return vertical;
        }

        @Override
        public int selectOffset(int horizontal, int vertical) {
            return vertical;
        }

        @Override
        public boolean isVertical() {
            return true;
        }

        @Override
        public boolean isHorizontal() {
            return false;
        }

        /**
         * Signed y offset from center; e.g. center.y 960 and y 1000 give 40. The x argument is not
         * read.
         */
        @Override
        public float calculateDistance(final Point center, float x, float y) {
            return y - center.y;
        }

        @Override
        public int adjustScroll(final int amount) {
            return 0;
        }

        @Override
        public void shiftPointByDirection(Direction direction, int amount, Point point) {
            // Moves point in place on y only, with the sign of amount taken from direction.
            point.set(point.x, point.y + direction.applyTo(amount));
        }

        /**
         * Same band test as the horizontal helper, applied to the y extent [y - halfHeight, y +
         * halfHeight].
         */
        @Override
        public boolean isWithinBounds(Point point, int halfWidth, int halfHeight, int layoutHeight, int recyclerViewHeight) {
            int minY = point.y - halfHeight;
            int maxY = point.y + halfHeight;
            return minY < layoutHeight + recyclerViewHeight && maxY > -recyclerViewHeight;
        }

        @Override
        public boolean hasScrollableContent(DiscreteScrollLayoutManager layoutManager) {
            View firstVisibleChild = layoutManager.getFirstChild();
            View lastVisibleChild = layoutManager.getLastChild();
            int minAllowedTop = -layoutManager.getExtraLayoutSpace();
            int maxAllowedBottom = layoutManager.getHeight() + layoutManager.getExtraLayoutSpace();
            // Vertical counterpart of the horizontal check: canScrollUp looks at the first child's
            // top and earlier positions, canScrollDown at the last child's bottom and later
            // positions.
            boolean canScrollUp = layoutManager.getDecoratedTop(firstVisibleChild) > minAllowedTop &&
                    layoutManager.getPosition(firstVisibleChild) > 0;
            boolean canScrollDown = layoutManager.getDecoratedBottom(lastVisibleChild) < maxAllowedBottom &&
                    layoutManager.getPosition(lastVisibleChild) < layoutManager.getItemCount() - 1;
            return canScrollUp || canScrollDown;
        }
    }
}
