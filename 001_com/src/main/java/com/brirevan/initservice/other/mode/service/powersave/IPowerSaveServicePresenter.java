package com.brirevan.initservice.other.mode.service.powersave;

/**
 * <p>
 *     省电模式 presenter 层connect
 *
 */
public interface IPowerSaveServicePresenter {
    /**
     * 打开节电模式
     *
     * @param level
     * @param showToast
     * @param runCallback
     */
    void openPowerSave(int level, boolean showToast, Runnable runCallback);

    /**
     * 关闭节电模式
     */
    void closePowerSave(int level);

    boolean isNewVersion();

    int getPowerSavingLevel();

    /**
     * PowerSaveModeServiceImpl passes true when it resumes to the top and false when it stops at
     * the top.
     */
    void handleRun(boolean allowed);
}
