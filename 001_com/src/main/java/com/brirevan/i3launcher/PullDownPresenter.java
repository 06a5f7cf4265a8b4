package com.brirevan.i3launcher;

/**
 * 下拉页（PullDownFragment）的 presenter；各开关由 PullDownFragment 里的 *Setting 自行处理
 */
public class PullDownPresenter extends BasePresenter<PullDownView> {
}
