package com.brirevan.i3launcher.other.pagecustom.constants;

import android.support.annotation.IntDef;

/**
 * Description: 适配器常量
 */
public interface AdapterConstants {

    /**
     * 默认背景色
     */
    String DEFAULT_BACKGROUND_COLOR = "#ffffff";

    /**
     * 类型
     */
    @IntDef({ViewHolderType.TYPE_TITLE, ViewHolderType.TYPE_CONTENT})
    @interface ViewHolderType {

        /**
         * 标题类型
         */
        int TYPE_TITLE = 1;

        /**
         * 正文类型
         */
        int TYPE_CONTENT = 2;
    }
}
