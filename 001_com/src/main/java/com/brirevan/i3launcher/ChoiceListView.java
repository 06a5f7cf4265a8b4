/*
 * View contract for ChoiceListPresenter, with nothing beyond BaseView.
 */
package com.brirevan.i3launcher;

public interface ChoiceListView extends BaseView {
}
