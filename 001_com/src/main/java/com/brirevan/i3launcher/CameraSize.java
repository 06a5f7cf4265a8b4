/*
 * Value type for a camera width and height, built one at a time or by converting a list of
 * Camera.Size. Area and aspect ratio are computed on first request and then cached in fields.
 * Equality and hashing use only width and height.
 */
package com.brirevan.i3launcher;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Size for the camera.
 */
public class CameraSize {

    public final int width;
    public final int height;
    /**
     * -1 means not yet computed, and getArea fills it on first call.
     */
    private int area = -1;
    /**
     * 0 means not yet computed, and getAspectRatio fills it on first call.
     */
    private double aspectRatio;

    private CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static CameraSize of(int width, int height) {
        return new CameraSize(width, height);
    }

    /**
     * Keeps list order, and an empty list gives an empty list.
     */
    public static List<CameraSize> ofCameraSizes(List<Camera.Size> sizes) {
        List<CameraSize> newSizes = new ArrayList<>(sizes.size());
        for (Camera.Size size : sizes) {
            newSizes.add(CameraSize.of(size.width, size.height));
        }
        return newSizes;
    }

    /**
     * Get the size of area
     * @return size of area
     */
    public int getArea() {
        if (this.area == -1) {
            // For example, 1920 x 1080 gives 2073600.
            this.area = this.width * this.height;
        }
        return this.area;
    }

    /**
     * Get the ratio of height and width
     * @return the ratio of height and width
     */
    public double getAspectRatio() {
        // This is height over width, so 1920 x 1080 gives 0.5625. A zero width skips the division
        // and returns 0.
        if (this.aspectRatio == 0 && this.width != 0) {
            this.aspectRatio = (double) this.height / (double) this.width;
        }
        return this.aspectRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CameraSize size = (CameraSize) o;
        if (width != size.width) {
            return false;
        }
        return height == size.height;
    }

    @Override
    public int hashCode() {
        // For example, (2, 3) gives 31 * 2 + 3 = 65, consistent with equals.
        int result = width;
        result = 31 * result + height;
        return result;
    }

    @Override
    public String toString() {
        return "(" + width + ", " + height + ")";
    }
}
