/*
 * View contract with one call reporting SIM action, verify, setting, card-type state.
 */
package com.brirevan.i3launcher;

public interface SimStateView extends BaseView {
    void showSimState(boolean action, boolean verifySuccess , boolean setting , int cardType);
}
