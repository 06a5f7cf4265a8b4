/*
 * Marker view type for ConfigPresenter that adds nothing to BaseView.
 */
package com.brirevan.i3launcher;

public interface ConfigView extends BaseView {

}
