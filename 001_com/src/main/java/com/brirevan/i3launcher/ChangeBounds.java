package com.brirevan.i3launcher;

/**
 * 拖放动画的起止边界：拖动项（source）与落点项内目标位置（target）的左、上与宽、高（像素）
 */
public class ChangeBounds {

    public float sourceLeft;

    public float sourceTop;

    public float sourceWidth;

    public float sourceHeight;

    public float targetLeft;

    public float targetTop;

    public float targetWidth;

    public float targetHeight;
}
