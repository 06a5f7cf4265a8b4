package com.brirevan.i3launcher;

/**
 * Pairs a display label with its type code. Both fields are package-private and set only in the
 * constructor.
 */
public class OptionItem {

    public OptionItem(String s, int t) {
        name = s;
        type = t;
    }

    String name;

    int type;
}
