/*
 * Stand-in for Fresco's ImagePipelineConfig (image loader library), written for this project: it
 * carries the memory-cache settings to the pipeline.
 */
package com.facebook.imagepipeline.core;

import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

public class ImagePipelineConfig {
    private final Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

    private ImagePipelineConfig(Builder builder) {
        // An unset supplier stays null here; Fresco falls back to a default supplier.
        memoryCacheParamsSupplier = builder.memoryCacheParamsSupplier;
    }

    /**
     * Starts a config for the pipeline of this context.
     */
    public static Builder newBuilder(Context context) {
        // The context is ignored here; Fresco's builder keeps it.
        return new Builder();
    }

    public Supplier<MemoryCacheParams> getBitmapMemoryCacheParamsSupplier() {
        return memoryCacheParamsSupplier;
    }

    public static class Builder {
        private Supplier<MemoryCacheParams> memoryCacheParamsSupplier;

        /**
         * Sets where the memory cache takes its size from.
         */
        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            memoryCacheParamsSupplier = supplier;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
