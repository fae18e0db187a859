/*
 * Keeps the decoded favourites list for getFavList; parsing is always reported as a success.
 */
package com.quavarix.live.mobile.result;

import android.content.Context;

import com.quavarix.live.mobile.base.BaseJsonResult;
import com.quavarix.live.mobile.db.FavoriteChannel;

import java.util.List;

/**
 * The listFav reply: the logged-in user's favourites on the server.
 */
public class ListFavResult extends BaseJsonResult<List<FavoriteChannel>> {
    private List<FavoriteChannel> favList;

    public ListFavResult(Context context) {
        super(context);
    }

    @Override
    protected boolean parseData(List<FavoriteChannel> data) {
        favList = data;
        // Null data is stored as is, so getFavList can return null and callers must check for it.
        return true;
    }

    public List<FavoriteChannel> getFavList() {
        return favList;
    }
}
