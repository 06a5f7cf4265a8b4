/*
 * Mutable holder for a single String value, which is null until set.
 */
package com.brirevan.i3launcher;

public class TextValue {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
