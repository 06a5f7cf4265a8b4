/*
 * Shared completion listener that ignores both completion and errors, for callers that must pass a
 * listener but need no result. Its single instance is created lazily through the holder class.
 */
package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;

public class NoOpRequestListener implements DirectiveCompleteListener {

  public static NoOpRequestListener getInstance() {
    return InstanceHolder.instance;
  }

  static class InstanceHolder {

    private static final NoOpRequestListener instance = new NoOpRequestListener();

    private InstanceHolder() {
    }
  }




  @Override
  public void onComplete(DirectiveRequest directiveRequest) {

  }

  @Override
  public void onError(DirectiveRequest directiveRequest, int code) {

  }
}
