/*
 * Marker view interface for the SIM lock presenter, without methods.
 */
package com.brirevan.i3launcher;

public interface SimCardLockView extends BaseView {
}
