/*
 * Holds the albums the user has picked and posts a PickedAlbumsChangedEvent on the shared bus
 * after add, remove or clear change the list. Add, remove and lookup all rely on PhotoAlbum.find
 * to decide whether an album is already present. saveAlbumPickerState writes the list to a file in
 * the background, and restoreAlbumPickerState replaces the list from a file path stored in a
 * Bundle.
 */
package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.busevents.PickedAlbumsChangedEvent;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlbumPicker implements Serializable {

    private static AlbumPicker mAlbumPickerInstance = new AlbumPicker();
    private ArrayList<PhotoAlbum> pickedAlbums;
    public static final String SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY = "photoAlbumSelectionFilePath";
    public static final String SAVED_INSTANCE_STATE_PHOTO_ALBUM_FILE_NAME = "photoAlbumSelectionData";

    public AlbumPicker() {
        pickedAlbums = new ArrayList<>();
    }

    public static AlbumPicker getInstance() {
        return mAlbumPickerInstance;
    }

    private void onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType eventType) {
        BusProvider.getInstance().post(new PickedAlbumsChangedEvent(eventType));
    }

    /**
     * Returns false and posts nothing for null or for an album that find already locates;
     * otherwise it appends the album and posts ADD.
     */
    public boolean addPickedPhotoAlbum(PhotoAlbum album) {
        if ((album != null) && (PhotoAlbum.find(pickedAlbums, album) == null)) {
            pickedAlbums.add(album);
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.ADD);
            return true;
        }
        return false;
    }

    public void clearPickedPhotoAlbums() {
        pickedAlbums.clear();
        onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.CLEAR_ALL);
    }

    /**
     * Linear search that returns the first album whose external id equals albumID, or null; a null
     * albumID never matches.
     */
    public PhotoAlbum getPickedAlbumByID(String albumID) {
        for (int idx = 0; idx < pickedAlbums.size(); idx++) {
            if(pickedAlbums.get(idx).getExternalId().equals(albumID)) {
                return pickedAlbums.get(idx);
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy, so changes made through it skip the duplicate check and
     * post no event.
     */
    public ArrayList<PhotoAlbum> getPickedAlbums() {
        return pickedAlbums;
    }

    /**
     * Keeps only albums whose cover photo is tagged BRANETEC; albums without a cover photo or tag
     * are left out. Returns a new list, or null only when the picked list is null.
     */
    public List<PhotoAlbum> getPickedBranetecAlbums() {
        ArrayList<PhotoAlbum> branetecAlbums;
        if (pickedAlbums == null) {
            return pickedAlbums;
        }
        branetecAlbums = new ArrayList<>();
        for (PhotoAlbum album : pickedAlbums) {
            if (album.getCoverPhoto() != null &&
                album.getCoverPhoto().getSourceTypeTag() != null &&
                album.getCoverPhoto().getSourceTypeTag().equals(CAssetManager.AssetSourceType.BRANETEC)) {
                branetecAlbums.add(album);
            }
        }
        return branetecAlbums;
    }

    public int getSize() {
        return pickedAlbums.size();
    }

    public boolean isPickedPhotoAlbum(PhotoAlbum album) {
        return (PhotoAlbum.find(pickedAlbums, album) != null);
    }

    /**
     * An empty argument list returns true because no album fails the check; the first album that
     * is not picked ends the loop with false.
     */
    public boolean isPickedPhotoAlbums(ArrayList<PhotoAlbum> albums) {
        for (PhotoAlbum album : albums) {
            if (!isPickedPhotoAlbum(album)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the stored instance that find returns, which may be a different object from the
     * argument, and posts REMOVE only when something was removed.
     */
    public boolean removePickedPhotoAlbum(PhotoAlbum album) {
        PhotoAlbum deleteAlbum = PhotoAlbum.find(pickedAlbums, album);
        if (deleteAlbum != null) {
            pickedAlbums.remove(deleteAlbum);
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.REMOVE);
            return true;
        }

        return false;
    }

    /**
     * The parameter shadows the field, so the stored list is always reached through
     * this.pickedAlbums. A null list does nothing, but any other list posts a single REMOVE for
     * the whole batch, even when none of its albums were present.
     */
    public void removePickedPhotoAlbums(ArrayList<PhotoAlbum> pickedAlbums) {
        if (pickedAlbums != null) {
            for (PhotoAlbum photoAlbum : pickedAlbums) {
                PhotoAlbum deleteAlbum = PhotoAlbum.find(this.pickedAlbums, photoAlbum);
                if (deleteAlbum != null) {
                    this.pickedAlbums.remove(deleteAlbum);
                }
            }
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.REMOVE);
        }
    }

    /**
     * A null bundle, a missing key or an empty path leaves the current list unchanged; a
     * successful read replaces the whole list through an unchecked cast.
     */
    public void restoreAlbumPickerState(Context context, Bundle savedInstanceState) {
        String albumsFile = null;

        if(savedInstanceState != null && savedInstanceState.containsKey(AlbumPicker.SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY)) {
            albumsFile = savedInstanceState.getString(AlbumPicker.SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY);
        }
        // only restore when a file path was saved
        if(!TextUtils.isEmpty(albumsFile)) {
            ActivityStateFileStore pickedAlbumsFileStore = new ActivityStateFileStore();
            // Errors are logged, and the empty error consumer keeps them from surfacing in RxJava
            // as unhandled.
            pickedAlbumsFileStore.readData(context, albumsFile)
                    .doOnSuccess(object -> pickedAlbums = (ArrayList<PhotoAlbum>) object)
                    .doOnError(Logger::e)
                    .subscribe(data -> { }, err -> { });
        }
    }

    /**
     * An empty list writes nothing. The write is subscribed on the io scheduler, and the path it
     * emits is discarded.
     */
    public void saveAlbumPickerState(Context context) {
        if(pickedAlbums.size() > 0) {
            // write out the selected albums to a file
            new ActivityStateFileStore().storeData(context, pickedAlbums, AlbumPicker.SAVED_INSTANCE_STATE_PHOTO_ALBUM_FILE_NAME)
                    .subscribeOn(Schedulers.io())
                    .doOnError(Logger::e)
                    .subscribe(path -> { }, err -> { });
        }
    }
}
