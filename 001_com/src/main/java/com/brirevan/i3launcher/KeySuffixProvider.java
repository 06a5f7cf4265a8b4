/*
 * Supplies one key suffix, and toString returns that suffix, so a printed list of providers shows
 * the current suffixes.
 */
package com.brirevan.i3launcher;

abstract class KeySuffixProvider {

    @Override
    public String toString() {
        return getSuffix();
    }

    abstract String getSuffix();

}
