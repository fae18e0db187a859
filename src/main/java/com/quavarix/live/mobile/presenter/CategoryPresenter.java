/*
 * Connects the favourites screen to FavoriteSync. The screen calls fetchCollections or
 * deleteCollections, FavoriteSync does the work, and it answers through the SyncCallback methods
 * of this class. Each answer goes to the attached view, but only if a view is still attached. Load
 * results map to onLoadSuccess or onLoadFail, and delete results map to onDeleteSuccess or
 * onDeleteFail.
 */
package com.quavarix.live.mobile.presenter;

import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.contract.CollectionView;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.favorite.FavoriteSync;

import java.util.List;

/**
 * The favourites screen's work: runs FavoriteSync and reports to the attached
 * CollectionView.CollectionViewListener.
 */
public class CategoryPresenter extends BasePresenter<CollectionView.CollectionViewListener>
        implements FavoriteSync.SyncCallback {

    private final FavoriteSync favoriteSync = new FavoriteSync();

    /**
     * The callback is registered in the constructor, so it is in place before any fetch or delete
     * can start.
     */
    public CategoryPresenter() {
        favoriteSync.setCallback(this);
    }

    /**
     * Lists the favourites: the server's when logged in, else the local ones.
     */
    public void fetchCollections() {
        favoriteSync.sync();
    }

    /**
     * Deletes favourites: on the server when logged in, else the local rows.
     */
    public void deleteCollections(List<FavoriteChannel> channels) {
        favoriteSync.deleteFavorites(channels);
    }

    @Override
    public void onFavoritesLoaded(List<FavoriteChannel> channels) {
        // The view may have been detached while the sync ran; a late result is then dropped rather
        // than delivered, and the same check guards every callback below.
        if (view != null) {
            view.onLoadSuccess(channels);
        }
    }

    @Override
    public void onError(String error) {
        if (view != null) {
            view.onLoadFail(error);
        }
    }

    @Override
    public void onDeleted(List<FavoriteChannel> channels) {
        if (view != null) {
            view.onDeleteSuccess(channels);
        }
    }

    @Override
    public void onDeleteError(String error) {
        if (view != null) {
            view.onDeleteFail(error);
        }
    }
}
