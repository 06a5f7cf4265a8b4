package com.brirevan.i3launcher;

import android.service.notification.StatusBarNotification;

/**
 * 桌面主界面：翻页与旋转的限制、通知卡片、预览、系统类型切换与提示弹窗
 */
public interface HomeView extends BaseView {

    /**
     * 回到表盘首页
     */
    void backToHome();

    /**
     * 左滑（露出右页）、右滑（露出左页）、上拉（露出下页）、下拉（露出上页）是否禁止
     */
    void setSlideForbidden(boolean left, boolean right, boolean title, boolean bottom);

    void setModeForbidPullUp(boolean isForbid);

    void updatePullUpState(boolean forceForbid);

    void setTopPageScrollable(boolean scrollable);

    void setRotatable(boolean rotatable);

    void setImmediatelyClose();

    void showPreview(boolean isShow);

    void setInterLock(boolean isAllow);

    void onLockedChanged(boolean isLocked);

    void dealPostedNotification(StatusBarNotification sbn, boolean isAnimation);

    void showClockNotification(StatusBarNotification sbn);

    void dealRemovedNotification(StatusBarNotification sbn);

    void onConfigChanged();

    void showBetaVersionDialog(String msg);

    void showPaiAnim();
}
