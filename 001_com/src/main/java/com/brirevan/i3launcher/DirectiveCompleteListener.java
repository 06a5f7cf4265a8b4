package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;

/**
 * 一条指令处理结束（完成或出错及其状态码）时的回调
 */
public interface DirectiveCompleteListener {

    void onComplete(DirectiveRequest directiveRequest);

    void onError(DirectiveRequest directiveRequest, int errorCode);
}
