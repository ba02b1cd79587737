/*
 * Supplies a page of local photos for one album, or for all photos, through LocalPhotosManager,
 * and blocks until the query returns.
 */
package com.branetec.mobile.library.ui.myphotos.local

import android.content.Context
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.component.util.LocalPhotosManager
import com.branetec.mobile.library.ui.myphotos.common.PhotosDataSource

class LocalPhotosDataSource(albumId : String, localPhotosManager: LocalPhotosManager, context: Context) : PhotosDataSource(albumId) {

    private val localPhotosManager = localPhotosManager
    val context = context

    override fun getData(startPosition: Int, loadSize: Int): List<Photo> {
        val curPageLocalPhotos : List<Photo>

        // Any album id containing the all_photos_album marker runs the unfiltered photo query.
        // Every other id is filtered by album. Both queries use the same order and page bounds.
        if(albumId.contains("all_photos_album")) {
            curPageLocalPhotos = localPhotosManager.getLocalPhotos(context, LocalPhotosManager.getOrderDesc(context), startPosition, loadSize).blockingGet()
        }
        else {
            curPageLocalPhotos = localPhotosManager.getLocalPhotosByAlbum(context, LocalPhotosManager.getOrderDesc(context), albumId, startPosition, loadSize).blockingGet()
        }
        return curPageLocalPhotos
    }
}
