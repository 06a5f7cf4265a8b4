/*
 * Builds a dispatcher that, in its constructor, adds a router at priority 100. The router holds
 * the primary handler, added first, and then the secondary handler.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class DefaultDirectiveDispatcher extends DirectiveDispatcherBase {

  private final DirectiveRouter router;

  public DefaultDirectiveDispatcher(Context context) {
    super(context);
    router = createRouter(context);
    addHandler(router, 100);
  }

  private DirectiveRouter createRouter(Context context) {
    DirectiveRouter router = new DirectiveRouter(context);
    router.addHandler(new PrimaryDirectiveHandler());
    router.addHandler(new SecondaryDirectiveHandler());
    return router;
  }
}
