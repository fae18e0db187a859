/*
 * Declares the callbacks the favourites screen receives: a load or a delete each ends either in a
 * success carrying the resulting channel list or in a failure carrying a message.
 */
package com.quavarix.live.mobile.contract;

import com.quavarix.live.mobile.base.BaseView;
import com.quavarix.live.mobile.db.FavoriteChannel;

import java.util.List;

/**
 * The favourites screen.
 */
public interface CollectionView {

    interface CollectionViewListener extends BaseView {
        void onLoadSuccess(List<FavoriteChannel> channels);

        void onLoadFail(String message);

        void onDeleteSuccess(List<FavoriteChannel> channels);

        void onDeleteFail(String message);
    }
}
