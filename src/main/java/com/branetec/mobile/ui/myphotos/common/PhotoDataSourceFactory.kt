/*
 * Abstract Paging factory for the Photo items of one album, sharing albumId and dataLoadEvents
 * with subclasses.
 */
package com.branetec.mobile.ui.myphotos.common

import androidx.paging.DataSource
import com.branetec.mobile.builder.common.Photo

abstract class PhotoDataSourceFactory<T>(protected val albumId: String,
                                         protected val dataLoadEvents: PhotosPositionalDataSource.DataLoadEvents) :
        DataSource.Factory<T, Photo>() {

    /**
     * Paging calls this again after each invalidation, so each call must return a fresh
     * DataSource.
     */
    abstract override fun create(): DataSource<T, Photo>
}
