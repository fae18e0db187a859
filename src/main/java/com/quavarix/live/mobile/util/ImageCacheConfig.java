/*
 * Supplies the image pipeline's memory-cache settings on request, working the size out afresh from
 * Runtime.maxMemory() on each call.
 */
package com.quavarix.live.mobile.util;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * The image loader's memory cache: an eighth of the memory the app may use.
 */
public class ImageCacheConfig implements Supplier<MemoryCacheParams> {

    @Override
    public MemoryCacheParams get() {
        // Math.min caps the long at Integer.MAX_VALUE before the int cast. For example, a 256 MB
        // heap gives 32 MB.
        return new MemoryCacheParams((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }
}
