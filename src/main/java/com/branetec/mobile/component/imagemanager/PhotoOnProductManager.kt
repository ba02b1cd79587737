/*
 * Gathers candidate user photos from the picker, the Branetec account, Google Photos and the
 * device, and turns the best one into a gift project for a SKU. getCandidateUserPhotos runs the
 * source fetches one after another. Each fetch skips itself when its list field is already set,
 * stores its list on success, and reports and swallows any error. createProject waits for those
 * fetches, looks up the SKU, picks a photo, and passes it to getProjectGenerator. The list fields
 * and photoPositionMap are shared state, so picks made with remove true shrink the lists that
 * later picks see.
 */
package com.branetec.mobile.component.imagemanager

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import com.android.volley.toolbox.RequestFuture
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.builder.common.IBuilderPhoto
import com.branetec.mobile.builder.common.Photo
import com.branetec.mobile.builder.common.PhotoPicker
import com.branetec.mobile.builder.common.ProjectGenerator
import com.branetec.mobile.builder.gifts.GiftsProjectGenerator
import com.branetec.mobile.builder.ui.UserImageViewHelper
import com.branetec.mobile.checkout.api.v2.AssetResource
import com.branetec.mobile.checkout.auth.SFSessionManager
import com.branetec.mobile.checkout.catalog.Catalog
import com.branetec.mobile.checkout.datamodel.project.ImageObject
import com.branetec.mobile.checkout.datamodel.project.Project
import com.branetec.mobile.checkout.internal.abtesting.ABTestFactory
import com.branetec.mobile.checkout.internal.biz.CSKUManager
import com.branetec.mobile.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.checkout.util.CLogger
import com.branetec.mobile.component.apis.google.googlephotos.GoogleAssetManager
import com.branetec.mobile.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.component.apis.google.googlephotos.GoogleRequestFactory
import com.branetec.mobile.component.apis.google.googlephotos.GoogleUrlBuilder
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.component.apis.branetec.mappers.AssetToPhotoMapper
import com.branetec.mobile.component.util.LocalPhotosManager
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.ui.myphotos.google.GoogleRequest
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Collects candidate photos from the picker, Branetec, Google and the device, and caches each
 * source's list so later calls reuse it instead of fetching again.
 */
class PhotoOnProductManager(var catalog: Catalog, var photoPicker: PhotoPicker) {

    private val sLogger = CLogger.getInstance(PhotoOnProductManager::class.java.simpleName)
    /**
     * Set by trackPopPhotoUsed to the source label of the most recent photo taken with remove
     * true, and stays "Unknown" until then.
     */
    var sourcePhoto = "Unknown"
    /**
     * Maps a tile position to the photo chosen for it. createProject fills it only for positions
     * above -1, and only when a generator was built.
     */
    var photoPositionMap = HashMap<Int, IBuilderPhoto?>()
    /**
     * Defaults to true, so device photos are neither fetched by getCandidateUserPhotos nor
     * considered by bestUserPhoto until this is cleared.
     */
    var disableLocalPhotoSource = true
    /**
     * Null in these caches means not fetched yet. A fetch that ends with no photos leaves its
     * field null, so the next getCandidateUserPhotos tries that source again.
     */
    var peopleGooglePhotos: List<IBuilderPhoto?>? = null
    var recentLocalPhotos: List<IBuilderPhoto?>? = null
    var recentBranetecPhotos: List<IBuilderPhoto?>? = null
    var favBranetecPhotos: List<IBuilderPhoto?>? = null
    /**
     * Filled once, on the first getCandidateUserPhotos, with an ArrayList copy, so getHighResPhoto
     * can remove entries from it.
     */
    var pickedPhotos: List<IBuilderPhoto?>? = null

    /**
     * The returned Completable always completes. A missing token, an existing cache, an empty
     * response or an error all end without a value, and only a non-null photo list is cached.
     */
    private fun getGooglePopPhoto(context: Context): Completable {
        val googleMaybe = Maybe.create<List<IBuilderPhoto>> {
            val googleAccessToken = GooglePhotosUtil.getRefreshToken()
            if (googleAccessToken == null || peopleGooglePhotos != null) {
                sLogger.debug("Not logged in to Google or already have google photos.")
                it.onComplete()
                return@create
            }

            // Blocks the subscribing thread, as does future.get below, so this body must not run
            // on the main thread.
            GoogleOAuthManager.refreshTokenSynchronous(context, this)

            val future = RequestFuture.newFuture<GoogleResponse>()
            val url = GoogleUrlBuilder.getAllMediaItemsUrl(20, null)
            val request: GoogleRequest<GoogleResponse> =
                GoogleRequestFactory.getGoogleRequest(8001, 1, url, future, future)
            GoogleAssetManager.startRequest(context, this, request)
            // Blocks until Volley delivers a result. A failed request, or a response of another
            // GoogleResponse type failing the cast, throws here and reaches doOnError through
            // Maybe.create.
            val albumPhotosResponse = future.get() as GoogleAlbumPhotosResponse
            // With no photos the Maybe completes empty, and peopleGooglePhotos stays null for a
            // later retry.
            if (albumPhotosResponse.photos != null) {
                val googlePhotos = albumPhotosResponse.photos!!
                it.onSuccess(googlePhotos)
            } else {
                it.onComplete()
            }
        }.doOnSubscribe {
            sLogger.debug("onSubscribe Google photos")
        }.subscribeOn(Schedulers.d())
            .doOnSuccess { googlePhoto ->
                peopleGooglePhotos = googlePhoto
                sLogger.debug("Google photos: $peopleGooglePhotos")
            }.doOnError {
                // onErrorComplete below turns the reported error into completion, so one failing
                // source never stops the concat in getCandidateUserPhotos.
                logError(it, "getGooglePhoto")
            }.onErrorComplete().ignoreElement()

        return googleMaybe
    }

    /**
     * Searches only ArrayLists. Example: with [800x600 low-res, 4000x3000 high-res] and remove
     * true, it returns the second and removes it. Other list types are never searched, and their
     * first element is returned.
     */
    private fun getHighResPhoto(photoList: List<IBuilderPhoto?>?, sku: SKUInfo, remove: Boolean): IBuilderPhoto? {
        var highResPhoto: IBuilderPhoto? = null
        if (photoList is ArrayList<IBuilderPhoto?>) {
            for (currPhoto in photoList) {
                if (isHighRes(currPhoto, sku)) {
                    highResPhoto = currPhoto
                    if (remove) {
                        // The break right after remove ends iteration, so the modified list is not
                        // iterated further.
                        photoList.remove(currPhoto)
                    }
                    break
                }
            }
            // No high-res photo in the list: fall back to the first one
            if (highResPhoto == null) {
                highResPhoto = photoList[0]
            }
        } else {
            highResPhoto = photoList?.get(0)
        }
        return highResPhoto
    }

    /**
     * Queries MediaStore newest first, excluding one bucket, and caches up to count photos. Like
     * the other sources, it ends in completion whatever happens.
     */
    private fun getLocalPopPhoto(context: Context?): Completable {
        val localPhotoMaybe = Maybe.create<List<IBuilderPhoto>> {
            if (recentLocalPhotos != null || disableLocalPhotoSource) {
                sLogger.debug("getLocalPhoto already has photos or it is disabled")
                it.onComplete()
                return@create
            }

            var imageCursor: Cursor? = null
            // The limit goes into createLocalPhotosFromCursor.
            val count = 20
            try {
                // The ? placeholder is bound to whereArgs, so the bucket name is passed as an
                // argument rather than spliced into the SQL.
                val selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?"
                val whereArgs = arrayOf("Screenshots")
                // A null context or content resolver gives a null cursor, which is handled below
                // as an empty result.
                imageCursor = context?.run {
                    contentResolver?.run {
                        // Newest first by date taken.
                        query(
                            LocalPhotosManager.CONTENT_URI,
                            LocalPhotosManager.PROJECTION,
                            selection,
                            whereArgs,
                            MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC"
                        )
                    }
                }

                if (imageCursor == null) {
                    sLogger.debug("getLocalPhoto imageCursor is null")
                    it.onComplete()
                } else {
                    val localMediaPhotos = LocalPhotosManager.createLocalPhotosFromCursor(imageCursor, count)
                    // Zero photos completes empty and leaves recentLocalPhotos null.
                    if (localMediaPhotos.size > 0) {
                        it.onSuccess(localMediaPhotos)
                    } else {
                        sLogger.debug("getLocalPhoto localMediaPhotos is null")
                        it.onComplete()
                    }
                }
            } catch (ex: Throwable) {
                // Any failure becomes onError, which the chain reports and then swallows. The
                // finally block still closes the cursor.
                ex.printStackTrace()
                it.onError(ex)
            } finally {
                imageCursor?.close()
            }

        }

        val localPhotoCompletable = localPhotoMaybe.subscribeOn(Schedulers.d()).doOnSubscribe {
            sLogger.debug("onSubscribe get local photo")
        }.doOnSuccess {
            sLogger.debug("getLocalPhoto doOnSuccess")
            recentLocalPhotos = it
        }.doOnError {
            logError(it, "getLocalPopPhoto")
        }.onErrorComplete().ignoreElement()

        return localPhotoCompletable

    }

    /**
     * Skips guest sessions and sessions whose cached recent list is already set. Otherwise it
     * blocks on the asset request and splits the result by favorite flag.
     */
    private fun getBranetecPopPhoto(context: Context): Completable {
        val branetecMaybe = Maybe.create<List<Photo>> {
            // The cast throws for any other session type, and that error takes the
            // reported-and-swallowed path.
            val session = SFSessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
            if (session.isGuest || recentBranetecPhotos != null) {
                sLogger.debug("getBranetecPhoto - not logged in or already got photos")
                it.onComplete()
                return@create
            }

            // A synchronous request on the subscribing thread. Its result is mapped to Photo
            // objects, and a null or empty mapping completes empty.
            val assetResponseList = AssetResource.getInstance().getMostRecentUploaded(session, "createDate", 100)
            val recentPhotosList = AssetToPhotoMapper.createPhotosFromAssetList(assetResponseList)
            if (recentPhotosList == null || recentPhotosList.isEmpty()) {
                sLogger.debug("getBranetecPhoto onComplete")
                it.onComplete()
            } else {
                sLogger.debug("getBranetecPhoto onSuccess")
                it.onSuccess(recentPhotosList)
            }
        }
        val branetecCompletable = branetecMaybe.subscribeOn(Schedulers.d()).doOnSubscribe {
            sLogger.debug("onSubscribe Branetec photos")
        }.doOnSuccess { branetecPhoto ->
            if (branetecPhoto != null) {
                // Favorites and non-favorites are split, so no photo appears in both
                // favBranetecPhotos and recentBranetecPhotos.
                favBranetecPhotos = branetecPhoto.filter { photo -> photo.favorite }
                // Example: three photos flagged favorite, not, not give one favorite and two
                // recent. Both fields are assigned even when a filter is empty, and the skip check
                // reads only recentBranetecPhotos, so an empty non-null list still stops
                // refetching.
                recentBranetecPhotos = branetecPhoto.filter { photo -> !photo.favorite }
            }
            sLogger.debug("Branetec favorite photos: $favBranetecPhotos")
            sLogger.debug("Branetec recent photos: $recentBranetecPhotos")

        }.doOnError {
            logError(it, "getBranetecPopPhoto")
        }.onErrorComplete().ignoreElement()

        return branetecCompletable
    }

    /**
     * Returns false for null or empty lists and stops scanning at the first photo isHighRes
     * accepts.
     */
    private fun hasHighResPhoto(photoList: List<IBuilderPhoto?>?, sku: SKUInfo): Boolean {
        var hasHighRes = false
        if (photoList != null && !photoList.isEmpty()) {
            for (photo in photoList) {
                if (isHighRes(photo, sku)) {
                    hasHighRes = true
                    break
                }
            }
        }
        return hasHighRes
    }

    /**
     * Copies only width and height into a fresh ImageObject for the SKU check. A null photo is
     * never high-res.
     */
    private fun isHighRes(it: IBuilderPhoto?, sku: SKUInfo): Boolean {
        if (it != null) {
            var imageObject = ImageObject()
            imageObject.width = it.width
            imageObject.height = it.height

            val isLowRes = UserImageViewHelper.isLowRes(imageObject, sku)
            if (!isLowRes) {
                return true
            } else {
                sLogger.debug("Detected low res image ${it.uri}")
            }
        }
        return false
    }

    /**
     * Prints the stack trace and reports the throwable to Splunk, using action as the event name.
     */
    private fun logError(error: Throwable, action: String) {
        error.printStackTrace()
        SplunkReporter.getInstance().reportAppErrorEvent(action, PhotoOnProductManager::class.java.simpleName, "photoOnProductError", error)
    }

    fun showPopPhotoUsed(context: Context?) {
    }

    /**
     * Records the source in sourcePhoto and reports a tile view, with the SKU id as the name.
     */
    private fun trackPopPhotoUsed(context: Context?, source: String, name: String) {
        sourcePhoto = source
        TrackingManager.getInstance().trackPOPTileViewed(context, source, name)
    }

    /**
     * Checks sources in fixed priority: picked, Branetec favorites, Branetec recent, Google,
     * device. The first list holding a high-res photo wins, and null means none qualifies. With
     * remove true the photo is tracked and taken out of its list when that list is an ArrayList.
     * With remove false it is only a lookup.
     */
    fun bestUserPhoto(context: Context?, sku: SKUInfo, remove: Boolean): IBuilderPhoto? {
        // A source is skipped unless it holds a high-res photo. Example: if every picked photo is
        // low-res and one favorite is high-res, the favorite wins even though pickedPhotos is not
        // empty.
        var photo: IBuilderPhoto? = null
        if (hasHighResPhoto(pickedPhotos, sku)) {
            if (remove) {
                trackPopPhotoUsed(context, "UserSelectedPhoto", sku._id)
            }
            photo = getHighResPhoto(pickedPhotos, sku, remove)

        } else if (hasHighResPhoto(favBranetecPhotos, sku)) {
            if (remove) {
                trackPopPhotoUsed(context, "BranetecFavorite", sku._id)
            }
            photo = getHighResPhoto(favBranetecPhotos, sku, remove)

        } else if (hasHighResPhoto(recentBranetecPhotos, sku)) {
            if (remove) {
                trackPopPhotoUsed(context, "BranetecRecent", sku._id)
            }
            photo = getHighResPhoto(recentBranetecPhotos, sku, remove)

        } else if (hasHighResPhoto(peopleGooglePhotos, sku)) {
            if (remove) {
                trackPopPhotoUsed(context, "GooglePhotos", sku._id)
            }
            photo = getHighResPhoto(peopleGooglePhotos, sku, remove)

        } else if (!disableLocalPhotoSource && hasHighResPhoto(recentLocalPhotos, sku)) {
            if (remove) {
                trackPopPhotoUsed(context, "LocalRecent", sku._id)
            }
            photo = getHighResPhoto(recentLocalPhotos, sku, remove)

        }
        return photo
    }

    /**
     * The Single does nothing until subscribed. It then runs the source fetches and finishes with
     * either a project or an exception.
     */
    fun createProject(context: Context, skuId: String, position: Int): Single<Project> {
        val projectSingle = Single.create<Project> {
            // Every source turns its own errors into completion, so onComplete normally runs even
            // after failed fetches, using whatever the caches hold.
            getCandidateUserPhotos(context).n0(Schedulers.d()).a(object : CompletableObserver {
                override fun onComplete() {
                    val sku: SKUInfo? = catalog.getSKUById(skuId)
                    if (sku == null) {
                        it.onError(Exception("failed to get sku for pop product"))
                        return
                    }
                    var userPhoto: IBuilderPhoto?
                    if (photoPositionMap[position] != null) {
                        userPhoto = photoPositionMap[position]
                    } else {
                        // remove true takes the photo out of its list, so the next new position
                        // gets a different photo.
                        userPhoto = bestUserPhoto(context, sku, true)
                    }
                    val generator: ProjectGenerator? = getProjectGenerator(context, sku, userPhoto)
                    if (generator != null) {
                        // Positions of -1 or lower are never remembered, so each such call picks
                        // afresh.
                        if (position > -1) {
                            photoPositionMap[position] = userPhoto
                        }
                        // The generator's callbacks are bridged straight into the Single's success
                        // or error.
                        generator.createProject(object : ProjectGenerator.ProjectBuilderCallbacks {
                            override fun projectGenerationComplete(project: Project) {
                                it.onSuccess(project)
                            }

                            override fun projectGenerationFailed() {
                                it.onError(Exception("failed to create gift product"))
                            }
                        })
                    } else {
                        it.onError(Exception("Cannot build project for POP"))
                    }
                }
                override fun onSubscribe(d: Disposable) {

                }

                // Any fetch error is reported, then replaced with a generic exception for the
                // subscriber.
                override fun onError(e: Throwable) {
                    logError(e, "getUserCandidatePhotos")
                    it.onError(Exception("failed to get photo for pop product"))
                }
            })

        }

        return projectSingle
    }

    /**
     * Returns a lazy Completable. Nothing is fetched until it is subscribed, and each subscription
     * reruns the sources, which skip themselves once their caches are filled.
     */
    fun getCandidateUserPhotos(context: Context): Completable {

        /*
            Get recently picked photos from photo picker.
         */
        if (pickedPhotos == null) {
            pickedPhotos = ArrayList(photoPicker.pickedPhotos)
        }

        val singlesList = ArrayList<Completable>()
        if (!disableLocalPhotoSource) {
            singlesList.add(getLocalPopPhoto(context))
        }
        singlesList.add(getBranetecPopPhoto(context))
        singlesList.add(getGooglePopPhoto(context))

        // concat subscribes to each source only after the previous one completes, so local,
        // Branetec and Google run in that order, never in parallel.
        val combined = Completable.concat(singlesList)
        return combined

    }

    /**
     * Returns null for a null SKU, a null photo, or any builder category other than
     * "singlesurface" (compared ignoring case). A null category compares unequal.
     */
    fun getProjectGenerator(context: Context, sku: SKUInfo?, userPhoto: IBuilderPhoto?): ProjectGenerator? {
        var generator: ProjectGenerator? = null
        if (sku != null) {
            if (userPhoto != null) {
                val skuBuilderCategory: String? = CSKUManager.getSkuBuilderCategory(sku)
                if (skuBuilderCategory.equals("singlesurface", ignoreCase = true)) {
                    // The chosen photo goes first, followed by the remaining picked photos when
                    // the picker has any.
                    val photoList: MutableList<IBuilderPhoto> = mutableListOf(userPhoto)
                    if (photoPicker.hasPhotosForProject()) {
                        // A LinkedHashMap copy keeps the picker's order and is the map handed to
                        // removePhotoFromList, so the picker's own map is not passed in.
                        val pickedPhotoMap = LinkedHashMap(photoPicker.pickedPhotosMap)
                        photoPicker.removePhotoFromList(userPhoto as Photo, pickedPhotoMap)
                        photoList.addAll(pickedPhotoMap.values)
                    }
                    generator = GiftsProjectGenerator(context, sku, photoList)
                }
            } else {
                sLogger?.debug("No photo found for POP tile")
                // No generator is built here, so createProject fails with its "Cannot build
                // project" error.
                SplunkReporter.getInstance().reportAppErrorEvent("popBestUserPhoto", PhotoOnProductManager::class.java.simpleName, "noPhotoFound", null)
            }
        } else {
            sLogger?.debug("No sku found for POP tile")
        }
        return generator

    }

    /**
     * Reads the boolean "photo_on_product" flag from the A/B test factory.
     */
    fun isEnabledInABTest(context: Context): Boolean {
        return ABTestFactory.getInstance().getABTestBooleanValue(context, "photo_on_product")
    }

    /**
     * Forwards to tracking as-is, and both activity and name may be null.
     */
    fun sendABTestActivationEvent(activity: Activity?, name: String?) {
        TrackingManager.getInstance().trackPersonalizedProductShopScreen(activity, name)
    }
}
