/*
 * Deletes one favorite channel on a background thread and reports success on the main thread.
 * Without a logged-in user it deletes the local row; with one it sends a delete request carrying
 * the user token, and the request's outcome becomes the result.
 */
package com.quavarix.live.mobile.task;

import android.content.Context;

import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.DeleteFavoritesRequest;
import com.quavarix.live.mobile.result.DeleteChannelProgramsResult;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

public class RemoveFavTask extends BaseTask {
    private FavoriteChannel channel;
    private boolean removed;
    private RemoveListener listener;

    private Context context;

    public RemoveFavTask(Context context, FavoriteChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    @Override
    public void doInBackground() {
        // With no channel, removed stays false.
        if (channel == null) {
            return;
        }
        User user = SQLite.select().from(User.class).querySingle();
        if (user == null) {
            // Only the logged-out rows (empty userId) with that channel id are deleted.
            SQLite.delete().from(FavoriteChannel.class)
                    .where(FavoriteTable.channelId.eq(channel.getChannelId()),
                            FavoriteTable.userId.eq("")).execute();
            // The local delete reports success without checking how many rows were removed.
            removed = true;
        } else {
            List<FavoriteChannel> list = new ArrayList<>();
            list.add(channel);
            // removed mirrors execute(); the list holds only this channel.
            removed = new DeleteFavoritesRequest(context,
                    new DeleteChannelProgramsResult(context, list), list,
                    user.getUserToken()).execute();
        }
    }

    public void setListener(RemoveListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        // The request in doInBackground has ended by now, so the context can be released.
        context = null;
        if (listener != null) {
            listener.onRemoved(removed);
        }
    }

    public interface RemoveListener {
        void onRemoved(boolean success);
    }
}
