/*
 * Mutable holder for a point's float x and y, both 0 until set, with a readable toString.
 */
package com.brirevan.i3launcher;

/**
 * 点的坐标
 */
public class Coordinates {

    /**
     * x坐标
     */
    private float x;

    /**
     * y坐标
     */
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "Coordinates{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }
}
