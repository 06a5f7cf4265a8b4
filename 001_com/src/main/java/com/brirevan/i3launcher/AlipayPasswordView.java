/*
 * Marker view type for the payment password screen, adding nothing to BaseView.
 */
package com.brirevan.i3launcher;

public interface AlipayPasswordView extends BaseView {

}
