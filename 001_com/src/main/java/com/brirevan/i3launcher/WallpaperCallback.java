package com.brirevan.i3launcher;

/**
 * Status updates for the wallpaper; updateStep passes current and target steps.
 */
public interface WallpaperCallback {
    void updateTime(); //更新时间
    void updateStep(int step, int targetStep);//更新步数
    void updateBattery(int val);//更新电量
    void showWallpaper();//显示壁纸
    void offScreen();//解/锁屏
    void onScreen();//亮屏
}
