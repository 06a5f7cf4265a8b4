/*
 * Declares a registrable store with string put, read with a default, and removal by string key.
 */
package com.brirevan.i3launcher;

/**
 * key-value 存储
 */
public interface KeyValueStore extends Registrable {

    void putString(String key, String value);
    
    String getString(String key, String defValue);
    
    void remove(String key);
}
