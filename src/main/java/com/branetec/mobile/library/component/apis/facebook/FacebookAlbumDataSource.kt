/*
 * Supplies pages of Facebook albums to the shared album data source, blocking the calling thread
 * until the requester yields the page for the given start and size.
 */
package com.branetec.mobile.library.component.apis.facebook

import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum
import com.branetec.mobile.library.ui.myphotos.common.PhotoAlbumDataSource

class FacebookAlbumDataSource(private val facebookAlbumsRequester: FacebookAlbumsRequester) : PhotoAlbumDataSource() {

    override fun getData(startPosition: Int, loadSize: Int): MutableList<PhotoAlbum> =
        facebookAlbumsRequester.getAlbums(startPosition, loadSize).blockingGet()
}
