/*
 * Base holder of one enabled flag, false until setEnabled runs.
 */
package com.brirevan.i3launcher;

class SwitchBase {
    protected boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
