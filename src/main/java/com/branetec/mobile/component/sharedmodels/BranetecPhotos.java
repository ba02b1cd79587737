/*
 * Caches three lists: albums, friends' albums and all photos, each with the time in milliseconds
 * at which it was last loaded. A list counts as stale once more than a minute has passed since its
 * load time. Callers check the matching shouldUpdate method, reload the list, then record the new
 * load time. invalidate clears every list and resets the times to 0, so each shouldUpdate returns
 * true afterwards.
 */
package com.branetec.mobile.component.sharedmodels;

import com.branetec.mobile.builder.common.Photo;

import java.io.Serializable;
import java.util.ArrayList;

public class BranetecPhotos implements Serializable {
    private static final long serialVersionUID = 8025229688405527104L;

    private static final long maxRefreshTime = 60000; // in ms

    public ArrayList<PhotoAlbum> albumList = new ArrayList<>();
    public long albumListLoadTime = 0;

    public ArrayList<PhotoAlbum> albumFriendsList = new ArrayList<>();
    public long albumFriendsListLoadTime = 0;

    public ArrayList<Photo> photosAll = new ArrayList<>();
    public long photosAllLoadTime = 0;

    public void invalidate() {
        if (albumList != null) {
            albumList.clear();
        }
        albumListLoadTime = 0;
        if (albumFriendsList != null) {
            albumFriendsList.clear();
        }
        albumFriendsListLoadTime = 0;
        if (photosAll != null) {
            photosAll.clear();
        }
        photosAllLoadTime = 0;
    }

    public boolean isEmpty() {
        return photosAll.isEmpty() && albumList.isEmpty() && albumFriendsList.isEmpty();
    }

    public boolean shouldUpdateAlbumFriendsList() {
        long curTime = System.currentTimeMillis();
        // The test is strictly greater, so exactly 60000 ms after loading the list still counts as
        // fresh; a load time of 0 always counts as stale.
        return curTime - albumFriendsListLoadTime > maxRefreshTime;
    }

    public boolean shouldUpdateAlbumList() {
        long curTime = System.currentTimeMillis();
        return curTime - albumListLoadTime > maxRefreshTime;
    }

    public boolean shouldUpdatePhotosAll() {
        long curTime = System.currentTimeMillis();
        return curTime - photosAllLoadTime > maxRefreshTime;
    }

    public void updateAlbumFriendsListLoadTime() {
        albumFriendsListLoadTime = System.currentTimeMillis();
    }

    public void updateAlbumListLoadTime() {
        albumListLoadTime = System.currentTimeMillis();
    }

    public void updatePhotosAllLoadTime() {
        photosAllLoadTime = System.currentTimeMillis();
    }

}
