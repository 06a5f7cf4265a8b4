/*
 * Mutable holder pairing an int value with an enabled flag, both set in the constructor and
 * changeable through setters.
 */
package com.brirevan.i3launcher;

public class ToggleValue {
    public final static int KIND_DEFAULT = 1;

    private int value;
    private boolean enabled;

    public ToggleValue(int value, boolean enabled) {
        this.value = value;
        this.enabled = enabled;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
