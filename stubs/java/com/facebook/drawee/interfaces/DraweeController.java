/*
 * Stand-in for Fresco's DraweeController (image loader library), written for this project; the
 * builder gives com.facebook.drawee.controller.AbstractDraweeController ones.
 */
package com.facebook.drawee.interfaces;

/**
 * Empty here, unlike Fresco's, which declares hierarchy and attach methods.
 */
public interface DraweeController {
}
