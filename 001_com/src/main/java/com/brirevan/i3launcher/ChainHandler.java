/*
 * Runs a directive through a priority-ordered list of handlers, one at a time. Each handler passes
 * the request on through its callback. A handler's onNext moves to the next handler, while
 * onComplete or onError stops the walk and goes straight to the caller's callback. When every
 * handler lets the request through, it leaves the chain through the caller's onNext.
 */
package com.brirevan.i3launcher;

import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.assistantapi.message.DirectiveResponse;

import java.util.Iterator;
import java.util.List;

public class ChainHandler extends DirectiveHandler {

  private final PriorityHandlerList<DirectiveHandler> handlers =
      new PriorityHandlerList<DirectiveHandler>();

  public ChainHandler addHandler(DirectiveHandler handler, int priority) {
    handlers.addWithPriority(handler, priority);
    return this;
  }

  public ChainHandler addHandler(DirectiveHandler handler) {
    return addHandler(handler, 0);
  }

  protected List<DirectiveHandler> getHandlers() {
    return handlers;
  }

  @Override
  protected boolean canHandle(DirectiveRequest directiveRequest) {
    return !handlers.isEmpty();
  }

  @Override
  protected void handle(DirectiveRequest directiveRequest, DirectiveCallback directiveCallback) {
    dispatchFrom(handlers.iterator(), directiveRequest, directiveCallback);
  }

  // 依次交给下一个处理者，全部处理者都放行后回调给上层
  private void dispatchFrom(final Iterator<DirectiveHandler> remaining,
      DirectiveRequest directiveRequest, final DirectiveCallback directiveCallback) {
    if (remaining.hasNext()) {
      remaining.next().process(directiveRequest, new DirectiveCallback() {
        @Override
        public void onNext(DirectiveRequest request) {
          dispatchFrom(remaining, request, directiveCallback);
        }

        @Override
        public void onComplete(DirectiveResponse response) {
          directiveCallback.onComplete(response);

        }

        @Override
        public void onError(DirectiveResponse response) {
          directiveCallback.onError(response);
        }
      });
    } else {
      // The iterator is used up, so all handlers passed the request on. The request, as the last
      // handler handed it over, goes to the caller's onNext.
      directiveCallback.onNext(directiveRequest);
    }
  }

}
