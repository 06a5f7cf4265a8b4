/*
 * Shared handler that declines every request in canHandle. If handle is called anyway, it ends the
 * request by reporting error 404 with a not-found message instead of passing it on.
 */
package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

public class NotFoundHandler extends DirectiveHandler {

  public static NotFoundHandler getInstance() {
    return InstanceHolder.instance;
  }

  @Override
  protected void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {
    directiveCallback.onError(new DirectiveResponse(404, "not found directive"));
  }

  @Override
  protected boolean canHandle(DirectiveRequest directiveRequest) {
    return false;
  }

  static class InstanceHolder {

    private static final NotFoundHandler instance = new NotFoundHandler();

    private InstanceHolder() {
    }
  }

}
