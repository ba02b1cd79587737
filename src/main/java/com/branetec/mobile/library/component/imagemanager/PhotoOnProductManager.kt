/*
 * Chooses a user photo for each personalized product tile and turns it into a gift project.
 * Several photo pools are kept as nullable lists: picker selections, favorite and recent Branetec
 * uploads, Google people photos, recent device photos, and photos already used.
 * getCandidateUserPhotos fills the pools through Rx Completables. bestUserPhoto then takes the
 * first high-resolution photo, searching the pools in a fixed priority order. handleCreateProject
 * looks up the SKU, consumes a photo and passes it to getProjectGenerator, whose generator reports
 * the result through a SingleEmitter. A null pool means "not loaded yet", and every loader skips a
 * pool that is already non-null, even when it is empty.
 */
package com.branetec.mobile.library.component.imagemanager

import android.app.Activity
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

import androidx.appcompat.app.AlertDialog
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.branetec.android.generated.v2.bean.SKUInfo
import com.branetec.mobile.library.builder.common.IBuilderPhoto
import com.branetec.mobile.library.builder.common.InvalidProjectDataException
import com.branetec.mobile.library.builder.common.Photo
import com.branetec.mobile.library.builder.common.PhotoPicker
import com.branetec.mobile.library.builder.common.ProjectGenerator
import com.branetec.mobile.library.builder.gifts.GiftsProjectGenerator
import com.branetec.mobile.library.builder.ui.UserImageViewHelper
import com.branetec.mobile.library.checkout.api.v2.AssetResource
import com.branetec.mobile.library.checkout.auth.SFSessionManager
import com.branetec.mobile.library.checkout.catalog.Catalog
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject
import com.branetec.mobile.library.checkout.datamodel.project.Project
import com.branetec.mobile.library.checkout.datamodel.shop.CategoryShopTile
import com.branetec.mobile.library.checkout.internal.abtesting.ABTestFactory
import com.branetec.mobile.library.checkout.internal.biz.CSKUManager
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter
import com.branetec.mobile.library.commons.logging.Logger
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleAssetManager
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleOAuthManager
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleRequestFactory
import com.branetec.mobile.library.component.apis.google.googlephotos.GoogleUrlBuilder
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleAlbumPhotosResponse
import com.branetec.mobile.library.component.apis.google.googlephotos.response.GoogleResponse
import com.branetec.mobile.library.component.apis.branetec.mappers.AssetToPhotoMapper
import com.branetec.mobile.library.component.sharedmodels.GooglePhoto
import com.branetec.mobile.library.component.util.LocalPhotosManager
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil
import com.branetec.mobile.library.ui.myphotos.google.GoogleRequest

import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the photo pools as shared mutable state, so every path that reads or drains them depends
 * on the Synchronized bestUserPhoto.
 */
class PhotoOnProductManager(var catalog: Catalog,
    var photoPicker: PhotoPicker) {


    private val TAG = PhotoOnProductManager::class.java.simpleName
    /**
     * While true, device photos are neither loaded nor chosen. getCandidateUserPhotos,
     * getLocalPopPhoto, bestUserPhoto and hasCandidatePhotos all check this flag.
     */
    var disableLocalPhotoSource = true
    /**
     * Rebuilt from photoPicker on every getCandidateUserPhotos call. It is the highest-priority
     * pool in bestUserPhoto.
     */
    var photoPickerPhotos : List<IBuilderPhoto>? = null
    var recentLocalPhotos : List<IBuilderPhoto>? = null
    var favBranetecPhotos : List<IBuilderPhoto>? = null
    var recentBranetecPhotos : List<IBuilderPhoto>? = null
    var peopleGooglePhotos : List<IBuilderPhoto>? = null
    /**
     * Receives each photo that getHighResPhoto removes from a pool. bestUserPhoto falls back to it
     * once the other pools have no high-resolution photo left.
     */
    var usedPhotos : MutableList<IBuilderPhoto>? = null
    /**
     * Holds the tracking label of the last photo consumed from a tracked pool, and is set only by
     * trackPopPhotoUsed.
     */
    var sourcePhoto = "Unknown"


    private fun addToUsedPhotoList(
        photo: IBuilderPhoto
    ) {
        // Created lazily, so the list is null until the first photo is consumed, and again after
        // forceRefreshOfPhotos.
        if (usedPhotos == null) {
            usedPhotos = ArrayList<IBuilderPhoto>()
        }
        usedPhotos!!.add(photo)
        Logger.d("PhotoOnProductManager: photo added to usedPhotos $photo")
    }

    /**
     * Nulling every pool makes each loader's "== null" guard pass again on the next load, and it
     * also empties the used-photo fallback.
     */
    private fun forceRefreshOfPhotos() {
        photoPickerPhotos = null
        recentLocalPhotos = null
        favBranetecPhotos = null
        recentBranetecPhotos = null
        peopleGooglePhotos = null
        usedPhotos = null

    }

    /**
     * Attempts to get google photos from Google's servers.
     */
    private fun getGooglePopPhoto(context: Context): Completable {
        // The body blocks on the token refresh and on the future, so it relies on the
        // subscribeOn(Schedulers.io()) below to stay off the caller's thread.
        val googlePhotoObservable = Maybe.create<List<GooglePhoto>> { emitter ->

            val refreshToken = GooglePhotosUtil.getRefreshToken()
            // Fetches only when a Google refresh token exists and the people pool has not been
            // loaded. Otherwise it completes empty, and this pool adds no photos.
            if (refreshToken != null && peopleGooglePhotos == null) {
                Logger.d("PhotoOnProductManager: Found Google refresh token.")

                //first refresh google token
                GoogleOAuthManager.refreshTokenSynchronous(context,this@PhotoOnProductManager)

                val getMediaItemsUrl = GoogleUrlBuilder.getAllMediaItemsUrl(20, null)
                // The future is passed as both the success and the error listener, so get() blocks
                // until Volley delivers either one. A request error is thrown from get(), and
                // Maybe.create turns it into onError.
                val googleFuture: RequestFuture<GoogleResponse> = RequestFuture.newFuture()

                val request: GoogleRequest<GoogleResponse>? = GoogleRequestFactory.getGoogleRequest(GoogleRequestFactory.RECENT_PEOPLE_MEDIA_ITEM, Request.Method.POST, getMediaItemsUrl, googleFuture, googleFuture)
                GoogleAssetManager.startRequest(context, this@PhotoOnProductManager, request)

                val googleResponse = googleFuture.get() as GoogleAlbumPhotosResponse
                // When there are no photos, the Maybe completes empty, so the pool stays null and
                // a later load tries again.
                if (googleResponse?.photos != null) {
                    emitter.onSuccess(googleResponse.photos!!)

                } else {
                    emitter.onComplete()
                }

            } else {
                Logger.d("PhotoOnProductManager: Not logged in to Google or already have google photos.")
                emitter.onComplete()
            }
        }

        // Stores a successful list into the pool. Errors are reported, then turned into
        // completion, so a failing Google source never fails the concatenated load.
        return googlePhotoObservable
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                peopleGooglePhotos = it as List<IBuilderPhoto>
            }
            .doOnError {
                logError(it, "getGooglePhoto")
            }
            .onErrorComplete()
            .ignoreElement()
    }

    private fun getLocalPopPhoto(context: Context): Completable {
        val localPhotoObservable = Maybe.create<List<Photo>> { emitter ->

            if (recentLocalPhotos == null && !disableLocalPhotoSource) {
                // newest photos first, screenshots excluded
                val selectionArgs = arrayOf("Screenshots")
                var imageCursor: Cursor? = null
                try {
                    // Newest first by date taken; createLocalPhotosFromCursor reads at most 20.
                    imageCursor = context.contentResolver?.query(
                        LocalPhotosManager.getContentURI(),
                        LocalPhotosManager.PROJECTION, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " != ?", selectionArgs,
                        MediaStore.Images.Media.DATE_TAKEN + " DESC")

                    // If the query returns no cursor, the Maybe completes empty instead of
                    // failing.
                    if (imageCursor == null) {
                        Logger.d("PhotoOnProductManager: getLocalPhoto imageCursor is null")
                        emitter.onComplete()
                    } else {
                        //get up to the 20 most recent images from the phone
                        val localMediaPhotos =
                            LocalPhotosManager.createLocalPhotosFromCursor(imageCursor, 20, context)
                        // An empty result leaves recentLocalPhotos null, so the next
                        // getCandidateUserPhotos call queries the device again.
                        if (localMediaPhotos.size > 0) {
                            emitter.onSuccess(localMediaPhotos)

                        } else {
                            Logger.d("PhotoOnProductManager: getLocalPhoto localMediaPhotos is null")
                            emitter.onComplete()
                        }
                    }
                } catch (e: Throwable) {
                    Logger.e(e)
                    emitter.onError(e)
                } finally {
                    imageCursor?.close()
                }
            } else {
                Logger.d("PhotoOnProductManager: getLocalPhoto already has photos or it is disabled")
                emitter.onComplete()
            }
        }

        return localPhotoObservable
            .subscribeOn(Schedulers.io())
            .doOnSubscribe {
                Logger.d("PhotoOnProductManager: onSubscribe get local photo")
            }
            .doOnSuccess {
                Logger.d("PhotoOnProductManager: getLocalPhoto doOnSuccess")
                recentLocalPhotos = it as List<IBuilderPhoto>
            }
            .doOnError {
                logError(it, "getLocalPopPhoto")
            }
            .onErrorComplete()
            .ignoreElement()
    }

    private fun getBranetecPopPhoto(context: Context): Completable {
        // The recentBranetecPhotos null check guards both Branetec pools, because one fetch fills
        // both of them.
        val braneTecPhotosObservable = Maybe.create<List<Photo>> { emitter ->

            val currentSession: CSFSession = SFSessionManager.getCurrentSessionOrCreateGuestSession(context) as CSFSession
            // Guest sessions never fetch. The request asks for the 100 most recently uploaded
            // assets, with "createDate" as the first argument.
            if (!currentSession.isGuest() && recentBranetecPhotos == null) {
                val assetList = AssetResource.getInstance().getMostRecentUploaded(currentSession, "createDate", 100)

                val recentPhotos = AssetToPhotoMapper.createPhotosFromAssetList(assetList)
                // A null or empty mapping completes without a value, so both Branetec pools stay
                // null.
                if (recentPhotos != null && !recentPhotos.isEmpty()) {
                    Logger.d("PhotoOnProductManager: getBranetecPhoto onSuccess")
                    emitter.onSuccess(recentPhotos)
                }
                else {
                    Logger.d("PhotoOnProductManager: getBranetecPhoto onComplete")
                    emitter.onComplete()
                }

            } else {
                Logger.d("PhotoOnProductManager: getBranetecPhoto - not logged in or already got photos")
                emitter.onComplete()
            }
        }

        return braneTecPhotosObservable
            .subscribeOn(Schedulers.io())
            .doOnSuccess {
                // Splits one fetch by favorite flag. For example, 100 assets with 10 favorites
                // give favBranetecPhotos 10 and recentBranetecPhotos 90. If all 100 are favorites,
                // the recent pool becomes an empty list rather than null, so no refetch happens.
                if (it != null) {
                    //set favorite photos
                    favBranetecPhotos = it.filter { it.getFavorite() }
                    //set recent
                    recentBranetecPhotos = it.filter { !it.getFavorite() }
                }
                Logger.d("PhotoOnProductManager: Branetec favorite photos: ${favBranetecPhotos}")
                Logger.d("PhotoOnProductManager: Branetec recent photos: ${recentBranetecPhotos}")
            }
            .doOnError {
                logError(it, "getBranetecPopPhoto")
            }.onErrorComplete()
            .ignoreElement()

    }

    /**
     * Returns the first high-resolution photo in the list, or the first photo if none qualifies.
     * With removeFromList, it also removes that photo and appends it to usedPhotos.
     */
    private fun getHighResPhoto(photoList : List<IBuilderPhoto>?, sku: SKUInfo, removeFromList: Boolean) : IBuilderPhoto? {
        var photo : IBuilderPhoto? = null
        if (photoList.isNullOrEmpty()) {
            return photo
        }

        // Removal and resolution checks happen only when the runtime list is an ArrayList. Any
        // other List just yields its first element untouched.
        val photoArrayList = photoList as? ArrayList<IBuilderPhoto>
        if (photoArrayList != null) {
            photo = photoList.get(0)

            // Example with [A low, B high, C high] and removeFromList true: B is returned, the
            // list becomes [A, C], and B is appended to usedPhotos.
            for (i in photoArrayList) {
                if (isHighRes(i, sku)) {
                    photo = i
                    break
                }
            }

            if (removeFromList && photo != null) {
                // When photoList is usedPhotos itself, removing the photo and re-adding it moves
                // it to the end, so repeated reuse rotates through the used photos.
                photoArrayList.remove(photo)
                addToUsedPhotoList(photo)
            }
        } else {
            photo = photoList.get(0)
            Logger.d("PhotoOnProductManager: detected non ArrayList for $photoList")
        }

        return photo

    }

    /**
     * True as soon as any photo in the list passes isHighRes. A null or empty list gives false.
     */
    private fun hasHighResPhoto(photoList: List<IBuilderPhoto>?, sku: SKUInfo): Boolean {
        var found = false
        if (photoList.isNullOrEmpty()) {
            return found
        }

        for (i in photoList) {
            if (isHighRes(i, sku)) {
                found = true
                break
            }
        }
        return found
    }

    /**
     * Wraps the photo's width and height in an ImageObject and lets UserImageViewHelper.isLowRes
     * judge it against the SKU. A null photo counts as not high-res.
     */
    private fun isHighRes(photo: IBuilderPhoto?, sku: SKUInfo): Boolean {

        var hiRes = false
        if ( photo != null) {
            val imageObj = ImageObject()
            imageObj.width = photo.getWidth().toLong()
            imageObj.height = photo.getHeight().toLong()
            val badRes = UserImageViewHelper.isLowRes( imageObj, sku)

            if (!badRes) {
                hiRes = true
            } else {
                Logger.d("PhotoOnProductManager: Detected low res image ${photo.getUri()}" )
            }

        }
        return hiRes
    }



    /**
     * Pool priority is picker, Branetec favorites, Branetec recent, Google people, local recent,
     * then used. Synchronized because getHighResPhoto can remove from the shared pools.
     */
    @Synchronized
    public fun bestUserPhoto(context: Context?, sku: SKUInfo, removeFromList: Boolean, parentCategory : CategoryShopTile ): IBuilderPhoto? {

        var _bestPhoto : IBuilderPhoto?

        if (hasHighResPhoto(photoPickerPhotos, sku)) {
            if (removeFromList) {
                // Tracking, and the sku.get_id()!! it needs, happens only when the photo is
                // actually consumed. A null SKU id then throws before any photo is taken.
                trackPopPhotoUsed(context, "UserSelectedPhoto", sku.get_id()!!, parentCategory)

            }
            _bestPhoto = getHighResPhoto(photoPickerPhotos, sku, removeFromList)

        } else if (hasHighResPhoto(favBranetecPhotos, sku)) {
            if (removeFromList) {
                trackPopPhotoUsed(context, "BranetecFavorite", sku.get_id()!!, parentCategory)

            }
            _bestPhoto = getHighResPhoto(favBranetecPhotos, sku, removeFromList)

        } else if (hasHighResPhoto(recentBranetecPhotos, sku)) {
            if (removeFromList) {
                trackPopPhotoUsed(context, "BranetecRecent", sku.get_id()!!, parentCategory)

            }
            _bestPhoto = getHighResPhoto(recentBranetecPhotos, sku, removeFromList)

        } else if (hasHighResPhoto(peopleGooglePhotos, sku)) {
            if (removeFromList) {
                trackPopPhotoUsed(context, "GooglePhotos", sku.get_id()!!, parentCategory)

            }
            _bestPhoto = getHighResPhoto(peopleGooglePhotos, sku, removeFromList)

        } else if (!disableLocalPhotoSource && hasHighResPhoto(recentLocalPhotos, sku)) {
            if (removeFromList) {
                trackPopPhotoUsed(context, "LocalRecent", sku.get_id()!!, parentCategory)

            }
            _bestPhoto = getHighResPhoto(recentLocalPhotos, sku, removeFromList)

        } else if (hasHighResPhoto(usedPhotos, sku)) {
            //photo pool is empty, reuse a used photo
            _bestPhoto = getHighResPhoto(usedPhotos, sku, removeFromList)
        } else {
            // No pool has a high-resolution photo, including the case where every pool is null or
            // empty.
            _bestPhoto = null

        }

        return _bestPhoto

    }

    /**
     * Every loader error goes to both the local log and Splunk, tagged with the action name.
     */
    internal fun logError(t: Throwable, action: String) {
        Logger.e(t)
        SplunkReporter.getInstance().reportAppErrorEvent(action, PhotoOnProductManager::class.java.simpleName, "photoOnProductError", t)
    }


    /**
     * Creates a project from a sku id.
     *
     * Gets all the candidate photos from various sources if the internal list is empty.
     *
     */
    fun createProject(context: Context, skuId: String, parentCategory : CategoryShopTile): Single<Project> =
         Single.create{ emitter ->

            if (hasCandidatePhotos()) {
                // Existing candidates are used directly, with no reload, even if they were loaded
                // long ago.
                handleCreateProject(context,  skuId, emitter, parentCategory)

            } else {
                // Loads without refresh. Each loader turns its own errors into completion, so
                // onComplete normally runs even when sources fail. A missing photo then surfaces
                // as "Cannot build project for POP" from handleCreateProject.
                getCandidateUserPhotos(context, false).subscribeOn(Schedulers.io())
                    .subscribe(object: CompletableObserver{
                        override fun onComplete() {
                            handleCreateProject(context, skuId, emitter, parentCategory)
                        }
                        override fun onError(e: Throwable) {
                            logError(e, "getUserCandidatePhotos")
                            emitter.onError(Exception("failed to get photo for pop product") )
                        }
                        override fun onSubscribe(d: Disposable) {
                        }
                     })

            }

        }

    /**
     * The Completables are built here, but their Maybe bodies run only on subscription. concat
     * subscribes to them one after another in the order local, Branetec, Google.
     */
    fun getCandidateUserPhotos(context: Context, refresh: Boolean) : Completable {
        if (refresh) {
            forceRefreshOfPhotos()
        }

        // The picker pool is copied on every call, regardless of refresh, so new picker selections
        // always replace the old ones. The ArrayList copy lets getHighResPhoto remove from it.
        photoPickerPhotos = null
        Logger.d("PhotoOnProductManager: adding photos to photoPickerPhotos" )
        photoPickerPhotos = ArrayList<IBuilderPhoto>(photoPicker.pickedPhotos)

        val obsList: ArrayList<Completable> = ArrayList<Completable>()
        if (!disableLocalPhotoSource )  {
            obsList.add(getLocalPopPhoto(context))
        }
        obsList.add(getBranetecPopPhoto(context))
        obsList.add(getGooglePopPhoto(context))

         return Completable.concat(obsList)
    }

    /**
     * Passes removeFromList as true, so each built project consumes one photo and records its
     * source. Every branch that does not start the generator ends with emitter.onError.
     */
    fun handleCreateProject(context: Context, skuId: String, emitter: SingleEmitter<Project>, parentCategory : CategoryShopTile) {
        val sku = catalog.getSKUById(skuId)
        if (sku != null) {
            Logger.d("PhotoOnProductManager: Building PoP project for sku $skuId  name= ${sku.getName()}")
            // A null photo from bestUserPhoto makes getProjectGenerator return null, which leads
            // to the "Cannot build project for POP" error.
            val projectGenerator = getProjectGenerator(context, sku, bestUserPhoto(context, sku, true, parentCategory))
            if (projectGenerator != null) {
                projectGenerator.createProject(object : ProjectGenerator.ProjectBuilderCallbacks {
                    override fun projectGenerationComplete(project: Project) {
                        Logger.d("PhotoOnProductManager: Build PoP project succeeded for sku $skuId  name= ${sku.getName()}")
                        emitter.onSuccess(project)
                    }

                    override fun projectGenerationFailed(exception: InvalidProjectDataException) {
                        Logger.d("PhotoOnProductManager: Build PoP project failed for sku $skuId  name= ${sku.getName()}")
                        emitter.onError(Exception("failed to create gift product"))
                    }
                })
            } else {
                Logger.d("PhotoOnProductManager: Build PoP projectgenerator is null for sku $skuId  name= ${sku.getName()}")
                emitter.onError(Exception("Cannot build project for POP"))
            }
        } else {
            Logger.d("PhotoOnProductManager: Building PoP project but sku is null")
            emitter.onError(Exception("failed to get sku for pop product"))
        }
    }

    /**
     * Determines if there are any photos to be used for building personalized products.
     */
    fun hasCandidatePhotos(): Boolean{
        // usedPhotos is not counted. Once the pools are drained, createProject reloads, but
        // non-null empty pools are skipped by their loaders, so bestUserPhoto falls back to used
        // photos.
        return (!photoPickerPhotos.isNullOrEmpty() ||
                (!disableLocalPhotoSource && !recentLocalPhotos.isNullOrEmpty()) ||
                !favBranetecPhotos.isNullOrEmpty() ||
                !recentBranetecPhotos.isNullOrEmpty() ||
                !peopleGooglePhotos.isNullOrEmpty())
    }

    fun isEnabledInABTest(context: Context): Boolean {
        // Reads the "photo_on_product" boolean from the AB test framework for this context.
        return ABTestFactory.getInstance().getABTestBooleanValue(context, "photo_on_product")
    }

    private fun showPopPhotoUsedDialog(popPhotoUsedDialog: AlertDialog.Builder) {
        popPhotoUsedDialog.show()
    }

    fun showPopPhotoUsed(context: Context?) {

    }


    fun sendABTestActivationEvent(activity: Activity?, name: String?) {
        // Forwards the activity and name to the personalized-product shop screen tracking event.
        TrackingManager.getInstance().trackPersonalizedProductShopScreen(activity, name)
    }

    /**
     * Only SKUs whose builder category equals "singlesurface", ignoring case, get a generator. A
     * null category or any other category returns null, and the caller treats that as a failure.
     */
    fun getProjectGenerator(context: Context, sku: SKUInfo?,
                     userPhoto: IBuilderPhoto?): ProjectGenerator? {

        var projectGenerator: ProjectGenerator? = null
        if (sku == null) {
            Logger.d("PhotoOnProductManager: No sku found for POP tile")

        } else if (userPhoto == null) {
            Logger.d("PhotoOnProductManager: No photo found for POP tile")
            // A missing photo is reported to Splunk as a warning, and the method still returns
            // null.
            SplunkReporter.getInstance().reportAppWarningEvent("popBestUserPhoto", PhotoOnProductManager::class.java.simpleName, "noPhotoFound", null)

        } else {
            val skuCategory: String? = CSKUManager.getSkuBuilderCategory(sku)
            val singleSurface = "singlesurface"
            if (skuCategory.equals(singleSurface, true)) {
                // The chosen photo goes first in the list, and the remaining picked photos follow
                // it.
                val userSelectedPhotos: MutableList<IBuilderPhoto> = mutableListOf(userPhoto)
                if (photoPicker.hasPhotosForProject()) {
                    val pickedPhotoMap = photoPicker.pickedPhotosMap
                    // The removal works on a copy of the picker's map, so the picker's own map
                    // keeps the chosen photo. Removing it from the copy keeps it from appearing
                    // twice in the project.
                    val updatedPickedPhotoMap = LinkedHashMap(pickedPhotoMap)

                    photoPicker.removePhotoFromList(userPhoto as Photo, updatedPickedPhotoMap)

                    val valueList = updatedPickedPhotoMap.values
                    userSelectedPhotos.addAll(valueList)
                }

                projectGenerator = GiftsProjectGenerator(context, sku, userSelectedPhotos)

            }
        }

        return projectGenerator

    }

    /**
     * Records the source label in sourcePhoto before sending the tile-viewed tracking event.
     */
    private fun trackPopPhotoUsed(context: Context?, source: String, skuId: String, parentCategory : CategoryShopTile) {
        sourcePhoto = source
        TrackingManager.getInstance().trackPOPTileViewed(context, source, skuId, parentCategory)
    }


}
