/*
 * Stand-in for Fresco's Supplier (image loader library), written for this project. The app's
 * util.ImageCacheConfig implements Supplier<MemoryCacheParams> to size the image memory cache.
 */
package com.facebook.common.internal;

public interface Supplier<T> {

    /**
     * Returns the value this supplier stands for.
     */
    T get();
}
