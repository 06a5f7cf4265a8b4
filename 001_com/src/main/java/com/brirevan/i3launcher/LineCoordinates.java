/*
 * Mutable holder for a line segment, with its start and end stored as four float fields that are
 * all 0 until set. Unlike Coordinates, it stores both ends directly rather than as two point
 * objects, and toString lists start before end.
 */
package com.brirevan.i3launcher;

/**
 * 线坐标
 */
public class LineCoordinates {
    /**
     * 起点x坐标
     */
    private float startX;

    /**
     * 起点y坐标
     */
    private float startY;

    /**
     * 终点x坐标
     */
    private float endX;

    /**
     * 终点y坐标
     */
    private float endY;

    public float getStartX() {
        return startX;
    }

    public void setStartX(float startX) {
        this.startX = startX;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float startY) {
        this.startY = startY;
    }

    public float getEndX() {
        return endX;
    }

    public void setEndX(float endX) {
        this.endX = endX;
    }

    public float getEndY() {
        return endY;
    }

    public void setEndY(float endY) {
        this.endY = endY;
    }

    @Override
    public String toString() {
        // The output has a space after the opening brace, for example LineCoordinates{ startX=1.0,
        // startY=2.0, endX=3.0, endY=4.0}.
        return "LineCoordinates{" +
                " startX=" + startX +
                ", startY=" + startY +
                ", endX=" + endX +
                ", endY=" + endY +
                '}';
    }
}
