/*
 * Bundles two BaseDial references in public final fields that are fixed at construction.
 */
package com.brirevan.i3launcher;

import com.brirevan.common.BaseDial;

public class DialPair {
    
    public final BaseDial first;
    public final BaseDial second;
    
    public DialPair(BaseDial first, BaseDial second) {
        this.first = first;
        this.second = second;
    }
}
