/*
 * Serializable holder for albums and two photo lists. Note that albumsList starts null, while both
 * photo lists start empty.
 */
package com.branetec.mobile.component.sharedmodels;

import com.branetec.mobile.builder.common.Photo;

import java.io.Serializable;
import java.util.ArrayList;

public class FacebookPhotos implements Serializable {

    private static final long serialVersionUID = -88239274841019314L;
    public ArrayList<PhotoAlbum> albumsList;
    public ArrayList<Photo> photos = new ArrayList<Photo>();
    public ArrayList<Photo> photosAlbumDetail = new ArrayList<Photo>();

}
