/*
 * Holds one sequence number whose volatile reads and writes are atomic and visible across threads.
 */
package com.brirevan.i3launcher;

class SequenceHolder {
    /**
     * 可见性保障及操作定序
     */
    volatile long sequenceNumber;

    public SequenceHolder(long sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
