package com.brirevan.i3launcher.other.pagecustom.constants;

import android.support.annotation.IntDef;

/**
 * Description: 本地分页状态
 */
public interface PageStateConstants {

    /**
     * 显示状态
     */
    @IntDef(value = {ShowStateConstants.CAN_SHOW,
            ShowStateConstants.CAN_NOT_SHOW,
            ShowStateConstants.ALREADY_UNINSTALL})
    @interface ShowStateConstants {
        /**
         * 可见
         */
        int CAN_SHOW = 1;
        /**
         * 不可见
         */
        int CAN_NOT_SHOW = 2;
        /**
         * 已卸载
         */
        int ALREADY_UNINSTALL = 4;
    }

    /**
     * 可编辑状态
     */
    @IntDef(value = {EditStateConstants.CAN_NOT_EDITABLE,
            EditStateConstants.ALREADY_DELETE,
            EditStateConstants.ALREADY_ADD})
    @interface EditStateConstants {
        /**
         * 不可编辑
         */
        int CAN_NOT_EDITABLE = 1;

        /**
         * 已经删除
         */
        int ALREADY_DELETE = 2;

        /**
         * 已经新增
         */
        int ALREADY_ADD = 3;
    }
}
