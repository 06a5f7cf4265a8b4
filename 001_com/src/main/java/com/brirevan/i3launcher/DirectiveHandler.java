package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;

/**
 * 语音助手指令处理者：能处理的指令由 handle 处理，其余原样交给下一个处理者
 */
public abstract class DirectiveHandler {

    public void process(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {
        if (canHandle(directiveRequest)) {
            handle(directiveRequest, directiveCallback);
        } else {
            directiveCallback.onNext(directiveRequest);
        }
    }

    protected abstract boolean canHandle(DirectiveRequest directiveRequest);

    protected abstract void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback);
}
