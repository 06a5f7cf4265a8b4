package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

/**
 * 把指令交给按命名空间注册的设备模块（DeviceModuleManager）；没有该命名空间的模块时交给下一个处理者
 */
public class PrimaryDirectiveHandler extends DirectiveHandler {

    @Override
    protected boolean canHandle(DirectiveRequest directiveRequest) {
        Directive directive = directiveRequest.getDirective();
        return directive != null && directive.header != null;
    }

    @Override
    protected void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {
        int code = DeviceModuleManager.getInstance().dispatchDirective(directiveRequest.getDirective());
        if (code == 200) {
            directiveCallback.onComplete(new DirectiveResponse(code, "dispatched to module"));
        } else if (code == 404) {
            directiveCallback.onNext(directiveRequest);
        } else {
            directiveCallback.onError(new DirectiveResponse(code, "module dispatch failed"));
        }
    }
}
