/*
 * Hands out increasing int ids from one process-wide atomic counter, so threads calling at once
 * never receive the same id.
 */
package com.velbeno.clientcommon.http;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out request ids, unique within the process.
 */
public class RequestIdGenerator {
    private static final AtomicInteger lastId = new AtomicInteger();

    /**
     * Returns the next id: 1, 2, 3...
     */
    public static int generate() {
        return lastId.incrementAndGet();
    }
}
