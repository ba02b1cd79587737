/*
 * Supplies pages of one Facebook album's photos to the shared photos source, passing the album id
 * with each start and size and blocking until the request returns.
 */
package com.branetec.mobile.library.component.apis.facebook

import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.ui.myphotos.common.PhotosDataSource

class FacebookPhotoDataSource(albumId: String, private val facebookAlbumPhotosRequester: FacebookAlbumPhotosRequester) : PhotosDataSource(albumId) {

    override fun getData(startPosition: Int, loadSize: Int): MutableList<Photo> =
        facebookAlbumPhotosRequester.getPhotos(albumId, startPosition, loadSize).blockingGet()
}
