/*
 * Immutable width and height pair with value equality, a width-for-height transpose, a "WxH" text
 * form and ordering by area.
 */
package com.brirevan.i3launcher;

public class Size2 implements Comparable {
    private final int width, height;

    /**
     * Uses the raw Comparable, so comparing with anything that is not a Size2 throws
     * ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object o) {
        return compareArea((Size2) o);
    }

    public Size2(int width, int height) {

        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public Size2 transpose() {
        return new Size2(height, width);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof Size2) {
            Size2 size = (Size2) o;
            return width == size.width && height == size.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Rotates width by half an int (16 bits) before the XOR with height, so a size and its
        // transpose usually hash differently.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    /**
     * Positive when this area is larger, zero when equal: 720x640 against 360x320 gives 460800 -
     * 115200 = 345600.
     */
    public int compareArea(Size2 other) {
        return (this.width * this.height) - (other.width * other.height);
    }

}
