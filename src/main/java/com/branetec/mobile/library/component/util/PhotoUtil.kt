/*
 * Saves remote photos into the device's shared MediaStore image collection, and draws a logo onto
 * a camera bitmap. saveRemotePhotosSingle wraps the synchronous save in an RxJava Single, so the
 * work runs when the Single is subscribed. saveRemotePhoto looks up each photo by a display name
 * derived from its externalId. It reuses an existing row, or inserts a new one, downloads the
 * thumbnail and writes it as a JPEG. On Android Q and later, new rows are inserted as pending and
 * released once written.
 */
package com.branetec.mobile.library.component.util

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.commons.logging.Logger

import io.reactivex.Single

import java.net.URL

class PhotoUtil {

    fun saveRemotePhotosSingle(context: Context, photos: ArrayList<Photo>): Single<List<Uri>> {
        return Single.create { emitter ->
            val localUris = saveRemotePhoto(context, photos)

            // saveRemotePhoto catches its own exceptions, so an error is reported only when the
            // list is empty. A partial list still succeeds.
            if (localUris.isEmpty()) {
                emitter.onError(Throwable("No Photos were Saved"))
            } else {
                emitter.onSuccess(localUris)
            }
        }
    }

    private fun saveRemotePhoto(context: Context, photos: List<Photo>): ArrayList<Uri> {
        val localUris = ArrayList<Uri>()

        var uri: Uri? = null

        val resolver = context.contentResolver

        // The try wraps the whole loop. The first failing photo stops the rest from being
        // processed, and the URIs collected before it are still returned.
        try {
            photos.forEach { photo ->

                val imagesCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID)
                val selection = MediaStore.Images.Media.DISPLAY_NAME + "=?"
                val fileNameWithExt = getFileNameWithExtension(photo.externalId)
                val selectionArgs = arrayOf(fileNameWithExt)

                resolver.query(imagesCollection, projection, selection, selectionArgs, null).use { cursor -> // check  if the file already exists, no need to add it again

                    if (cursor!!.count > 0) {

                        // If several rows share the display name, the URI of the last row read is
                        // kept.
                        while (cursor.moveToNext()) {
                            val idCol = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                            val id = cursor.getLong(idCol)
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString())
                        }
                        cursor.close()
                    } else {
                        cursor.close()

                        val contentValues = getContentValues(fileNameWithExt)

                        // insert returns the new row's content URI. If it is null, the later
                        // non-null assertions throw, and the loop ends through the catch.
                        uri = resolver.insert(imagesCollection, contentValues)

                        val id = photo.thumbnailRemoteUri.toString()

                        // The thumbnail URL gets "?height=960" appended and is downloaded on the
                        // calling thread before decoding.
                        val googleUrl = URL(id + "?height=960")
                        val bitmap = BitmapFactory.decodeStream(googleUrl.openConnection().getInputStream())

                        writeBitmapToStorage(resolver, bitmap, uri)

                        if (isAndroidQOrHigher()) { // Now that we're finished, release the "pending" status, and let other apps see the image.
                            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                            resolver.update(uri!!, contentValues, null, null)
                        }
                    }
                }

                localUris.add(uri!!)
            }
        } catch (x: Exception) {
            Logger.e(x)
        }

        return localUris
    }

    private fun writeBitmapToStorage(resolver: ContentResolver, sourceBitmap: Bitmap, destinationPhoto: Uri?) {
        val outputStream = resolver.openOutputStream(destinationPhoto!!)
        // Quality 100 is the highest JPEG setting. The stream is opened and closed here, around
        // the compress call.
        sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        outputStream!!.close()
    }

    private fun getContentValues(fileName: String?): ContentValues {
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
        }

        if (isAndroidQOrHigher()) {
            // RELATIVE_PATH and IS_PENDING are set only from Q onward, so older versions get only
            // the name and MIME type.
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // keeps other apps from accessing the file until it has been written; the flag is reset afterwards
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        return contentValues
    }

    private fun getFileNameWithExtension(assetId: String): String {
        // For example, externalId "abc" becomes "image_share_abc.jpg". This name is the key used
        // to find an earlier save of the same photo.
        return "image_share_" + assetId + ".jpg"
    }

    private fun isAndroidQOrHigher(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }

    /**
     * Draws logoImage at the top-right corner of a mutable copy of cameraFrame. With a frame 1080
     * wide and a logo 200 wide, the logo lands at x=880, y=0. On success cameraFrame is recycled
     * and the copy is returned. On failure the original frame is returned.
     */
    fun combineImages(cameraFrame: Bitmap, logoImage: Bitmap): Bitmap {
        var mBitmap = cameraFrame
        try {
            // Keeps the frame's config, or falls back to ARGB_8888 when it is null.
            val combined = cameraFrame.copy(cameraFrame.config ?: Bitmap.Config.ARGB_8888, true)
            val cs = Canvas(combined)
            cs.drawBitmap(logoImage, (cameraFrame.width - logoImage.width).toFloat(), 0F, null)
            cameraFrame.recycle()
            Runtime.getRuntime().gc()
            mBitmap = combined

        } catch (e: Exception) {
            Logger.e(e)
        }
        return mBitmap
    }
}
