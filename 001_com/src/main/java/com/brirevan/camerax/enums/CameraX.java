/*
 * Defines the int constants for camera facing, size purpose and type. The source-retained IntDef
 * annotations Face, SizeFor and Type let lint check that only these listed values are passed where
 * the annotations appear.
 */
package com.brirevan.camerax.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Camera 相关的常量
 *
 */
public final class CameraX {

    /**
     * 指定使用相机配置时，摄像头的镜头方向
     */
    @IntDef({FACE_BACK, FACE_FRONT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Face {
    }


    /**
     * 尺寸获取类型
     */
    @IntDef({SIZE_FOR_PREVIEW, SIZE_FOR_PICTURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SizeFor {
    }


    /**
     * Facing values are 0x100 and 0x200, which don't overlap the size values 0x10 and 0x20 or the
     * type values 0x0 and 0x1.
     */
    public static final int FACE_BACK = 0x100;

    public static final int FACE_FRONT = 0x200;

    /**
     * @see #SIZE_FOR_PICTURE
     */
    public static final int SIZE_FOR_PREVIEW = 0x10;

    /**
     * @see #SIZE_FOR_PREVIEW
     */
    public static final int SIZE_FOR_PICTURE = 0x20;

    /**
     * @see #TYPE_DEFAULT
     */
    public static final int TYPE_ALTERNATE = 0x1;
    /**
     * @see #TYPE_ALTERNATE
     */
    public static final int TYPE_DEFAULT = 0x0;

    /**
     * @see #TYPE_DEFAULT
     * @see #TYPE_ALTERNATE
     */
    @IntDef({TYPE_DEFAULT, TYPE_ALTERNATE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }
}
