package com.brirevan.i3launcher;

/**
 * 拖放结束时被拖项飞向目标的动画参数：目标缩放与目标位置
 */
public class AnimParams {

    public final float scaleX;
    public final float scaleY;
    public final float x;
    public final float y;

    public AnimParams(float scaleX, float scaleY, float x, float y) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.x = x;
        this.y = y;
    }
}
