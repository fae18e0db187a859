/*
 * Stand-in for Fresco's controller listener under its obfuscated name com.facebook.drawee.b.d,
 * written for this project.
 */
package com.facebook.drawee.b;

import com.facebook.drawee.controller.ControllerListener;

public interface d<INFO> extends ControllerListener<INFO> {
}
