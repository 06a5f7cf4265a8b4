/*
 * Immutable width and height pair, ordered by area rather than by its dimensions.
 */
package com.brirevan.i3launcher;

public class Size implements Comparable {
    private final int width;
    private final int height;

    @Override
    public int compareTo(Object another) {
        return compareArea((Size) another);
    }

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Size transpose() {
        return new Size(height, width);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (this == obj) {
            return true;
        } else {
            if (obj instanceof Size) {
                Size other = (Size) obj;
                return this.width == other.width && this.height == other.height;
            } else {
                return false;
            }
        }
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height; for example, 1x2 gives 65536 ^ 2 = 65538.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }

    public int compareArea(Size another) {
        // The sign gives the order; for example, 4x3 against 2x5 gives 12 - 10 = 2, and areas
        // beyond the int range wrap around.
        return this.width * this.height - another.width * another.height;
    }
}
