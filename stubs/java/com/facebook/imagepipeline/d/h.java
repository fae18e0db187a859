/*
 * Stand-in for Fresco's image pipeline config (obfuscated name com.facebook.imagepipeline.d.h),
 * written for this project: it carries the memory-cache settings to the pipeline.
 */
package com.facebook.imagepipeline.d;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class h {
    private final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

    private h(Builder builder) {
        memoryCacheParamsSupplier = builder.memoryCacheParamsSupplier;
    }

    /**
     * Starts a config for the pipeline of this context.
     */
    public static Builder a(Context context) {
        return new Builder();
    }

    public Supplier<MemoryCacheParams> getMemoryCacheParamsSupplier() {
        return memoryCacheParamsSupplier;
    }

    public static class Builder {
        private Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

        /**
         * Sets where the memory cache takes its size from.
         */
        public Builder a(Supplier<MemoryCacheParams> supplier) {
            memoryCacheParamsSupplier = supplier;
            return this;
        }

        /**
         * Builds the config.
         */
        public h a() {
            return new h(this);
        }
    }
}
