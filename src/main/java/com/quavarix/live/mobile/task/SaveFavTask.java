/*
 * Saves a favorite channel on a background thread and reports success on the main thread. Without
 * a logged-in user it upserts the local table by channel id among rows with an empty user id; with
 * one it sends an add request carrying the user token.
 */
package com.quavarix.live.mobile.task;

import android.content.Context;

import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.AddFavoritesRequest;
import com.quavarix.live.mobile.result.SaveChannelProgramsResult;
import com.quavarix.live.mobile.util.ClockUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class SaveFavTask extends BaseTask {
    private List<FavoriteChannel> channels;
    private boolean saved;

    private Context context;
    private SaveListener listener;

    public SaveFavTask(Context context, FavoriteChannel channel) {
        this.context = context;
        // Wrapped in a list because the request and result classes take a list.
        channels = new ArrayList<>();
        channels.add(channel);
    }

    @Override
    public void doInBackground() {
        User user = SQLite.select().from(User.class).querySingle();
        if (user == null) {
            for (FavoriteChannel channel : channels) {
                // Looks for the same channel among the logged-out rows, so saving it again updates
                // that row instead of adding a duplicate.
                FavoriteChannel old = SQLite.select().from(FavoriteChannel.class)
                        .where(FavoriteTable.channelId.eq(channel.getChannelId()),
                                FavoriteTable.userId.eq(""))
                        .querySingle();

                if (old != null) {
                    // Only the url and update time are refreshed; the stored name and other fields
                    // are kept.
                    old.setUrl(channel.getUrl());
                    old.setUpdateTime(ClockUtil.getCurrentTime());
                    old.update();
                } else {
                    channel.setUpdateTime(ClockUtil.getCurrentTime());
                    // New local rows get an empty province id.
                    channel.setProvinceId("");
                    channel.save();
                }
                // Local saves always report true; saved is false only when the request's execute()
                // fails.
                saved = true;
            }
        } else {
            saved = new AddFavoritesRequest(context,
                    new SaveChannelProgramsResult(context, channels),
                    channels, user.getUserToken()).execute();
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        // Dropped only after doInBackground has finished with it.
        context = null;
        if (listener != null) {
            listener.onSaved(saved);
        }
    }

    public interface SaveListener {
        void onSaved(boolean success);
    }
}
