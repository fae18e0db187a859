/*
 * Parse target whose server fields are read-only, while name and index have setters so they can be
 * filled in after parsing. The int fields default to 0 when absent.
 */
package com.quavarix.live.mobile.bean;

/**
 * One way to play a channel, from channelDetail. type 111 is a TVBus source, above 1000 a source
 * whose url must be resolved, any other a plain url; quality 0 is SD. The name and index are set by
 * LiveSourceResult.
 */
public class LiveSource {

    private String id;

    private String url;

    private int type;

    private int playMode;

    private int quality;

    private String name;

    /**
     * Set after parsing; 0 until then.
     */
    private int index;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getPlayMode() {
        return playMode;
    }

    public int getQuality() {
        return quality;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
