/*
 * Signals a failure while handling a directive and carries an ExceptionType category next to the
 * message, so callers can branch on the kind of failure without parsing the text.
 */
package com.brirevan.assistantapi.exception;

import java.io.Serializable;

public class HandleDirectiveException extends RuntimeException implements Serializable {
    /**
     * Set only by the constructor and never checked, so it is null if a caller passes null.
     */
    private HandleDirectiveException.ExceptionType exceptionType;

    public HandleDirectiveException(HandleDirectiveException.ExceptionType exceptionType, String desc) {
        super(desc);
        this.exceptionType = exceptionType;
    }

    public HandleDirectiveException.ExceptionType getExceptionType() {
        return this.exceptionType;
    }

    public static enum ExceptionType {
        UNEXPECTED_INFORMATION_RECEIVED,
        UNSUPPORTED_OPERATION,
        INTERNAL_ERROR;

        private ExceptionType() {
        }
    }
}
