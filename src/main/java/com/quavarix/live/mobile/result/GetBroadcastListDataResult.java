/*
 * Merges the server's broadcast messages with the local Message2 table. parseData takes the rows.
 * afterParse copies each stored message's local fields onto it, saves every row and keeps only the
 * visible ones. The result is a list, for getRows, that respects what the user did on this device.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.db.Message2;
import com.quavarix.live.mobile.db.Message2Table;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * The listMultipleBroadcast reply. Each message is saved; one already stored keeps its local read
 * state and whether it is shown, and the messages the user deleted (show "false") are left out.
 */
public class GetBroadcastListDataResult extends BaseJsonResult<GetBroadcastListDataResult.BroadcastData> {
    private List<Message2> rows;

    public GetBroadcastListDataResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(BroadcastData data) {
        rows = data.rows;
        // A reply without rows is reported as a parse failure.
        return rows != null;
    }

    @Override
    protected boolean afterParse() {
        List<Message2> shown = new ArrayList<>();
        for (Message2 message : rows) {
            // One query per message, by id; the local read state and show flag replace the
            // server's, so a message read or deleted on this device stays that way.
            Message2 local = SQLite.select().from(Message2.class).where(Message2Table.id.eq(message.getId())).querySingle();
            if (local != null) {
                message.setReadStatus(local.getReadStatus());
                message.setShow(local.getShow());
            } else {
                // Messages seen for the first time are shown by default.
                message.setShow("true");
            }
            // Saved in every case, hidden ones included, so a show value of "false" survives the
            // next refresh.
            message.save();
            if (!"false".equals(message.getShow())) {
                shown.add(message);
            }
        }
        // From here on, getRows returns only the shown messages, in the server's order.
        rows = shown;
        return true;
    }

    public List<Message2> getRows() {
        return rows;
    }

    static class BroadcastData {
        private List<Message2> rows;
    }
}
