/*
 * Caches the user's albums, friends' albums and all photos in memory, each with the time it was
 * last loaded. Callers ask a shouldUpdate method whether a list is more than a minute old, reload
 * it, and then record the time with the matching update method. invalidate empties all three lists
 * and resets their times, so the next check asks for a reload. The fields are public and the class
 * is Serializable.
 */
package com.branetec.mobile.library.component.sharedmodels;

import com.branetec.mobile.library.builder.common.Photo;

import java.io.Serializable;
import java.util.ArrayList;

public class BranetecPhotos implements Serializable {

private static final long serialVersionUID = 8025229688405527104L;
// The maximum amount of time in milliseconds between refreshing the photo albums and photos.
private static final long maxRefreshTime = 60000L;

public ArrayList<PhotoAlbum> albumList = new ArrayList<>();
public ArrayList<PhotoAlbum> albumFriendsList = new ArrayList<>();
public ArrayList<Photo> photosAll = new ArrayList<>();

/**
 * Zero means never loaded, so the staleness checks return true at any current clock.
 */
public long albumListLoadTime = 0L;
public long albumFriendsListLoadTime = 0L;
public long photosAllLoadTime = 0L;

public void invalidate() {
    if (albumList != null) {
        albumList.clear();
    }
    albumListLoadTime = 0L;

    if (albumFriendsList != null) {
        albumFriendsList.clear();
    }
    albumFriendsListLoadTime = 0L;

    if (photosAll != null) {
        photosAll.clear();
    }
    photosAllLoadTime = 0L;
}

public boolean isEmpty() {
    return photosAll.isEmpty() && albumList.isEmpty() && albumFriendsList.isEmpty();
}

public boolean shouldUpdateAlbumFriendsList() {
    // The comparison is strictly greater: a list loaded at 100,000 ms gives false at 160,000 and
    // true at 160,001.
    return System.currentTimeMillis() - albumFriendsListLoadTime > maxRefreshTime;
}

public boolean shouldUpdateAlbumList() {
    return System.currentTimeMillis() - albumListLoadTime > maxRefreshTime;
}

public boolean shouldUpdatePhotosAll() {

    return System.currentTimeMillis() - photosAllLoadTime > maxRefreshTime;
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
