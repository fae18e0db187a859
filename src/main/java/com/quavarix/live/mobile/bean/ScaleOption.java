/*
 * Only a title string, fixed at construction; it carries no scale value itself.
 */
package com.quavarix.live.mobile.bean;

/**
 * A picture scale offered in the player's scale menu.
 */
public class ScaleOption {

    private String title;

    public ScaleOption(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
