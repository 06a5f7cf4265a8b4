package com.brirevan.i3launcher;

/**
 * 提供对整体 APP 各项使用时长的插入和更新
 *
 */
public interface AppTimeRepository2 {


    /**
     *  更新整体应用前台时长
     * @param packageAlias 包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 前台时长
     */
    void updateFrontTime(String packageAlias, boolean isFusion, String packageName, String date, long duration);

    /**
     *  更新整体应用后台进程时长
     * @param packageAlias  包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 时长
     */
    void updateProcessTime(String packageAlias, boolean isFusion, String packageName, String date, long duration);

    /**
     *  更新整体应用后台播放音频时长
     * @param packageAlias 包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 时长
     */
    void updateBgPlayTime(String packageAlias, boolean isFusion, String packageName, String date, long duration);

    /**
     *  更新应用后台进行有显示通知时长
     * @param packageAlias 包昵称
     * @param isFusion 是否融合 App
     * @param packageName 包名
     * @param date 日期
     * @param duration 时长
     */
    void updateBgOngoingTime(String packageAlias, boolean isFusion, String packageName, String date, long duration);
}
