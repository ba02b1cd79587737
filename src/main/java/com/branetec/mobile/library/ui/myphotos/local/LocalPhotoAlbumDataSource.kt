/*
 * Supplies the local photo albums for a page, given by a start position and a load size, by
 * querying LocalPhotosManager with the order from getOrderDesc.
 */
package com.branetec.mobile.library.ui.myphotos.local

import android.content.Context
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum
import com.branetec.mobile.library.component.util.LocalPhotosManager
import com.branetec.mobile.library.ui.myphotos.common.PhotoAlbumDataSource

class LocalPhotoAlbumDataSource(localPhotosManager: LocalPhotosManager, context: Context) : PhotoAlbumDataSource() {

    private val localPhotosManager = localPhotosManager
    val context = context

    override fun getData(startPosition: Int, loadSize: Int): List<PhotoAlbum> {
        val curPageLocalAblumsSupplier = localPhotosManager.getLocalAlbums(context, LocalPhotosManager.getOrderDesc(context), startPosition, loadSize)
        // blockingGet holds the calling thread until the query emits its list, so the result is
        // returned synchronously.
        return curPageLocalAblumsSupplier.blockingGet()
    }
}
