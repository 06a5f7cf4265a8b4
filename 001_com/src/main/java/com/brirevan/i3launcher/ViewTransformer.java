package com.brirevan.i3launcher;

import android.view.View;

/**
 * 在滚动过程中对子view应用变换效果，由实现类定制不同的动画效果.
 * 可参考{@link ScaleTransformer}
 */
public interface ViewTransformer {
    /**
     * 将变换效果应用于子view
     * @param view 子view
     * @param position 子view相对居中位置的偏移，0 为完全居中显示
     */
    void transformPage(View view, float position);
}
