/*
 * Keeps one process-wide set of picked photos in a synchronized, insertion-ordered map keyed by
 * photo source, and publishes RxBus events whenever the selection changes or is cleared. Photos
 * come from user picks, from a project's layer items or from a project's photo well, and every
 * path goes through addPhotoToList, which caps the set at 800. Lookups, removals and membership
 * checks all rebuild the same source-dependent key, so a photo must carry the field its source
 * uses: asset ref, media id or URI. The selection can be written to a file and read back through
 * ActivityStateFileStore.
 */
package com.branetec.mobile.builder.common;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.checkout.util.CUserAssetUtils;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.commons.logging.Logger;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosUtil;

import f.a.d1.b_2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PhotoPicker implements Serializable {

  public static final String SAVED_INSTANCE_STATE_PHOTOS_KEY = "photoSelectionFilePath";
  public static final String SAVED_INSTANCE_STATE_PHOTOS_FILE_NAME = "photoSelectionData";
  private static final String TAG = PhotoPicker.class.getName();
  /**
   * Created eagerly when the class loads; getInstance returns this one instance, so every caller
   * shares a single selection.
   */
  private static PhotoPicker mPhotoPickerInstance = new PhotoPicker();
  /**
   * Key depends on the photo's source: Branetec photos use the truncated asset path, Google photos
   * use the media id, and all others use the URI string. LinkedHashMap keeps the order of
   * selection, and getPickedPhotos returns them in that order.
   */
  private Map<String, Photo> mPickedPhotos = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Latch for the over-limit event: it lets RxBus.PickedPhotosExceedsLimitEvent go out once per
   * run of rejected adds instead of once for every rejected photo.
   */
  private boolean mShouldSendExceedsWarning = true;

  public static PhotoPicker getInstance() {
    return mPhotoPickerInstance;
  }

  /**
   * Looking for null photoData and an assetId.  If we found that, we may or may not have Branetec
   * photos.
   */
  private boolean hasBranetecPhotoData(UserData userData) {

    // True only when the layer has no embedded image data but does carry an asset id. Such layers
    // are rebuilt as Branetec photos from the id alone.
    return userData.getPhotoData() == null &&
            !TextUtils.isEmpty(userData.getAssetId());
  }

  /**
   * Publishes a fresh Object as the payload, so subscribers learn only that the selection changed,
   * not which photos changed.
   */
  private void onPickedPhotosChange() {
    Logger.d(TAG, "publish onPickedPhotosChangeEvent - Thread: " + Thread.currentThread());
    RxBus.getInstance().publish(RxBus.PickedPhotosChangedEvent, new Object());
  }

  private void onPickedPhotosCleared() {
    RxBus.getInstance().publish(RxBus.PickedPhotosClearedEvent, new Object());
  }

  /**
   * A photo whose key is already present replaces the stored Photo, but LinkedHashMap keeps the
   * first insertion order on a re-put, so the photo keeps its original position.
   */
  private void addPhotoByType(Photo photo, Map<String, Photo> list) {
    if (BuilderUtils.isBranetecPhoto(photo)) {
      list.put(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()), photo);
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      list.put(photo.getMediaId(), photo);
    } else {
      list.put(photo.getUri().toString(), photo);
    }
  }

  private void addPhotoToList(Photo photo) {
    // Example: with 799 photos picked, the add goes in and re-arms the warning. At 800, the first
    // rejected add publishes the limit event and clears the latch. Later rejected adds are dropped
    // silently until an add succeeds again after removals.
    if (getSize() < 800) { //limits actual selection to 800 images
      mShouldSendExceedsWarning = true;
      addPhotoByType(photo, mPickedPhotos);
    } else if (mShouldSendExceedsWarning) {
      RxBus.getInstance().publish(RxBus.PickedPhotosExceedsLimitEvent, new Object());
      mShouldSendExceedsWarning = false;
    }
  }

  /**
   * Returns the removed Photo, or null when no entry had that key; callers use null to decide
   * whether to publish a change. Every caller here passes mPickedPhotos.
   */
  public Photo removePhotoFromList(Photo photo, Map<String, Photo> list) {
    if (BuilderUtils.isBranetecPhoto(photo)) {
      return list.remove(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      return list.remove(photo.getMediaId());
    } else {
      return list.remove(photo.getUri().toString());
    }
  }

  /**
   * Matches by key only, so a different Photo object with the same asset ref, media id or URI
   * counts as picked.
   */
  public boolean isPickedPhoto(Photo photo) {
    if (BuilderUtils.isBranetecPhoto(photo)) {
      return mPickedPhotos.containsKey(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      return mPickedPhotos.containsKey(photo.getMediaId());
    } else {
      return mPickedPhotos.containsKey(photo.getUri().toString());
    }
  }

  /**
   * Add project photos to cached map.
   * Similar to addPhotosFromProjectPhotoWell, but reads the photos from the project's layer items.
   *
   * @param project project
   */
  public void addPhotosFromProject(Project project) {

    // Any exception stops the whole walk: photos already added stay, the rest are skipped, and no
    // change event is published.
    try {
      Photo photo;
      List<SurfaceCategory> surfaceCategories = project.getSurfaceCategories();

      for (SurfaceCategory category : surfaceCategories) {
        for (Surface surface : category.getSurfaces()) {

          for (LayerItem layerItem : surface.getSurfaceData().getLayeredItems()) {
            // Only layers typed "photo" (case-insensitive) that carry user data are considered.
            if (layerItem.getContent() != null && layerItem.getContent().getUserData() != null
                    && layerItem.getType().equalsIgnoreCase("photo")) {
              photo = null;

              // Embedded image data takes precedence. The ImageObject becomes a Photo by
              // serialising it with Gson and parsing that JSON back through Photo.newFromJSON.
              if (layerItem.getContent().getUserData().getPhotoData() != null) {
                ImageObject imageObject = layerItem.getContent().getUserData().getPhotoData();
                photo = (Photo) Photo.newFromJSON(
                        new JSONObject(new Gson().toJson(imageObject)));

              } else if (hasBranetecPhotoData(layerItem.getContent().getUserData())) {

                // Rebuilt from the asset id alone and tagged with the BRANETEC source type, so
                // keying uses the truncated asset path.
                photo = new Photo();
                photo.setAssetRef(layerItem.getContent().getUserData().getAssetId());
                photo.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
              }

              if (photo != null) {
                // There is no isPickedPhoto check here. A photo that is already picked simply
                // replaces its own entry, and the 800 cap still applies.
                addPhotoToList(photo);
              }
            }
          }
        }
      }
      onPickedPhotosChange();
    } catch (Exception ex) {
      Logger.e(TAG, ex.getMessage());
    }
  }

  /**
   * Replaces the picked photos with the photos of the project's photo well.
   */
  public void addPhotosFromProjectPhotoWell(Project project) {
    try {
      // Clears without publishing PickedPhotosClearedEvent; listeners get only the single change
      // event after the photo well is loaded.
      mPickedPhotos.clear();
      // A null photo well throws here; the catch logs it and the selection stays empty.
      for (ImageObject io : project.getPhotoWell()) {
        Photo photo = (Photo) Photo.newFromJSON(
                new JSONObject(new Gson().toJson(io)));
        if (photo != null) {
          addPhotoToList(photo);
        }
      }
      onPickedPhotosChange();
    } catch (Exception ex) {
      Logger.e(TAG, ex.getMessage());
    }
  }

  /**
   * @param photo photo
   * @return boolean if current photo was not in the currently selected photos array
   */
  public boolean addPickedPhoto(Photo photo) {
    boolean isNewPhoto = false;

    // Null and unsupported photos are ignored, and the method returns false for them.
    if (photo != null && photo.isSupportedPhoto()) {
      if (!isPickedPhoto(photo)) {
        addPhotoToList(photo);
        isNewPhoto = true;
        onPickedPhotosChange();
      }
    }
    return isNewPhoto;
  }

  /**
   * Adds list of photos to mPickedPhotos.
   *
   * @param photos List<Photo>
   */
  public void addPickedPhotos(List<Photo> photos) {

    // A null list does nothing. The change event is published once for the whole batch, and only
    // if at least one photo was not picked yet.
    if (photos != null) {
      boolean isNewPhoto = false;

      for (Photo photo : photos) {

        if (photo != null && photo.isSupportedPhoto()) {
          if (!isPickedPhoto(photo)) {
            addPhotoToList(photo);
            isNewPhoto = true;
          }
        }
      }
      if (isNewPhoto) {
        onPickedPhotosChange();
      }
    }
  }

  public boolean allSupportedPhotosSelected(List<Photo> photos) {

    // Returns true only when at least one supported photo exists and every supported photo is
    // picked. Unsupported photos are skipped, and an empty list gives false. Example: [supported
    // picked, unsupported, supported unpicked] gives false when the loop reaches the third photo.
    boolean supportedPhotoFound = false;
    for (Photo photo : photos) {
      if (photo.isSupportedPhoto()) {
        if (isPickedPhoto(photo)) {
          supportedPhotoFound = true;
        } else {
          supportedPhotoFound = false;
          break;
        }
      }
    }
    return supportedPhotoFound;
  }

  public void clearPickedPhotos() {
    mPickedPhotos.clear();
    // The cleared event is published before the change event.
    onPickedPhotosCleared();
    onPickedPhotosChange();
  }

  /**
   * Returns the stored instance rather than the argument, which matters because state such as the
   * in-project flag lives on the stored Photo.
   */
  public Photo findPhotoInList(Photo photo) {
    if (BuilderUtils.isBranetecPhoto(photo)) {
      return mPickedPhotos.get(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      return mPickedPhotos.get(photo.getMediaId());
    } else {
      return mPickedPhotos.get(photo.getUri().toString());
    }
  }

  /* Get the picked Branetec photos that are not friends' photos. */
  public ArrayList<Photo> getAllBranetecPhotosForSharing() {
    ArrayList<Photo> sendPhotos = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (BuilderUtils.isBranetecPhoto(photo)) {
        // getIsFriendsPhoto returns a Boolean. A null value excludes the photo, and only an
        // explicit false includes it.
        if (photo.getIsFriendsPhoto() != null && !photo.getIsFriendsPhoto()) {
          sendPhotos.add(photo);
        }
      }
    }
    return sendPhotos;
  }

  /**
   * Returns Photos selected in this session of photo selection; Excludes Photos that are already in
   * the project/desgin
   *
   * @param photos All Photos selected by User
   * @return All newly selected photos for this project
   */
  public ArrayList<IBuilderPhoto> getNewlySelectedPhotos(List<IBuilderPhoto> photos) {

    ArrayList<IBuilderPhoto> selectedPhotos = new ArrayList<>();

    for (IBuilderPhoto photo : photos) {

      // Every element must be a Photo, since it is cast to read isInProject.
      if (!((Photo) photo).isInProject()) {
        selectedPhotos.add(photo);
      }
    }
    return selectedPhotos;
  }

  public ArrayList<Photo> getNonBranetecPickedPhotos() {
    ArrayList<Photo> mNonBranetecPickedPhotos = new ArrayList<>();

    for (Photo photo : mPickedPhotos.values()) {
      if (BuilderUtils.isBranetecPhoto(photo) == false) {
        mNonBranetecPickedPhotos.add(photo);
      }
    }
    // Publishes a change event even though the selection is only read.
    onPickedPhotosChange();
    return mNonBranetecPickedPhotos;
  }

  public int getNumPickedPhotos() {
    return mPickedPhotos.size();
  }

  public List<Photo> getPickedPhotos() {
    // Returns a copy in selection order; changing the returned list does not touch the selection.
    return new ArrayList<>(mPickedPhotos.values());
  }

  public Map<String, Photo> getPickedPhotosMap() {
    // Returns the live synchronized map. Writes through it change the selection without any RxBus
    // event, and iterating it needs synchronizing on the map, as Collections.synchronizedMap
    // requires.
    return mPickedPhotos;
  }

  public int getSize() {
    return mPickedPhotos.size();
  }

  /**
   * Returns picked Branetec Photos that have an ExternalID and were not downloaded from friend's
   * Photos
   *
   * @return All such Branetec Photos
   */
  public List<Photo> getBranetecPickedPhotosWithExternalId() {

    List<Photo> branetecPhotos = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (photo.getIsFriendsPhoto() != null && !photo.getIsFriendsPhoto()) {
        if (BuilderUtils.isBranetecPhoto(photo)) {
          // Photos whose external id is null or empty are left out.
          if (!TextUtils.isEmpty(photo.getExternalId())) {
            branetecPhotos.add(photo);
          }
        }
      }
    }
    return branetecPhotos;
  }

  /* Get the picked Branetec photos that are not friends' photos. */
  public ArrayList<Photo> getSnapfishpickedphotos() {
    ArrayList<Photo> mBranetecPickedPhotos = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (BuilderUtils.isBranetecPhoto(photo)) {
        if (photo.getIsFriendsPhoto() != null && !photo.getIsFriendsPhoto()) {
          mBranetecPickedPhotos.add(photo);
        }
      }
    }
    // Applies the same filter as getAllBranetecPhotosForSharing, but also publishes a change
    // event.
    onPickedPhotosChange();
    return mBranetecPickedPhotos;
  }

  public boolean hasPhotosForProject() {
    return (getPickedPhotos().size() > 0);
  }

  public boolean isPhotoPickedAndInProject(Photo photo) {
    Photo pickedPhoto;
    if (BuilderUtils.isBranetecPhoto(photo)) {
      pickedPhoto = mPickedPhotos
              .get(CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      pickedPhoto = mPickedPhotos.get(photo.getMediaId());
    } else {
      pickedPhoto = mPickedPhotos.get(photo.getUri().toString());
    }
    // False when the photo is not picked; the in-project flag is read from the stored instance.
    return pickedPhoto != null && pickedPhoto.isInProject();
  }

  public boolean onlyProjectPhotosArePicked() {
    // Returns true for an empty selection.
    for (Photo photo : mPickedPhotos.values()) {
      if (!photo.isInProject()) {
        return false;
      }
    }
    return true;
  }

  public void removeNonProjectPhotos() {

    // Photos are collected first and removed afterwards, because removing from the map while
    // iterating its values would throw ConcurrentModificationException.
    List<Photo> nonProjectPhotos = new ArrayList<>();

    for (Photo photo : mPickedPhotos.values()) {
      if (photo.isInProject() == false) {
        nonProjectPhotos.add(photo);
      }
    }

    removePickedPhotos(nonProjectPhotos);
    // The cleared event goes out even when nothing was removed; removePickedPhotos has already
    // published a change event if something was.
    onPickedPhotosCleared();
  }

  /**
   * Removes a photo from the list if it exists there previously.
   *
   * @param photo photo
   */
  public void removePickedPhoto(Photo photo) {
    if (removePhotoFromList(photo, mPickedPhotos) != null) {
      onPickedPhotosChange();
    }
  }

  /**
   * Removes list of photos from mPickedPhotos.
   *
   * @param photos List<Photo>
   */
  public void removePickedPhotos(List<Photo> photos) {

    if (photos != null) {
      boolean removed = false;

      for (Photo photo : photos) {
        if (removePhotoFromList(photo, mPickedPhotos) != null) {
          removed = true;
        }
      }
      if (removed) {
        onPickedPhotosChange();
      }
    }
  }

  public void restorePhotoPickerState(Bundle savedInstanceState) {
    String photosFilePath = null;
    // Only the bundle entry under SAVED_INSTANCE_STATE_PHOTOS_KEY is used as the file path. With
    // no bundle or no entry, the selection is left as it is.
    if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_INSTANCE_STATE_PHOTOS_KEY)) {
      photosFilePath = savedInstanceState.getString(SAVED_INSTANCE_STATE_PHOTOS_KEY);
    }

    if (!TextUtils.isEmpty(photosFilePath)) {
      // The read data is cast to LinkedHashMap, the type savePhotoPickerState writes. It replaces
      // the map reference, wrapped in a new synchronized map; the error lambda does nothing, so
      // the current selection stays.
      new ActivityStateFileStore().readData(HpBranetecApp.getGlobalContext(), photosFilePath)
              .U(data -> mPickedPhotos = Collections.synchronizedMap((LinkedHashMap<String, Photo>) data))
              .R(error -> {
                //ignore error case
              }).W0();
    }
  }

  public void savePhotoPickerState() {

    // Nothing is written for an empty selection.
    if (mPickedPhotos.size() > 0) {
      // A copy is stored, so later changes to the selection don't alter what is written under
      // SAVED_INSTANCE_STATE_PHOTOS_FILE_NAME.
      new ActivityStateFileStore()
              .storeData(HpBranetecApp.getGlobalContext(), new LinkedHashMap<>(mPickedPhotos), SAVED_INSTANCE_STATE_PHOTOS_FILE_NAME)
              .b1(b_2.d())
              .W0();
    }
  }

  /**
   * Sets the flag on the stored Photo objects themselves, so anyone holding those same objects
   * sees the change.
   */
  public void setPickedPhotosInProject(boolean isInProject) {
    for (Photo photo : mPickedPhotos.values()) {
      if (photo != null) {
        photo.setInProject(isInProject);
      }
    }
  }

  /**
   * The order matters. The selection is emptied first, then filled from the project's layers, and
   * only then marked in-project, so removeNonProjectPhotos later keeps exactly these photos.
   */
  public void setupAlreadySelectedPhotos(Project curProject) {
    clearPickedPhotos();
    addPhotosFromProject(curProject);
    setPickedPhotosInProject(true);
  }

  public void removeNonProjectPhotos(List<Photo> photos) {
    if (photos != null) {
      boolean shouldNotifyPhotoChange = false;

      for (Photo photo : photos) {
        // Looks up the stored instance, because the passed photo's own in-project flag may differ.
        // Photos that are not picked, or that are already in the project, are left alone.
        Photo selectedPhoto = findPhotoInList(photo);
        if (selectedPhoto != null && !selectedPhoto.isInProject()) {
          removePhotoFromList(selectedPhoto, mPickedPhotos);
          shouldNotifyPhotoChange = true;
        }
      }
      if (shouldNotifyPhotoChange) {
        onPickedPhotosChange();
      }
    }
  }
}
