/*
 * Stand-in for cling's VideoItem, a DIDL video item (UPnP control point), written for this
 * project.
 */
package org.fourthline.cling.support.model.item;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.Res;

public class VideoItem extends DIDLObject {

    public VideoItem(String id, String parentId, String title, String creator, Res resource) {
        super(id, parentId, title, creator, "object.item.videoItem", resource);
    }
}
