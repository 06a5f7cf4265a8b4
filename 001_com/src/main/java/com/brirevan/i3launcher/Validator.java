/*
 * Package-private interface whose one method reports whether the implementer is valid.
 */
package com.brirevan.i3launcher;

/**
 * 校验器
 *
 */
interface Validator {

    boolean isValid();
}
