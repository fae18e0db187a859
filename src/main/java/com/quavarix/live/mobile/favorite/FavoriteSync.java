/*
 * Keeps favorites in step between the server and a local SQLite table, choosing the path by
 * whether a User row exists. With a user, list and delete go out as HTTP requests whose ids are
 * kept in fields and matched in onRequestSuccess and onRequestFailure to route results to the
 * SyncCallback. Without a user, reads and deletes act on local rows and report synchronously. Only
 * the latest id of each kind is kept, so a response to an earlier request of the same kind no
 * longer matches its field and is dropped.
 */
package com.quavarix.live.mobile.favorite;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.db.FavoriteChannel;
import com.quavarix.live.mobile.db.FavoriteTable;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.request.DeleteFavoritesRequest;
import com.quavarix.live.mobile.request.ListFavoritesRequest;
import com.quavarix.live.mobile.result.DeleteChannelProgramsResult;
import com.quavarix.live.mobile.result.ListFavResult;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpCallback;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

public class FavoriteSync implements HttpCallback{
    public static final String TAG = FavoriteSync.class.getSimpleName();


    public interface SyncCallback{
        void onFavoritesLoaded(List<FavoriteChannel> channels);
        void onError(String error);

        void onDeleted(List<FavoriteChannel> channels);
        void onDeleteError(String error);
    }


    /**
     * The single receiver for every result; when it is null, results are silently dropped.
     */
    private SyncCallback callback;
    private int deleteRequestId;
    private int listFavRequestId;


    private void notifyLocalList() {
        List<FavoriteChannel> channelList = loadLocalFavorites();
        if (callback != null) {
            callback.onFavoritesLoaded(channelList);
        }
    }

    private List<FavoriteChannel> loadLocalFavorites() {
        // Selects FavoriteChannel rows filtered on the userId column with a fixed value, and the
        // query runs on the calling thread.
        List<FavoriteChannel> channelList = SQLite.select()
                .from(FavoriteChannel.class)
                .where(FavoriteTable.userId.eq(""))
                .queryList();
        return channelList;
    }


    /**
     * Precondition: a User row exists. The row is queried again here, so calling this with no user
     * throws at getUserToken().
     */
    private void fetchFavList() {
        User currentUser = getCurrentUser();
        ListFavResult favResult = new ListFavResult(App.getInstance());
        ListFavoritesRequest listFavRequest = new ListFavoritesRequest(App.getInstance(), favResult, currentUser.getUserToken());
        // A new id is taken for each request and stored before execute, so the callback can match
        // it.
        listFavRequestId = RequestIdGenerator.generate();
        HttpRequest httpRequest = new HttpRequest(App.getInstance(), listFavRequest, this, listFavRequestId);
        HttpClient.getInstance().execute(httpRequest);
    }

    /**
     * The server list and the local list both arrive through onFavoritesLoaded, so the receiver
     * cannot tell which source it got.
     */
    public void sync() {
        User currentUser = getCurrentUser();
        if (currentUser != null) {
            fetchFavList();
        } else {
            notifyLocalList();
        }
    }

    public void deleteServerFavorites(List<FavoriteChannel> channelList) {
        User currentUser = getCurrentUser();
        if (currentUser == null) {
            if (callback != null) {
                callback.onDeleteError("没有用户，缺少token");
            }
        } else {
            DeleteChannelProgramsResult deleteChannelProgramsResult = new DeleteChannelProgramsResult(App.getInstance(), channelList);
            // Unlike the local path, this path does not stop on an empty list and still sends a
            // request.
            DeleteFavoritesRequest request = new DeleteFavoritesRequest(App.getInstance(), deleteChannelProgramsResult, channelList, currentUser.getUserToken());
            deleteRequestId = RequestIdGenerator.generate();
            HttpRequest httpRequest = new HttpRequest(App.getInstance(), request, this, deleteRequestId);
            HttpClient.getInstance().execute(httpRequest);
        }
    }

    /**
     * With a user, the server handles the change and the callback fires later. Without one, the
     * local rows are deleted and onDeleted fires at once with the same list.
     */
    public void deleteFavorites(List<FavoriteChannel> channelList) {
        User currentUser = getCurrentUser();
        if (currentUser != null) {
            deleteServerFavorites(channelList);
        } else {
            // An empty or null list returns with no callback at all, so a caller waiting for
            // onDeleted receives nothing.
            if (channelList == null || channelList.size() == 0){
                return;
            }
            for (FavoriteChannel channel:channelList){
                // Rows are removed one at a time on the calling thread.
                channel.delete();
            }
            if (callback != null) {
                callback.onDeleted(channelList);
            }
        }
    }

    public void setCallback(SyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRequestStart(int id) {
        // Asks HttpClient to drop its entry for this id as soon as the request starts, while the
        // handlers below still match results by id.
        HttpClient.getInstance().removeRequest(id);
    }

    public User getCurrentUser() {
        // querySingle returns the first User row, or null when the table is empty. Every entry
        // point reads it again, so a login or logout between calls changes the path taken.
        return SQLite.select().from(User.class).querySingle();
    }

    @Override
    public void onRequestSuccess(int id, BaseResult result) {
        if(deleteRequestId == id){
            // The cast relies on deleteRequestId always being paired with a
            // DeleteChannelProgramsResult, as set up in deleteServerFavorites.
            DeleteChannelProgramsResult deleteChannelProgramsResult = (DeleteChannelProgramsResult) result;
            List<FavoriteChannel> favoriteChannels = deleteChannelProgramsResult.getPrograms();
            if(callback != null){
                callback.onDeleted(favoriteChannels);
            }
        }else if (listFavRequestId == id){
            // In the same way, listFavRequestId is always created with a ListFavResult in
            // fetchFavList.
            ListFavResult listFavResult = (ListFavResult) result;
            List<FavoriteChannel> favoriteChannels = listFavResult.getFavList();
            if(callback != null){
                callback.onFavoritesLoaded(favoriteChannels);
            }
        }
    }

    @Override
    public void onRequestFailure(int id, BaseResult result) {
        // Failures are routed the same way, passing the result's error message to onDeleteError or
        // onError.
        if(deleteRequestId == id){
            if(callback != null){
                if(callback != null){
                    callback.onDeleteError(result.getErrorMessage());
                }
            }
        }else if (listFavRequestId == id){
            if(callback != null){
                callback.onError(result.getErrorMessage());
            }
        }
    }
}
