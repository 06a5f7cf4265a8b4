package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 充电轮播界面（LoopPictureActivity）的 presenter：界面自行处理显示与退出，presenter 只负责与界面绑定、解绑
 */
public class ScreenPresenter extends BasePresenter<Object> {

    public ScreenPresenter(Context context) {
    }
}
