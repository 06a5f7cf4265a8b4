/*
 * Callback that receives each RouteInfo update as it is delivered.
 */
package com.brirevan.i3launcher;

public interface ConfigUpdateListener {
    void onUpdate(RouteInfo routeInfo);
}
