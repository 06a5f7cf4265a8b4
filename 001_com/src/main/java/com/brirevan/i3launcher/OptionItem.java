/*
 * Holds a display name paired with its option type code.
 */
package com.brirevan.i3launcher;

public class OptionItem {

    public OptionItem(String name, int type) {
        this.name = name;
        this.type = type;
    }

    String name;

    int type;
}
