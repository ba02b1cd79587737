/*
 * Serializable holder for photo lists and albums; albumsList starts null, while the two photo
 * lists start empty.
 */
package com.branetec.mobile.library.component.sharedmodels;

import com.branetec.mobile.library.builder.common.Photo;

import java.io.Serializable;
import java.util.ArrayList;

/**
* Facebook album photos
*/
public class FacebookPhotos implements Serializable {
private static final long serialVersionUID = -88239274841019314L;

public ArrayList<Photo> photos = new ArrayList<>();
public ArrayList<Photo> photosAlbumDetail = new ArrayList<>();
public ArrayList<PhotoAlbum> albumsList;
}
