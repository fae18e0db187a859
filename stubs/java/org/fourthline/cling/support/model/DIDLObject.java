/*
 * Stand-in for cling's DIDLObject (UPnP control point), written for this project.
 */
package org.fourthline.cling.support.model;

public class DIDLObject {
    private final String id;
    private final String parentId;
    private final String title;
    private final String creator;
    private final Class clazz;
    private final Res resource;

    protected DIDLObject(String id, String parentId, String title, String creator, String clazzValue, Res resource) {
        this.id = id;
        this.parentId = parentId;
        this.title = title;
        this.creator = creator;
        this.clazz = new Class(clazzValue);
        this.resource = resource;
    }

    public String getId() {
        return id;
    }

    public String getParentID() {
        return parentId;
    }

    public String getTitle() {
        return title;
    }

    public String getCreator() {
        return creator;
    }

    /**
     * Whether the object is read-only to the renderer; the control point's objects always are.
     */
    public boolean isRestricted() {
        // Always true here; cling's DIDLObject keeps the restricted flag it is given, and a list
        // of resources rather than one.
        return true;
    }

    /**
     * Returns the first resource, or null.
     */
    public Res getFirstResource() {
        return resource;
    }

    /**
     * Returns the UPnP class.
     */
    public Class getClazz() {
        return clazz;
    }

    public static class Class {
        private final String value;

        Class(String value) {
            this.value = value;
        }

        /**
         * Returns the class name, such as "object.item.videoItem".
         */
        public String getValue() {
            return value;
        }
    }
}
