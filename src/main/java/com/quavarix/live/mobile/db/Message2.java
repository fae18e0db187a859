/*
 * Plain data holder for a message row: every stored field is a string mapped one to one to a
 * column, while selected lives only in memory. Hiding a message means saving it again with show
 * changed, so its id stays taken.
 */
package com.quavarix.live.mobile.db;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A broadcast message of the message centre, keyed by the server's id. readStatus and show are
 * "true" or "false" as text; a message the user deleted keeps its row with show "false". Mapped by
 * Message2Table.
 */
@Table(database = AppDatabase.class)
public class Message2 extends BaseModel {

    /**
     * The primary key, so saving a message whose id is already stored updates that row instead of
     * adding a second one.
     */
    private String id;

    private String title;

    private String content;

    /** The send time as the server writes it, the form ClockUtil.formatDate reads. */
    private String time;

    /**
     * Kept as text, so any check on it compares the strings true and false rather than a boolean.
     */
    private String readStatus;

    /** A JSON IntentParams that the message opens, or empty. */
    private String intentParams;

    /**
     * Kept as text like readStatus, and a message with show false stays in the table and still
     * holds its id.
     */
    private String show;

    /** Ticked in the message list's edit mode; not stored. */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getIntentParams() {
        return intentParams;
    }

    public void setIntentParams(String intentParams) {
        this.intentParams = intentParams;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
