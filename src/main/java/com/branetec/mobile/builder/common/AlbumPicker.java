package com.branetec.mobile.builder.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.BusProvider;
import com.branetec.mobile.component.util.busevents.PickedAlbumsChangedEvent;

import f.a.d1.b_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Class containing a list of albums picked for the project from any number of sources.
 */

public class AlbumPicker implements Serializable {

    public static final String SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY = "photoAlbumSelectionFilePath";
    public static final String SAVED_INSTANCE_STATE_PHOTO_ALBUM_FILE_NAME = "photoAlbumSelectionData";

    /**
     * Created eagerly. Every caller in the process shares this one list.
     */
    private static AlbumPicker mAlbumPickerInstance = new AlbumPicker();

    public static AlbumPicker getInstance() {
        return mAlbumPickerInstance;
    }

    private ArrayList<PhotoAlbum> pickedAlbums = new ArrayList<>();

    /**
     * Every change to the picked list is announced on the bus so listeners can refresh.
     */
    private void onPickedAlbumEvent(final PickedAlbumsChangedEvent.AlbumEventType eventType) {
        BusProvider.getInstance().post(new PickedAlbumsChangedEvent(eventType));

    }
    /**
     * Adds a photo album to the list of albums - makes sure the asset isn't already added.
     *
     * @param album Asset to add to the list
     */
    public boolean addPickedPhotoAlbum(PhotoAlbum album) {
        // Null albums and albums PhotoAlbum.find already matches are rejected; that returns false
        // and posts no event.
        if ((album != null) && (PhotoAlbum.find(pickedAlbums, album) == null)) {
            pickedAlbums.add(album);
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.ADD);
            return true;
        }
        return false;
    }


    /**
     * clear list of picked albums
     */
    public void clearPickedPhotoAlbums() {
        pickedAlbums.clear();
        onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.CLEAR_ALL);
    }
    /**
     * Returns the picked album with the supplied external album ID
     *
     * @return The matching picked album, or null if none matches
     */
    public PhotoAlbum getPickedAlbumByID(String albumId) {
        // A null albumId matches nothing and yields null. Each picked album must have a non-null
        // external ID.
        for (int i = 0; i < pickedAlbums.size(); ++i) {
            if (pickedAlbums.get(i).getExternalId().equals(albumId) ) {
                return pickedAlbums.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the pickedAlbum Albums
     *
     * @return The list of picked Albums
     */
    public ArrayList<PhotoAlbum> getPickedAlbums() {
        // Returns the live list. Changes made through it post no PickedAlbumsChangedEvent.
        return pickedAlbums;
    }

    public List<PhotoAlbum> getPickedBranetecAlbums() {
        if (pickedAlbums == null) {
            return pickedAlbums;
        }
        List<PhotoAlbum> pickedBranetecAlbums = new ArrayList<>();
        for (PhotoAlbum album: pickedAlbums) {
            // Keeps only albums whose cover photo is tagged as a BRANETEC source. Albums with no
            // cover photo or no tag are left out.
            if ((album.getCoverPhoto() != null) &&
                (album.getCoverPhoto().getSourceTypeTag() != null) &&
                (album.getCoverPhoto().getSourceTypeTag().equals(CAssetManager.AssetSourceType.BRANETEC))) {
                pickedBranetecAlbums.add(album);
            }
        }
        return pickedBranetecAlbums;
    }
    /**
     * Gets the number of picked albums in the album picker
     *
     * @return The size of the list
     */
    public int getSize() {
        return pickedAlbums.size();
    }

    public boolean isPickedPhotoAlbum(PhotoAlbum album) {
        return (PhotoAlbum.find(pickedAlbums, album) != null);
    }

    /**
     * An empty list returns true. A null list throws.
     */
    public boolean isPickedPhotoAlbums(ArrayList<PhotoAlbum> albums) {
        for (PhotoAlbum asset : albums) {
            if (!isPickedPhotoAlbum(asset)) {
                return false;
            }
        }
        return true;
    }

    public boolean removePickedPhotoAlbum(PhotoAlbum album) {
        PhotoAlbum existingAlbum = PhotoAlbum.find(pickedAlbums, album);
        if (existingAlbum != null) {
            pickedAlbums.remove(existingAlbum);
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.REMOVE);
            return true;
        }
        return false;
    }

    /**
     * One REMOVE event is posted for the whole batch, even when nothing matched. A null list posts
     * none.
     */
    public void removePickedPhotoAlbums(ArrayList<PhotoAlbum> albums) {

        if (albums != null) {
            for (PhotoAlbum album : albums) {
                PhotoAlbum existingAlbum = PhotoAlbum.find(pickedAlbums, album);
                if (existingAlbum != null) {
                    pickedAlbums.remove(existingAlbum);
                }
            }
            onPickedAlbumEvent(PickedAlbumsChangedEvent.AlbumEventType.REMOVE);
        }
    }

    /**
     * The file path comes from the bundle key, not the file name used when saving. An empty or
     * missing path leaves the list unchanged.
     */
    public void restoreAlbumPickerState(Bundle savedInstanceState) {
        String pickedAlbumFilepath = null;
        if ((savedInstanceState != null) && (savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY))) {
            pickedAlbumFilepath = savedInstanceState.getString(SAVED_INSTANCE_STATE_PHOTO_ALBUM_KEY);
        }
        if (!TextUtils.isEmpty(pickedAlbumFilepath)) {
            new ActivityStateFileStore()
                    .readData(HpBranetecApp.getGlobalContext(), pickedAlbumFilepath)
                    .U(savedObject -> {
                        // The stored object replaces the list wholesale and posts no change event.
                        // Read errors are only printed.
                        pickedAlbums =(ArrayList<PhotoAlbum>) savedObject;
                    })
                    .R(err -> {
                        err.printStackTrace();
                    })
                    .W0();
        }
    }

    public void saveAlbumPickerState() {
        // An empty list is never written.
        if (pickedAlbums.size() > 0) {
            new ActivityStateFileStore()
                    .storeData(HpBranetecApp.getGlobalContext(), pickedAlbums, SAVED_INSTANCE_STATE_PHOTO_ALBUM_FILE_NAME)
                    .b1(b_2.d())
                    .W0();
        }
    }
}
