package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.widget.TextView;

import com.brirevan.i3launcher.data.legacy.weichat.DbNickname;

/**
 * 把好友的微聊昵称显示到名字控件上；没有昵称时控件保持原样
 */
public class NicknameBinder {

    public static void bind(DbNickname nickname, TextView nameView) {
        if (nickname == null || TextUtils.isEmpty(nickname.getNickname())) {
            return;
        }
        nameView.setText(nickname.getNickname());
    }
}
