/*
 * Abstract Paging DataSource.Factory for PhotoAlbum items; subclasses choose the key type T and
 * implement create.
 */
package com.branetec.mobile.library.ui.myphotos.common

import androidx.paging.DataSource
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum

abstract class PhotoAlbumDataSourceFactory<T : Any> : DataSource.Factory<T, PhotoAlbum>() {

    abstract override fun create(): DataSource<T, PhotoAlbum>
}
