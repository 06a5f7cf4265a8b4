/*
 * Mutable box for one float value, which starts at 0 unless the constructor is given a value; it
 * has no synchronization.
 */
package com.brirevan.i3launcher;

public final class FloatHolder {

    private float value = 0.0f;

    public FloatHolder() {
    }

    public FloatHolder(float value) {
        setValue(value);
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }
}
