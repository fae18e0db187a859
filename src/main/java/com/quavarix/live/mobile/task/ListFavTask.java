package com.quavarix.live.mobile.task;

import android.content.Context;

import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.ListFavoritesRequest;
import com.quavarix.live.mobile.result.ListFavResult;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * Lists favorites: logged out, from local rows with an empty userId; logged in, from the server
 * with the session token.
 */
public class ListFavTask extends BaseTask {
    private ResultListener listener;
    private List<FavoriteChannel> favorites = null;
    private String errorMessage = null;
    private boolean success = false;

    private Context context;

    public ListFavTask(Context context) {
        this.context = context;
    }

    @Override
    public void doInBackground() {
        User user = SQLite.select().from(User.class).querySingle();
        if (user == null) {
            favorites = SQLite.select().from(FavoriteChannel.class)
                    .where(FavoriteTable.userId.eq(""))
                    .queryList();
            // An empty local table still counts as success.
            success = true;
        } else {
            ListFavResult result = new ListFavResult(context);
            boolean ok = new ListFavoritesRequest(context, result,
                    user.getUserToken()).execute();
            if (ok) {
                favorites = result.getFavList();
                success = true;
            } else {
                errorMessage = "请求服务器获取收藏列表失败";
                success = false;
            }
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinished() {
        // Runs on the main thread after doInBackground has returned, so the context is dropped only once
        // the query or request is over.
        context = null;
        // Without a listener the result is discarded.
        if (listener != null) {
            if (success) {
                listener.onSuccess(favorites);
            } else {
                listener.onError(errorMessage);
            }
        }
    }

    public interface ResultListener {
        void onError(String message);

        void onSuccess(List<FavoriteChannel> favorites);
    }
}
