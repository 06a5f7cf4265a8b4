/*
 * Result codes are fixed six-digit strings, compared as text rather than as numbers.
 */
package com.brirevan.assistantapi.message;

public interface MessageCode {
    String CODE_COMPLETE = "000001";
    String CODE_NEXT = "000002";
    String CODE_ERROR = "000003";
}
