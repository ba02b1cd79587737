/*
 * Loads one page of photos for a single album through the PhotosDataSource paging base, which
 * holds albumId. Shared albums also pass the data center and the owner account id, while the
 * user's own albums need only the album id.
 */
package com.branetec.mobile.library.ui.myphotos.branetec

import android.content.Context

import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager
import com.branetec.mobile.library.ui.myphotos.common.PhotosDataSource

class BranetecPhotoDataSource(
    private val context : Context,
    albumId : String,
    private val isSharedAlbum : Boolean,
    private val dataCenter : String,
    private val ownerAccountId : Long,
    private val branetecAssetsDataManager : BranetecAssetsDataManager) : PhotosDataSource(albumId) {

    override fun getData(startPosition: Int, loadSize: Int): List<Photo> {
        return if(isSharedAlbum){
            // albumId.toLong() throws NumberFormatException for a non-numeric id, and blockingGet
            // holds the caller until the page or an error arrives.
            branetecAssetsDataManager.getSharedAlbumPhotos(context,albumId.toLong(), dataCenter, ownerAccountId,startPosition,loadSize).blockingGet()
        } else {
            branetecAssetsDataManager.getAlbumPhotos(context,albumId.toLong(),startPosition,loadSize).blockingGet()
        }
    }

}
