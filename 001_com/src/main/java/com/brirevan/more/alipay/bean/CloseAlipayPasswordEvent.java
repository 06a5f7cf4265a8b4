/*
 * EventBus message that closes AlipayPasswordActivity. When the flag is true, the activity first
 * shows a disabled-time toast.
 */
package com.brirevan.more.alipay.bean;

public class CloseAlipayPasswordEvent {
    private boolean isDisabledPeriod;

    public CloseAlipayPasswordEvent(boolean isDisabledPeriod) {
        this.isDisabledPeriod = isDisabledPeriod;
    }

    public boolean isDisabledPeriod() {
        return isDisabledPeriod;
    }
}
