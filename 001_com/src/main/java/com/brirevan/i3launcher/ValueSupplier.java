package com.brirevan.i3launcher;

/**
 * 描述：值提供者
 */
public interface ValueSupplier {
    /**
     * Returns Object, so callers must cast it to the type they expect.
     */
    Object get();
}
