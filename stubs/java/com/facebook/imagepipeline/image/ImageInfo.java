/*
 * Stand-in for Fresco's ImageInfo (image loader library), written for this project.
 */
package com.facebook.imagepipeline.image;

/**
 * Declares nothing here, while Fresco's ImageInfo gives width, height and quality.
 */
public interface ImageInfo {
}
