/*
 * Holds a fixed name, url and source list, plus one mutable field, selectedIndex. selectedIndex
 * starts at 0, so it points at the first source until it is set.
 */
package com.quavarix.live.mobile.bean;

import java.util.List;

/**
 * The channel that the cast dialog plays on a device: its name, its play url, its live sources and
 * the one picked.
 */
public class ChannelInfo {

    private String name;

    private String url;

    private List<LiveSource> sources;

    private int selectedIndex;

    public ChannelInfo(String name, String url, List<LiveSource> sources) {
        this.name = name;
        this.url = url;
        // The list is kept by reference, not copied.
        this.sources = sources;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<LiveSource> getSources() {
        return sources;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Stored as given, with no check against the size of sources.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public String toString() {
        // The source list is left out of the text.
        return "ChannelInfo{name=" + name + ", url=" + url + ", selectedIndex=" + selectedIndex + "}";
    }
}
