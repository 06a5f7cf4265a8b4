/*
 * Declares a single no-argument, no-result refresh method, so a lambda can implement it.
 */
package com.brirevan.i3launcher;

public interface Refreshable
{
    void refresh();
}
