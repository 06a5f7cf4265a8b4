/*
 * Four int constants, 0 to 3, declared inside an annotation type that has no elements.
 */
package com.brirevan.i3launcher.module.home.page.config;

public @interface PageScrollType {
    int TYPE_OFFSET_ROTATION = 0;
    int TYPE_STATIC = 1;
    int TYPE_HALF_STATIC_HALF_OFFSET_ROTATION = 2;
    int TYPE_ONLY_OFFSET = 3;// 只有下移的效果，裁剪的效果也没有
}
