/*
 * Stand-in for Fresco's DraweeController (image loader library), written for this project; the
 * controllers it builds are com.facebook.drawee.b.a_2.
 */
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
