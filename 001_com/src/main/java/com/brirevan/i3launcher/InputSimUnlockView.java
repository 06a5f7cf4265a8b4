/*
 * View calls the SIM unlock presenter makes: step, failure, lock state.
 */
package com.brirevan.i3launcher;

public interface InputSimUnlockView extends BaseView {

    void showStep(int step);

    void showVerifyFailure();

    void showLockState(boolean isLock);
}
