/*
 * Holder filled through setters with no checks: the URL to request, a timestamp and a fileName,
 * all readable back; unset fields stay null or 0.
 */
package cn.velbeno.ad.sdk.bean;

/**
 * A queued monitor URL of a played ad, to be requested once.
 */
public class Media {
    private String url;
    private long timestamp;
    private String fileName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
