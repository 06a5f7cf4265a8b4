package com.brirevan.ui.widget.util;

import com.brirevan.i3launcher.R;

/**
 * 对话框按钮的图标常量到图标资源的对应：0 取消，1 确定，3 拨打，12 视频通话（调用处与之成对的文字即此含义）
 */
public class UiIconUtil {

    /**
     * @return 图标资源id，未知常量为0（不显示图标）
     */
    public static int getDrawableId(int iconConstants) {
        switch (iconConstants) {
            case 0:
                return R.drawable.ic_dialog_icon_cancel;
            case 1:
                return R.drawable.ic_dialog_icon_sure;
            case 3:
                return R.drawable.ic_dialog_icon_dial;
            case 12:
                return R.drawable.ic_dialog_icon_video_chat;
            default:
                return 0;
        }
    }
}
