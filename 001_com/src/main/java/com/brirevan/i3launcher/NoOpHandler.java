/*
 * Handler that declines every request in canHandle and does nothing if handle is called, so the
 * callback it gets is never invoked.
 */
package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;

public class NoOpHandler extends DirectiveHandler {

  @Override
  protected boolean canHandle(DirectiveRequest directiveRequest) {
    return false;
  }

  @Override
  protected void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {

  }
}
