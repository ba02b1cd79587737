/*
 * Turns photos shared into the app into Photo objects. createIncomingShareData keeps the shared
 * URIs whose type is an image and wraps each one. addPhoto then passes each URI to getSharedPhoto,
 * which queries it through MediaStore and builds a Photo from the first row with getPhotoAtCursor.
 * If that step throws, downloadAndSaveCloudPhoto takes over. It checks a version gate, reuses a
 * copy already saved in app storage, or decodes the image and writes it there as JPEG, reading its
 * EXIF data. Failures are thrown as Throwable subclasses, such as StorageQuotaUsedException, and
 * addPhoto passes them to its caller.
 */
package com.branetec.mobile.library.component.share

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.BaseColumns
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap

import androidx.core.content.MimeTypeFilter
import androidx.core.content.getSystemService

import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.checkout.util.CImageUtils
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.util.LocalPhotosManager

import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.InputStream

/**
 * The two placeholders are filled with the two SUPPORTED_MIME_TYPES entries in
 * getLocalPhotoDataCursor.
 */
const val SELECTION_MIME_TYPE = "${MediaStore.Files.FileColumns.MIME_TYPE} in (?, ?)"
/**
 * getPhotoAtCursor looks up columns by name, so the order of this projection does not matter.
 */
val INCOMING_SHARE_PROJECTION = arrayOf(
    BaseColumns._ID,
    MediaStore.Files.FileColumns.MIME_TYPE,
    MediaStore.Images.Media.DATE_TAKEN,
    MediaStore.Images.Media.DATE_ADDED,
    MediaStore.Images.Media.BUCKET_ID,
    MediaStore.MediaColumns.DISPLAY_NAME,
    MediaStore.MediaColumns.DATE_MODIFIED,
    MediaStore.Images.Media.WIDTH,
    MediaStore.Images.Media.HEIGHT,
    MediaStore.Images.Media.ORIENTATION
)
val SUPPORTED_MIME_TYPES = arrayOf(
    MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"),
    MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")
)

/**
 * On Android O and above this is the subfolder that copies are written to, and it is also the
 * bucket name given to saved photos.
 */
const val APP_SHARED_PHOTOS_FOLDER = "SharedPhotos"
/**
 * Wildcard filter, so any image subtype that the resolver reports passes createIncomingShareData.
 */
const val IMAGE_MIME_TYPE = "image/*"

/**
 * The context is used for every resolver query, for storage paths and for the session lookup.
 */
class ShareUtils(private val mContext: Context) {

    /**
     * Reads only the first row and returns null when the cursor is empty or has no _ID column;
     * when a row exists, the cursor is closed by use before returning.
     */
    fun getPhotoAtCursor(cursor: Cursor, context : Context): Photo? {

        var photo: Photo? = null

        // A missing column gives index -1, which makes the later get calls for that column throw.
        val idColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)
        val nameColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME)
        val dateColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN)
        val bucketColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID)
        val bucketDisplayNameColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME)
        val orientationColIndex = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)
        val widthColIndex = cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)
        val heightColIndex = cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)
        val createTimeColIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
        val mimeTypeColIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE)


        //return the first found in the cursor
        cursor
            .moveToFirst()

        if (cursor.getCount() > 0 && idColIndex >= 0) {
            cursor.use {
                // Stays the default when reading the bucket display name throws, for example when
                // the column index is -1.
                var bucketName = "Share Photos" // no album?  show as Share Photos

                try {
                    bucketName = cursor.getString(bucketDisplayNameColIndex)
                } catch (ex: Exception) {
                }


                //To determine if the photo was taken in the portrait or landscape mode
                var orientation = 0
                // Only NumberFormatException is caught here; any other failure leaves the method,
                // and getSharedPhoto turns it into the cloud fallback.
                try {
                    orientation = cursor.getInt(orientationColIndex)
                } catch (e: NumberFormatException) {

                    orientation = 0
                }

                val _photoId = cursor.getLong(idColIndex)
                // Arguments in order: id as text, display name, date taken, date added, three
                // nulls, bucket id, bucket name, source type and orientation.
                photo = Photo(
                    _photoId.toString(), cursor.getString(nameColIndex),
                    cursor.getLong(dateColIndex),
                    cursor.getLong(createTimeColIndex), null, null, null,
                    cursor.getString(bucketColIndex), bucketName, CAssetManager.AssetSourceType.LOCAL, orientation
                )
                // decode the image to get its size if the cursor has no width or height
                photo!!.width = cursor.getInt(widthColIndex)
                photo!!.height = cursor.getInt(heightColIndex)
                // For example, width 0 and height 1080 triggers a full decode. The URI is rebuilt
                // from LocalPhotosManager's content URI plus the row id, not taken from the
                // caller's URI.
                if (photo!!.width == 0 || photo!!.height == 0) {

                    var inputStream: InputStream? = null
                    try {
                        val uri = ContentUris.withAppendedId(
                            LocalPhotosManager.getContentURI(),
                            _photoId
                        )
                        inputStream = context
                            .contentResolver.openInputStream(uri)

                        // decodeStream returns null for data it cannot decode; the size then stays
                        // 0 and the failure is reported and logged instead of thrown.
                        val bitmap = BitmapFactory.decodeStream(inputStream)
                        if (bitmap != null) {
                            photo!!.width = bitmap.width
                            photo!!.height = bitmap.height
                        } else {

                            val message = String.format(
                                "Failed to decodeStream to Bitmap on %s in %s",
                                uri.toString(), bucketName
                            )
                            SplunkReporter.getInstance().reportInvalidImageFoundInAlbum(
                                context, message
                            )
                            Logger.e(message)
                        }
                    } finally {
                        // Closed in finally so the stream is released even when decoding or
                        // reporting throws.
                        if (inputStream != null) {
                            inputStream.close()
                        }
                    }
                }

                if (photo!!.sourceTypeTag === CAssetManager.AssetSourceType.LOCAL) {


                        // A null MIME type leaves the photo type unset.
                        val mimeType = cursor.getString(mimeTypeColIndex)

                        if (mimeType != null) {
                            photo!!.setPhotoType(mimeType)
                        }

                }
            }
        }else
            return null


        return photo
    }

    /**
     * Only rows whose MIME type is one of the supported types are returned, ordered by
     * LocalPhotosManager.getOrderAsc; a null URI gives a null cursor.
     */
    private fun getLocalPhotoDataCursor(photoUri: Uri?): Cursor? {
        return photoUri?.let {
            mContext.contentResolver.query(
                it,
                INCOMING_SHARE_PROJECTION,
                SELECTION_MIME_TYPE,
                SUPPORTED_MIME_TYPES,
                LocalPhotosManager.getOrderAsc(mContext)
            )
        }
    }

    /**
     * True only for a non-null intent whose action is send or send-multiple, compared ignoring
     * case.
     */
    fun isPhotoShareIntent(intent : Intent?):Boolean{

        if (intent != null && !TextUtils.isEmpty(intent.action)) {

            if(intent.action.equals(Intent.ACTION_SEND, true) || intent.action.equals(Intent.ACTION_SEND_MULTIPLE, true))
                return true
        }
        return false
    }

    /**
     * With the action cleared, isPhotoShareIntent returns false for this intent from then on.
     */
    fun resetShareIntent(intent : Intent){
        if(isPhotoShareIntent(intent))
            intent.action = null
    }

    /**
     * The input order is kept. A URI whose resolver type is null or not an image is dropped, and
     * each URI that is kept becomes a CREATE entry.
     */
    fun createIncomingShareData(photoUris: List<Uri>, contentResolver: ContentResolver): MutableList<IncomingShareData> {
        val shareDataList = mutableListOf<IncomingShareData>()
        photoUris.forEach {
            //toDo: figure out if webp should be handled
            if(MimeTypeFilter.matches(contentResolver.getType(it), IMAGE_MIME_TYPE)) {
                val shareData = IncomingShareData(IncomingShareData.ShareType.CREATE, it)
                Logger.d("ShareData: $shareData")
                shareDataList.add(shareData)
            }
        }

        return shareDataList
    }

    /**
     * Below O it returns the internal files directory itself, with no subfolder.
     */
    private fun getAppStorageDirectory(): File {
        val dir: File
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //on Android O and above, use the app's external pictures directory
            dir = File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                APP_SHARED_PHOTOS_FOLDER)

            // mkdirs returns false both when the folder already exists and when it cannot be made,
            // so both cases only log.
            if(!dir.mkdirs()) //returns false if dir already exists
                Logger.d("saveSharedPhotosToAppStorage: dir not yet created")
            Logger.d("saveSharedPhotosToAppStorage: dir created: ${dir.path}" )
        } else {
            dir = File(mContext.getFilesDir().toURI())
        }

        return dir
    }


    /**
     * A null shareData returns null without touching the resolver.
     */
    fun addPhoto(shareData: IncomingShareData?): Photo? {

        shareData?.let {
            val sharePhotoUri = it.uri
            return getSharedPhoto(sharePhotoUri)
        }
        return null
    }

    /**
     * Any Throwable from the query or from getPhotoAtCursor switches to the fallback, and
     * exceptions from the fallback propagate to addPhoto's caller. A null cursor returns null
     * without trying the fallback.
     */
    private fun getSharedPhoto(shareUri: Uri): Photo? {
        var sharePhoto: Photo? = null
        try {
            sharePhoto = getLocalPhotoDataCursor(shareUri)?.use {
                getPhotoAtCursor(it,mContext)
            }
        } catch (t: Throwable) {
            // could not retrieve photo
            sharePhoto = downloadAndSaveCloudPhoto(shareUri)
        }
        return sharePhoto
    }

    private fun isStorageAvailable() : Boolean{
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /**
     * The order is: storage check, decode, output path, space check, write, then EXIF. Each
     * failure before the write throws, so no file is created.
     */
    private fun saveToLocalStorage(originalPath: Uri): Photo? {

        if(!isStorageAvailable())
            throw Throwable("Storage Media not mounted or app doesn't have read/write access")

        val outputDir = getAppStorageDirectory()
        var photo: Photo? = null
        mContext.contentResolver.openFileDescriptor(originalPath, "r").use { pfd ->

            if (pfd != null) {
                val fileDescriptor = pfd.fileDescriptor
                val bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor)
                    ?: throw Throwable("Shared image could not be decoded")

                // getSharedFileName asks the resolver for the display name, and resolveOutputFile
                // keeps the result inside outputDir.
                val newFile = resolveOutputFile(outputDir, getSharedFileName(originalPath))

                // The check happens before anything is written to newFile.
                if(!isFreeSpaceAvailable(newFile))
                    throw StorageQuotaUsedException("exceeding available storage quota")

                //Write file
                var fos: FileOutputStream? = null
                try {
                    fos = FileOutputStream(newFile)
                    // The copy is always re-encoded as JPEG at quality 100, whatever the source
                    // format.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                } finally {

                    fos?.close()
                }


                // EXIF is read from the original source, because the written copy holds only what
                // Bitmap.compress produced.
                val exif = getExifInterface(originalPath, fileDescriptor)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)

                val originalDateString = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
                val photoCreationDate = CImageUtils.getCreationDateFromString(originalDateString)
                val now = System.currentTimeMillis()

                // The id is empty. The creation date comes from the EXIF original date, and the
                // added time is now.
                photo = Photo(
                    "",
                    getSharedFileName(originalPath),
                    photoCreationDate,
                    now,
                    null,
                    null,
                    null,
                    "00010",
                    APP_SHARED_PHOTOS_FOLDER,
                    CAssetManager.AssetSourceType.LOCAL,
                    orientation
                )

                photo!!.setPhotoType(mContext.contentResolver.getType(originalPath))
                photo!!.width = bitmap.width
                photo!!.height = bitmap.height

                // Both the file and the thumbnail URI point at the single saved copy.
                photo!!.localFileUri = Uri.parse(newFile.toURI().toString())
                photo!!.localFileThumbnailUri = Uri.parse(newFile.toURI().toString())
            }
        }

        return photo
    }

    /**
     * File(name).name removes any directory part, so "a/b.jpg" becomes "b.jpg". A name such as
     * ".." still resolves outside outputDir, fails the prefix check and throws. A null name makes
     * File throw NullPointerException.
     */
    private fun resolveOutputFile(outputDir: File, fileName: String?): File {
        val newFile = File(outputDir, File(fileName).name)
        val dirPath = outputDir.canonicalPath
        val filePath = newFile.canonicalPath
        if (!filePath.startsWith(dirPath + File.separator))
            throw Throwable("Invalid shared file name")
        return newFile
    }

    /**
     * On O and above this asks for the bytes the system can allocate on the volume that holds the
     * file; below O it uses the free space of the files directory. The room must be strictly
     * greater than shareFile.length().
     */
    private fun isFreeSpaceAvailable(shareFile: File): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val storageManager: StorageManager = mContext.applicationContext.getSystemService<StorageManager>()!!
            val allocatableBytes = storageManager.getAllocatableBytes(
                    storageManager.getUuidForPath(shareFile))
            Logger.d("ShareUtils available scoped app storage: $allocatableBytes")
            if ( allocatableBytes > shareFile.length())
                return true
        } else {
            val availableSpaceInBytes = File(mContext.filesDir.toURI()).freeSpace
            Logger.d("ShareUtils available internal app storage: $availableSpaceInBytes")
            if(availableSpaceInBytes > shareFile.length())
                return true
        }
        return false
    }

    /**
     * The app's own saved copy under the same display name, when MediaStore lists it, is reused
     * instead of saving another copy. A null name yields null.
     */
    private fun downloadAndSaveCloudPhoto(photoUri: Uri): Photo? {
        // The version gate is checked before any query, so a disabled feature throws even when a
        // saved copy exists.
        if(isFeatureDisabled())
            throw FeatureDisabledException("not supported for app version")
        val sharedFileName = getSharedFileName(photoUri)
        val cursor = sharedFileName?.let {
            searchExistingRecord(it)
        }

        // A null cursor, from a null name or a failed query, returns null. An empty cursor saves a
        // new copy, and otherwise the existing record is reused.
        return cursor?.use {
            if(it.count == 0) {
                saveToLocalStorage(photoUri)
            }
            else
                getPhotoAtCursor(it,mContext)
        }

    }

    /**
     * With no session or no application metadata, the feature counts as disabled.
     */
    private fun isFeatureDisabled() : Boolean{

        SFSessionManager.getCurrentSessionOrCreateGuestSession(mContext)?.applicationMetaData?.let {
            return AppUpgradeHelper().isCurrentAppVersionBehind(it.photoShareCloudFilesMinVersion, mContext, true)
        }
        return true
    }

    /**
     * From N onward EXIF is read through the open descriptor; older versions pass the URI string
     * as a file path.
     */
    private fun getExifInterface(originalPath: Uri, fileDescriptor: FileDescriptor): ExifInterface {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ExifInterface(fileDescriptor)
        } else ExifInterface(originalPath.toString())
    }

    /**
     * Returns the DISPLAY_NAME of the first row, or null when the URI is null or the query returns
     * no cursor.
     */
    private fun getSharedFileName(sharedPhotoUri: Uri?): String? {
        val cursor = sharedPhotoUri?.let {
            mContext.contentResolver.query(it, null, null, null, null)
        }
        return cursor?.use{
            it.moveToFirst()
            val shareFileNameColIndex = it.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)
            it.getString(shareFileNameColIndex)
        }
    }

    /**
     * Only the image at the path where saveToLocalStorage writes this name counts as a match.
     */
    private fun searchExistingRecord(displayName: String?): Cursor? {

         // Building the path calls getAppStorageDirectory, which on O and above also creates the
         // SharedPhotos folder.
         return displayName?.let {
             mContext.getContentResolver().query(
                LocalPhotosManager.getContentURI(), null, MediaStore.Images.Media.DATA + " = ?",
                arrayOf(File(getAppStorageDirectory(), File(it).name).path), LocalPhotosManager.getOrderAsc(mContext))
         }
    }
}
