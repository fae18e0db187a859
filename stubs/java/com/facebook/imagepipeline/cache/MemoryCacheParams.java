/*
 * Stand-in for Fresco's MemoryCacheParams (image loader library), written for this project.
 */
package com.facebook.imagepipeline.cache;

public class MemoryCacheParams {
    /**
     * Most bytes of decoded bitmaps that the memory cache keeps.
     */
    public final int maxCacheSize;

    /**
     * Fresco's constructor also takes entry and eviction-queue limits.
     */
    public MemoryCacheParams(int maxCacheSize) {
        this.maxCacheSize = maxCacheSize;
    }
}
