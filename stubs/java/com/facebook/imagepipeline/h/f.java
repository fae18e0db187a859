/*
 * Stand-in for Fresco's image info under its obfuscated name com.facebook.imagepipeline.h.f,
 * written for this project: what the controller hands its listener with a final image.
 */
package com.facebook.imagepipeline.h;

import com.facebook.imagepipeline.image.ImageInfo;

public class f implements ImageInfo {
}
