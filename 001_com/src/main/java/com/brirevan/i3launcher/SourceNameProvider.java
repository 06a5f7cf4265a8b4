/*
 * Single-method contract for anything that can supply a source name as a string.
 */
package com.brirevan.i3launcher;

public interface SourceNameProvider {
    String getSourceName();
}
