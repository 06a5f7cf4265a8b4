package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

/**
 * 指令处理者的回调：onNext 交给下一个处理者，onComplete/onError 结束处理
 */
public interface DirectiveCallback {

    void onNext(DirectiveRequest directiveRequest);

    void onComplete(DirectiveResponse directiveResponse);

    void onError(DirectiveResponse directiveResponse);
}
