/*
 * Presenter bound to ChoiceListView that adds nothing to BasePresenter.
 */
package com.brirevan.i3launcher;

public class ChoiceListPresenter extends BasePresenter<ChoiceListView> {
}
