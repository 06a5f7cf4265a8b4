/*
 * Wraps one int, fixed at construction, so an index can travel as an object.
 */
package com.brirevan.i3launcher;

public class IndexHolder {
    private final int value;

    public IndexHolder(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
