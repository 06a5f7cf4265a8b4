package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

/**
 * 桌面主界面：翻页与旋转的限制、通知卡片、系统类型切换与提示弹窗
 */
public interface HomeView extends BaseView {

    /**
     * 回到表盘首页
     */
    void backToLauncher();

    void setPageForbidScrollable(boolean rightForbid, boolean leftForbid, boolean bottomForbid, boolean topForbid);

    void setBottomPageForbidScrollable(boolean forbid);

    void setTopPageScrollable(boolean scrollable);

    void setRotatable(boolean rotatable);

    void dealPostedNotification(StatusBarNotification sbn, boolean isAnimation);

    void dealRemovedNotification(StatusBarNotification sbn);

    void onOsTypeChanged(boolean isJunior);

    void showBetaVersionDialog(String msg);

    void showPaiAnim();
}
