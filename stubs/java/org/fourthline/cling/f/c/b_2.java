/*
 * Stand-in for cling's DIDL object (UPnP control point) under its obfuscated name
 * org.fourthline.cling.f.c.b_2, written for this project.
 */
package org.fourthline.cling.f.c;

public class b_2 {
    private final String id;
    private final String parentId;
    private final String title;
    private final String creator;
    private final UpnpClass upnpClass;
    private final e_2 resource;

    protected b_2(String id, String parentId, String title, String creator, String upnpClassValue, e_2 resource) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.creator = creator;
        this.upnpClass = new UpnpClass(upnpClassValue);
        this.resource = resource;
    }

    /**
     * Returns the id.
     */
    public String a() {
        return id;
    }

    /**
     * Returns the parent's id.
     */
    public String b() {
        return parentId;
    }

    /**
     * Returns the title.
     */
    public String c() {
        return title;
    }

    /**
     * Returns the creator.
     */
    public String d() {
        return creator;
    }

    /**
     * Whether the object is read-only to the renderer; the control point's objects always are.
     */
    public boolean e() {
        return true;
    }

    /**
     * Returns the first resource, or null.
     */
    public e_2 f() {
        return resource;
    }

    /**
     * Returns the UPnP class.
     */
    public UpnpClass h() {
        return upnpClass;
    }

    public static class UpnpClass {
        private final String value;

        UpnpClass(String value) {
            this.value = value;
        }

        /**
         * Returns the class name, such as "object.item.videoItem".
         */
        public String a() {
            return value;
        }
    }
}
