/*
 * Thread-safe serial generator: the first call returns 1, and after Integer.MAX_VALUE it restarts
 * at 1, so it never returns zero or a negative value.
 */
package com.cyroza.ecloud.b.protocol;

public final class SequenceCounter {

    private int value;

    public SequenceCounter() {
        this.value = 0;
    }

    public synchronized int next() {
        value++;
        if (value < 0){
            value = 1;
        }
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
