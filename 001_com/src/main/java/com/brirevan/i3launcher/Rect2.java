package com.brirevan.i3launcher;

/**
 * Stores a size rather than right and bottom edges, so the right edge is left + width. The fields
 * are public and can change at any time.
 */
public class Rect2 {

    public int left, top, width, height;

    public void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Grow the rectangle sides by the specified horizontal and vertical amounts. The left
     * and top coordinates of the rect are decreased by these amounts, and the right and
     * bottom coordinates are increased by these amounts.
     *
     * @param dx The amount to subtract from the left and add to the right of the rect
     * @param dy The amount to subtract from the top and add to the bottom of the rect
     */
    void inset(int dx, int dy) {
        // Negative dx or dy shrinks the rect. For example, (10,10,20,20) after inset(2,3) becomes
        // (8,7,24,26).
        left -= dx;
        top -= dy;
        width += dx * 2;
        height += dy * 2;
    }

    /**
     * Returns true if the coordinate of the top-left point of the specified rectangle is
     * within the rectangular area of this rectangle.
     * @param r the rectangle to check.
     * @return true if the point is contained, false otherwise.
     */
    boolean containsTopLeftOf(Rect2 r) {
        // Tests r's top-left corner against this rect's bounds.
        return r.left >= left && r.left < left + width &&
                r.top >= top && r.top < top + height;
    }

    /**
     * Return true if the specified x,y coordinate is inside the area described by
     * this rectangle.
     */
    public boolean containsPoint(int x, int y) {
        // The left and top edges are inclusive, the right and bottom edges exclusive. With left 0
        // and width 10, x 0..9 matches but 10 does not.
        return left <= x && x < left + width &&
                top <= y && y < top + height;
    }

    public int centerX() {
        return left + width / 2;
    }

    public int centerY() {
        return top + height / 2;
    }
}
