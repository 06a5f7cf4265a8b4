package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 指令路由：按优先级把指令依次交给加入的处理者，直到有一个处理者处理它。
 * 每条指令自带 Context（DirectiveRequest.getContext），路由本身不持有
 */
public class DirectiveRouter extends ChainHandler {

    public DirectiveRouter(Context context) {
    }
}
