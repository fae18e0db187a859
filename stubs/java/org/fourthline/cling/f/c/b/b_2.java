/*
 * Stand-in for cling's DIDL video item (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.c.b.b_2, written for this project.
 */
package org.fourthline.cling.f.c.b;

import org.fourthline.cling.f.c.e_2;

public class b_2 extends org.fourthline.cling.f.c.b_2 {

    public b_2(String id, String parentId, String title, String creator, e_2 resource) {
        super(id, parentId, title, creator, "object.item.videoItem", resource);
    }
}
