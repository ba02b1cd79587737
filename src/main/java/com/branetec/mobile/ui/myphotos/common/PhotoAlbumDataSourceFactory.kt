package com.branetec.mobile.ui.myphotos.common

import androidx.paging.DataSource
import com.branetec.mobile.component.sharedmodels.PhotoAlbum

/**
 * T is the paging key; every item loaded is a PhotoAlbum.
 */
abstract class PhotoAlbumDataSourceFactory<T> : DataSource.Factory<T, PhotoAlbum>() {

    abstract override fun create(): DataSource<T, PhotoAlbum>
}
