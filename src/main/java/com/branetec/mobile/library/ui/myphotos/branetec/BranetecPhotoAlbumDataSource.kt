/*
 * Supplies one page of photo albums to the PhotoAlbumDataSource paging base. The constructor flag,
 * fixed for the object's life, selects shared albums or the user's own albums.
 */
package com.branetec.mobile.library.ui.myphotos.branetec

import android.content.Context

import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum
import com.branetec.mobile.library.ui.myphotos.common.PhotoAlbumDataSource

class BranetecPhotoAlbumDataSource(
    private val context : Context,
    private val isSharedAlbums : Boolean,
    private val branetecAssetsDataManager : BranetecAssetsDataManager
) : PhotoAlbumDataSource() {

    override fun getData(startPosition: Int, loadSize: Int): List<PhotoAlbum> {
        return if(isSharedAlbums){
            // blockingGet makes the calling thread wait for the result, and any error from the
            // source is rethrown to the caller as an exception.
            branetecAssetsDataManager.getBranetecSharedAlbums(context,startPosition,loadSize).blockingGet()
        } else {
            branetecAssetsDataManager.getBranetecAlbums(context,startPosition,loadSize).blockingGet()
        }
    }

}
