package com.brirevan.camerax.enums;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 预览有关的常量
 *
 */
public final class Preview {

    /**
     * 指定使用相机配置时，指定使用的预览方式
     *
     * @see #TYPE_SURFACE
     */
    @IntDef({TYPE_SURFACE, TYPE_TEXTURE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * @see #TYPE_TEXTURE
     */
    public static final int TYPE_SURFACE = 0x0;

    /**
     * @see #TYPE_SURFACE
     */
    public static final int TYPE_TEXTURE = 0x1;
}
