/*
 * Writes a list of favorite channels into the local favorites table for the stored user once a
 * response has been parsed. parseData only keeps the response. afterParse looks up the single
 * stored User. For each item it either updates the row already held for that channelId or saves
 * the item as a new row. Both paths stamp the current time and the user's uid.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.bean.LogoutData;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.util.ClockUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class SaveChannelProgramsResult extends BaseJsonResult<LogoutData> {
    protected LogoutData data;

    private List<FavoriteChannel> programs;

    public SaveChannelProgramsResult(Context context, List<FavoriteChannel> programs) {
        super(context);
        this.programs = programs;
    }

    @Override
    protected boolean parseData(LogoutData data) throws Exception {
        this.data = data;
        return true;
    }

    @Override
    protected boolean afterParse() {
        // An empty or null list returns before any database read.
        if (programs == null || programs.size() == 0) {
            return true;
        }

        User user = SQLite.select()
                .from(User.class)
                .querySingle();

        for (FavoriteChannel item : programs) {
            // With no stored user every item is skipped, yet the method still returns true.
            if (user == null) {
                continue;
            }
            // The lookup matches channelId alone, so a row found here is rewritten with the
            // current user's uid, whichever user held it before.
            FavoriteChannel favoriteChannel = SQLite.select()
                    .from(FavoriteChannel.class)
                    .where(FavoriteTable.channelId.eq(item.getChannelId()))
                    .querySingle();
            if (favoriteChannel != null) {
                favoriteChannel.setChannelName(item.getChannelName());
                favoriteChannel.setUpdateTime(ClockUtil.getCurrentTime());
                favoriteChannel.setUserId(user.getUid());
                favoriteChannel.update();
            } else {
                // Only new rows take the incoming item as it is; existing rows keep their other
                // columns and get only a new name, time and uid.
                item.setUpdateTime(ClockUtil.getCurrentTime());
                item.setUserId(user.getUid());
                item.save();
            }
        }

        return true;
    }
}
