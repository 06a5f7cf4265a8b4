/*
 * Holds one intent action string announcing that a GDPR switch changed.
 */
package com.brirevan.i3launcher;

public interface GdprAction {

    String GDPR_SWITCH_ACTION = "com.brirevan.intent.action.GDPR_SWITCH_CHANGED";
}
