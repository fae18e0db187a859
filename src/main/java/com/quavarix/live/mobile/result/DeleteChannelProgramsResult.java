/*
 * Removes a given list of favorite channels from the local favorites table once a response has
 * been parsed. The caller passes the FavoriteChannel list into the constructor. parseData only
 * keeps the response data. afterParse pairs the stored user's uid with each channelId to pick the
 * rows to delete. The stored User is read with querySingle, so the single row written by the login
 * flow decides whose rows go.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.LogoutData;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class DeleteChannelProgramsResult extends BaseJsonResult<LogoutData> {
    protected LogoutData data;

    private List<FavoriteChannel> programs;

    public DeleteChannelProgramsResult(Context context, List<FavoriteChannel> programs) {
        super(context);
        this.programs = programs;
    }

    @Override
    protected boolean parseData(LogoutData data) throws Exception {
        // Only the response body is kept; the outcome never depends on its content, since true is
        // always returned.
        this.data = data;
        return true;
    }

    /**
     * Deletes the stored user's local favorites by channelId, but only when a user is stored and
     * the list is non-empty. Both skips still return true. Other users' rows are kept.
     */
    @Override
    protected boolean afterParse() {
        User user = SQLite.select()
                .from(User.class)
                .querySingle();

        if (user == null) {
            return true;
        }
        if (programs == null || programs.size() == 0) {
            return true;
        }
        // One delete statement runs per item; a channelId that is listed twice, or has no matching
        // row, just deletes nothing.
        for (FavoriteChannel item : programs) {
            SQLite.delete(FavoriteChannel.class)
                    .where(FavoriteTable.channelId.eq(item.getChannelId()),
                            FavoriteTable.userId.eq(user.getUid()))
                    .execute();
        }
        return true;
    }

    public List<FavoriteChannel> getPrograms() {
        return programs;
    }
}
