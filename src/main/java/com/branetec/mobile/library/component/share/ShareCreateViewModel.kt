/*
 * Holds the photos from an incoming share intent while they are added to the photo picker.
 * getSharedPhotoUris collects supported image URIs into a list that grows across calls and holds
 * no duplicates. processIncomingShareData adds each item to the picker and records failed URIs
 * with their messages. getSucceededPhotoUriList then removes those failures from the same list, so
 * it is meant to be read after processing finishes.
 */
package com.branetec.mobile.library.component.share

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri

import androidx.core.content.MimeTypeFilter
import androidx.lifecycle.ViewModel

import com.branetec.mobile.library.builder.common.PhotoPicker
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.Observable

class ShareCreateViewModel : ViewModel() {
    private val photoUriList: MutableList<Uri> = mutableListOf()
    private val failedPhotoUriList: MutableMap<Uri, String?> = mutableMapOf()

    private fun isSupportedMimeType(uri: Uri, contentResolver: ContentResolver): Boolean {
        // getType returns null for an unknown type, and MimeTypeFilter rejects a null type, so
        // such URIs are dropped.
        return MimeTypeFilter.matches(contentResolver.getType(uri), "image/*")
    }

    fun getFailedPhotoUriList(): Map<Uri, String?> {
        // This is the same map the processing loop writes to, so it reflects failures recorded
        // after the call.
        return failedPhotoUriList
    }

    fun getSharedItemsCount():Int{
        return photoUriList.size
    }

    fun getSharedPhotoUris(shareIntent: Intent, contentResolver: ContentResolver): List<Uri>{
        val extras = shareIntent.extras
        // An intent without extras returns the current list unchanged.
        extras?.let {
            when (shareIntent.action) {
                Intent.ACTION_SEND -> {
                    val uri = it.getParcelable<Uri>(Intent.EXTRA_STREAM)
                    if (uri != null && isSupportedMimeType(uri, contentResolver)) {
                        // The contains check keeps the list free of duplicates when the same
                        // intent is read more than once.
                        if (!photoUriList.contains(uri)) {
                            photoUriList.add(uri)
                        }
                    }
                }
                Intent.ACTION_SEND_MULTIPLE -> {
                    // With no stream list, the method returns early with the list as it was.
                    val urisList = it.getParcelableArrayList<Uri>(Intent.EXTRA_STREAM) ?: return photoUriList
                    for(uri in urisList) {
                        if (isSupportedMimeType(uri, contentResolver)) {
                            if (!photoUriList.contains(uri)) {
                                photoUriList.add(uri)
                            }
                        }
                    }
                }
                else -> {
                    Logger.d("Photo Share: no supported mime type found")
                }
            }
        }
        return photoUriList
    }

    fun getSucceededPhotoUriList(): List<Uri> {
        // This permanently removes failures from photoUriList; with 3 shared and 1 failed, this
        // returns 2 URIs and getSharedItemsCount then reports 2.
        for (element in failedPhotoUriList){
            photoUriList.remove(element.key)
        }
        return photoUriList
    }

    fun hasFailedPhotos(): Boolean{
        return failedPhotoUriList.isNotEmpty()
    }

    fun processIncomingShareData(
        shareUtils: ShareUtils,
        shareData: List<IncomingShareData>
    ): Observable<String> {

        // Tracked once per call, when the method is called, even if the returned Observable is
        // never subscribed.
        TrackingManager.getInstance().trackMakeSomethingClicked(shareData.size)
        return Observable.create<String> { emitter ->
            val picker: PhotoPicker = PhotoPicker.getInstance()
            for (i in shareData.indices ) {
                try {
                    val photo = shareUtils.addPhoto(shareData[i])
                    if (photo != null) {
                        Logger.d("PhotoShare success for photo URI: ${shareData[i].uri}")
                        picker.addPickedPhoto(photo)
                        // Emits the item's index as text; an item whose addPhoto returns null
                        // emits nothing and is not recorded as a failure.
                        emitter.onNext("$i")
                    }
                } catch (feature: FeatureDisabledException){
                    // The loop stops here; the remaining items are not processed and no
                    // further onNext, onError or onComplete calls are made.
                    emitter.onError(feature)
                    return@create
                } catch (t: Throwable){
                        // Keyed by URI, so a repeated URI keeps only its latest message.
                        failedPhotoUriList[shareData[i].uri] = t.message
                    //Only propagate error on failure to add last photo.
                    if (i == shareData.lastIndex){
                        Logger.e("PhotoShare failed: ${t.message} for $shareData")
                        emitter.onError(t)
                    }
                }
            }
            emitter.onComplete()
        }
    }

}
