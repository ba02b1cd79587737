package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.util.ActivityStateFileStore;
import com.branetec.mobile.library.checkout.util.CUserAssetUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide selection of picked photos, shared through getInstance(). Every add, remove and
 * lookup builds the map key the same way, so a photo is found again only if its source type gives
 * the same key.
 */
public class PhotoPicker implements Serializable {

  public static final String SAVED_INSTANCE_STATE_PHOTOS_KEY = "photoSelectionFilePath";
  public static final String SAVED_INSTANCE_STATE_PHOTOS_FILE_NAME = "photoSelectionData";

  private boolean isPhotoPicker;
  private MyPhotosFragment.ActionType mActionType;

  /** Max size of picked photos map (i.e., 800 photos) */
  private static final int MAX_SIZE_OF_MAP = 800;

  /** Flag that indicates whether we should send an exceeds limit warning (it is sent only once until a photo can be added again)*/
  private boolean mShouldSendExceedsWarning = true;

  /**
   * Created eagerly when the class loads. All callers share this one instance and its map.
   */
  private static PhotoPicker mPhotoPickerInstance = new PhotoPicker();

  /**
   * This is map containing Photos that have been picked for use in a project. HashMap is used so
   * that all of the adapters can use the same instance of this object and we lookup for existence
   * of a photo much quicker than using a List.
   */
  private Map<String, Photo> mPickedPhotos =
      Collections.synchronizedMap(new LinkedHashMap<String, Photo>());

  private boolean mPreviewMode = false;

  /**
   * Singleton static method to get access to the shared Photo Picker instance.
   *
   * @return the shared Photo Picker instance.
   */
  public static PhotoPicker getInstance() {
    return mPhotoPickerInstance;
  }

  private void onPickedPhotosChange(Photo aPhoto) {
    Logger.d("publish onPickedPhotosChangeEvent - Thread: " + Thread.currentThread());
    // A placeholder object is published when no single photo applies, such as after a batch
    // change.
    if (aPhoto == null) {
      RxBus.getInstance().publish(RxBus.PickedPhotosChangedEvent, new Object());
    } else {
      RxBus.getInstance().publish(RxBus.PickedPhotosChangedEvent, aPhoto);
    }
  }

  private void onPickedPhotosChange() {
    onPickedPhotosChange(null);
  }

  private void onPickedPhotosCleared() {
    RxBus.getInstance().publish(RxBus.PickedPhotosClearedEvent, new Object());
  }

  /**
   * Determine if a project has photos.
   *
   * @return True if this project has photos.
   */
  public boolean hasPhotosForProject() {
    return getPickedPhotos().size() > 0;
  }

  /**
   * Add the photos from a list to the photo picker. It will only add photos that aren't already in
   * the photo picker list.
   *
   * @param aPhotoList The photo list with photos you want to add to this photo picker instance.
   */
  public void addPickedPhotos(List<Photo> aPhotoList) {
    if (aPhotoList != null) {

      boolean addedPhoto = false;
      for (Photo photo : aPhotoList) {
        if (photo != null
            && photo.isSupportedPhoto()
            // Only add the photo if it doesn't already exist in the list.
            && !isPickedPhoto(photo)) {
          // Add to the picked photo list
          addPhotoToList(photo);
          addedPhoto = true;
        }
      }
      // A batch publishes at most one change event, and none if every photo was null, unsupported
      // or already picked.
      if (addedPhoto) {
        onPickedPhotosChange();
      }
    }
  }

  /**
   * Add the photo to the selected list of photos. If it is already in the list, it will not do
   * anything.
   *
   * @param aPhoto The photo to add to this selection.
   * @return True if our picked photos changed, false otherwise (photo already exists in list).
   */
  public boolean addPickedPhoto(Photo aPhoto) {
    if (aPhoto == null || !aPhoto.isSupportedPhoto()) {
      return false;
    }
    // Only add to the picked photo list if it doesn't already
    // exist in the list.
    boolean addedPickedPhoto = !isPickedPhoto(aPhoto);
    if (addedPickedPhoto) {
      addPhotoToList(aPhoto);
      // Send event bus message that photo was added.
      onPickedPhotosChange();
    }
    return addedPickedPhoto;
  }

  private void addPhotoToList(Photo aPhoto) {
    // The map holds at most 800 entries. The 801st add is dropped and publishes the exceeds-limit
    // event once; later drops stay silent until an add succeeds again and re-arms the flag.
    if (getSize() < MAX_SIZE_OF_MAP) {
      mShouldSendExceedsWarning = true;
      addPhotoByType(aPhoto, mPickedPhotos);
    } else if (mShouldSendExceedsWarning) {
      // If we have reached the maximum size, then send an event warning that the warning limit has
      // been exceeded once.
      RxBus.getInstance().publish(RxBus.PickedPhotosExceedsLimitEvent, new Object());
      mShouldSendExceedsWarning = false;
    }
  }

  private void addPhotoByType(Photo aPhoto, Map<String, Photo> aPhotoMap) {
    // Key rule, checked in this order: Branetec photos by truncated asset path, Google photos by
    // media id, all others by URI string. findPhotoInList, removePhotoFromList, isPickedPhoto and
    // isPhotoPickedAndInProject must derive the same key. put replaces an entry with an equal key,
    // so an equal key never adds a second entry.
    if (BuilderUtils.isBranetecPhoto(aPhoto)) {
      aPhotoMap.put(
          CUserAssetUtils.getTruncatedPath(aPhoto.getAssetRef()), aPhoto);
    } else if (GooglePhotosUtil.isGooglePhoto(aPhoto.getSourceTypeTag())) {
      aPhotoMap.put(aPhoto.getMediaId(), aPhoto);
    } else {
      aPhotoMap.put(aPhoto.getUri().toString(), aPhoto);
    }
  }

  /**
   * Remove the photo from the photo picker's selected photos list. If the photo is not in the list
   * ,nothing will be removed.
   *
   * @param aPhoto The photo to remove.
   */
  public void removePickedPhoto(Photo aPhoto) {
    Photo result = removePhotoFromList(aPhoto, mPickedPhotos);
    if (result != null) {
      // A single removal publishes the removed photo itself, not the placeholder.
      onPickedPhotosChange(aPhoto);
    }
  }

  /**
   * Remove all photos from the picked photo list that are in the passed in list.
   *
   * @param aPhotoList The list of photos to remove.
   */
  public void removePickedPhotos(List<Photo> aPhotoList) {
    if (aPhotoList != null) {

      boolean removedAny = false;
      for (Photo photo : aPhotoList) {
        Photo result = removePhotoFromList(photo, mPickedPhotos);
        if (result != null) {
          removedAny = true;
        }
      }
      if (removedAny) {
        onPickedPhotosChange();
      }
    }
  }

  public Photo findPhotoInList(Photo aPhoto) {
    if (BuilderUtils.isBranetecPhoto(aPhoto)) {
      return mPickedPhotos.get(CUserAssetUtils.getTruncatedPath(aPhoto.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(aPhoto.getSourceTypeTag())) {
      return mPickedPhotos.get(aPhoto.getMediaId());
    }
    return mPickedPhotos.get(aPhoto.getUri().toString());
  }

  public Photo removePhotoFromList(Photo aPhoto, Map<String, Photo> aPhotoMap) {
    if (BuilderUtils.isBranetecPhoto(aPhoto)) {
      return aPhotoMap.remove(
              CUserAssetUtils.getTruncatedPath(aPhoto.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(aPhoto.getSourceTypeTag())) {
      return aPhotoMap.remove(aPhoto.getMediaId());
    }
    return aPhotoMap.remove(aPhoto.getUri().toString());
  }

  /**
   * Retrieve a copy of the list of selected photos.
   *
   * @return List of the selected photos.
   */
  public List<Photo> getPickedPhotos() {
    // Returns a copy, so changes to the returned list do not affect the selection.
    return new ArrayList<Photo>(mPickedPhotos.values());
  }

  public boolean isPickedPhoto(Photo aPhoto) {
    if (BuilderUtils.isBranetecPhoto(aPhoto)) {
      return mPickedPhotos.containsKey(
          CUserAssetUtils.getTruncatedPath(aPhoto.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(aPhoto.getSourceTypeTag())) {
      return mPickedPhotos.containsKey(aPhoto.getMediaId());
    }
    return mPickedPhotos.containsKey(aPhoto.getUri().toString());
  }

  /**
   * Get the number of photos currently selected.
   *
   * @return number of photos selected.
   */
  public int getNumPickedPhotos() {
    return mPickedPhotos.size();
  }

  public int getSize() {
    return mPickedPhotos.size();
  }

  /**
   * Get the map of selected photos.
   *
   * @return Map of Photo ID -> photo object.
   */
  public Map<String, Photo> getPickedPhotosMap() {
    // Returns the live map. Changes made through it publish no change events.
    return mPickedPhotos;
  }

  public ArrayList<Photo> getSnapfishpickedphotos() {
    ArrayList<Photo> availableBranetecPhotosList = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (BuilderUtils.isBranetecPhoto(photo)
          && photo.getIsFriendsPhoto() != null
          && !photo.getIsFriendsPhoto()) {
        availableBranetecPhotosList.add(photo);
      }
    }
    onPickedPhotosChange();
    return availableBranetecPhotosList;
  }

  public ArrayList<Photo> getAllBranetecPhotosForSharing() {
    ArrayList<Photo> availableBranetecPhotosList = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (BuilderUtils.isBranetecPhoto(photo)
          && photo.getIsFriendsPhoto() != null
          && !photo.getIsFriendsPhoto()) {
        availableBranetecPhotosList.add(photo);
      }
    }
    return availableBranetecPhotosList;
  }

  public ArrayList<IBuilderPhoto> getNewlySelectedPhotos(List<IBuilderPhoto> userSelectedPhotos) {
    ArrayList<IBuilderPhoto> newlySelectedPhotos = new ArrayList<>();

    for (IBuilderPhoto p : userSelectedPhotos) {
      // Every element must be a Photo, or the cast throws ClassCastException.
      if (!(((Photo) p).isInProject())) {
        newlySelectedPhotos.add(p);
      }
    }
    return newlySelectedPhotos;
  }

  public ArrayList<Photo> getNonBranetecPickedPhotos() {
    ArrayList<Photo> photosList = new ArrayList<Photo>();
    for (Photo photo : mPickedPhotos.values()) {
      if (!BuilderUtils.isBranetecPhoto(photo)) {
        photosList.add(photo);
      }
    }
    onPickedPhotosChange();
    return photosList;
  }

  public boolean onlyProjectPhotosArePicked() {
    // An empty selection counts as only project photos and returns true.
    boolean result = true;

    for (Photo photo : mPickedPhotos.values()) {
      if (!photo.isInProject()) {
        result = false;
        break;
      }
    }

    return result;
  }

  /**
   * Sets the inProject flag of all currently selected photos.
   *
   * @param previewProject the value to set as inProject flag
   */
  public void setPickedPhotosInProject(boolean previewProject) {
    for (Photo tempPhoto : mPickedPhotos.values()) {
      if (tempPhoto != null) {
        tempPhoto.setInProject(previewProject);
      }
    }
  }

  public void addPhotosFromProject(Project project) {
    try {
      List<SurfaceCategory> categories = project.getSurfaceCategories();
      // Any exception while walking the project, such as a null list or bad JSON, stops the walk
      // and is only logged. Photos added before it stay, and no change event is published.
      for (SurfaceCategory cat : categories) {
        List<Surface> surfaces = cat.getSurfaces();
        for (Surface surf : surfaces) {
          List<LayerItem> layers = surf.getSurfaceData().getLayeredItems();
          for (LayerItem layerItem : layers) {
            if (layerItem.getContent() != null
                && layerItem.getContent().getUserData() != null
                &&
                // make sure it is a photo
                layerItem.getType().equalsIgnoreCase("photo")) {
              Photo newPhoto = null;

              if (layerItem.getContent().getUserData().getPhotoData() != null) {
                ImageObject imageObject = layerItem.getContent().getUserData().getPhotoData();
                // ImageObject goes through Gson to JSON text, then into a JSONObject, because
                // Photo.newFromJSON reads a JSONObject.
                String jsonImageData = new Gson().toJson(imageObject);
                JSONObject dataJson = new JSONObject(jsonImageData);

                newPhoto = (Photo) Photo.newFromJSON(dataJson);
              } else if (hasBranetecPhotoData(layerItem.getContent().getUserData())) {
                // photo from my branetec
                newPhoto = new Photo();
                newPhoto.setAssetRef(layerItem.getContent().getUserData().getAssetId());
                newPhoto.setSourceTypeTag(CAssetManager.AssetSourceType.BRANETEC);
              }

              if (newPhoto != null) {
                addPhotoToList(newPhoto);
              }
            }
          }
        }
      }

      // Send event bus message that photo was added.
      onPickedPhotosChange();
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  private boolean hasBranetecPhotoData(UserData userData) {
    // Photo data takes precedence; the asset id is used only when photo data is absent.
    return userData.getPhotoData() == null
        &&
        // from my branetec
        !TextUtils.isEmpty(userData.getAssetId());
  }

  /** Clear the the internal map of the selected photos. */
  public void clearPickedPhotos() {
    mPickedPhotos.clear();
    // Publishes the cleared event first, then the change event.
    onPickedPhotosCleared();
    onPickedPhotosChange();
  }

  /** Remove any non project photos in the picked photo list */
  public void removeNonProjectPhotos() {
    // Non-project photos are collected first and removed afterwards, so the map is not changed
    // while its values are being iterated.
    List<Photo> nonProjectPhotos = new ArrayList<>();
    for (Photo photo : mPickedPhotos.values()) {
      if (!photo.isInProject()) {
        nonProjectPhotos.add(photo);
      }
    }

    // Remove them
    removePickedPhotos(nonProjectPhotos);
    // Published even when no photo was removed.
    onPickedPhotosCleared();
  }

  public void removeNonProjectPhotos(List<Photo> nonProjectPhotos) {
    if (nonProjectPhotos != null) {
      boolean removedAny = false;
      for (Photo photo : nonProjectPhotos) {
        // The inProject flag is read from the stored photo, not from the photo passed in.
        Photo result = findPhotoInList(photo);
        if (result != null && !result.isInProject()) {
          removePhotoFromList(result, mPickedPhotos);
          removedAny = true;
        }
      }
      if (removedAny) {
        onPickedPhotosChange();
      }
    }
  }

  public List<Photo> getBranetecPickedPhotosWithExternalId() {
    List<Photo> branetecPickedPhotosWithExternalId = new ArrayList<>();
    // For each picked photo..
    for (Photo photo : mPickedPhotos.values()) {
      if (photo.getIsFriendsPhoto() != null
          && !photo.getIsFriendsPhoto()
          &&
          // ..find those that are Branetec photos..
          BuilderUtils.isBranetecPhoto(photo)
          &&
          // ..and have a external ID.
          !TextUtils.isEmpty(photo.getExternalId())) {
        branetecPickedPhotosWithExternalId.add(photo);
      }
    }
    return branetecPickedPhotosWithExternalId;
  }

  /*
   * returns true if all supported photos have already been picked
   */
  public boolean allSupportedPhotosSelected(List<Photo> photos) {
    // Stays false if the list holds no supported photo, so an empty list returns false. For
    // example, [unsupported, supported and picked] gives true, and [unsupported] gives false.
    boolean isSelected = false;
    for (Photo photo : photos) {
      if (photo.isSupportedPhoto()) {
        isSelected = true;
        if (!isPickedPhoto(photo)) {
          return false;
        }
      }
    }
    return isSelected;
  }

  public boolean getIsPhotoPicker() {
    return isPhotoPicker;
  }

  public void setIsPhotoPicker(boolean photoPicker) {
    this.isPhotoPicker = photoPicker;
  }

  public MyPhotosFragment.ActionType getActionType() {
    return mActionType;
  }

  public void setActionType(MyPhotosFragment.ActionType aActionType) {
    this.mActionType = aActionType;
  }

  public boolean isPhotoPickedAndInProject(Photo photo) {
    Photo pickedPhoto = null;
    if (BuilderUtils.isBranetecPhoto(photo)) {
      pickedPhoto =
          mPickedPhotos.get(
              CUserAssetUtils.getTruncatedPath(photo.getAssetRef()));
    } else if (GooglePhotosUtil.isGooglePhoto(photo.getSourceTypeTag())) {
      pickedPhoto = mPickedPhotos.get(photo.getMediaId());
    } else {
      pickedPhoto = mPickedPhotos.get(photo.getUri().toString());
    }
    return pickedPhoto != null && pickedPhoto.isInProject();
  }

  public void setupAlreadySelectedPhotos(Project project) {
    // Order matters: photos must be added before they are marked as in-project, or new entries
    // keep their old flag.
    clearPickedPhotos();
    addPhotosFromProject(project);
    setPickedPhotosInProject(true);
  }

  public void addPhotosFromProjectPhotoWell(Project project) {
    try {
      // Clears without publishing the cleared event. On an exception, the photos added so far stay
      // in the map.
      mPickedPhotos.clear();
      List<ImageObject> photoWell = project.getPhotoWell();
      for (ImageObject imageObject : photoWell) {
        String jsonImageData = new Gson().toJson(imageObject);
        JSONObject dataJson = new JSONObject(jsonImageData);
        Photo photo = (Photo) Photo.newFromJSON(dataJson);
        if (photo != null) {
          addPhotoToList(photo);
        }
      }
      // Send event bus message that photo was added.
      onPickedPhotosChange();
    } catch (Exception e) {
      Logger.e(e.getMessage());
    }
  }

  public boolean isPreviewMode() {
    return mPreviewMode;
  }

  public void setPreviewMode(boolean previewMode) {
    this.mPreviewMode = previewMode;
  }

  public void restorePhotoPickerState(Context aContext, Bundle aBundle) {
    String savedDataFilePath = null;
    // The bundle holds only the file name; the photos themselves are read from that file.
    if ((aBundle != null) && (aBundle.containsKey(SAVED_INSTANCE_STATE_PHOTOS_KEY))) {
      String fileName = aBundle.getString(SAVED_INSTANCE_STATE_PHOTOS_KEY);
      if (!TextUtils.isEmpty(fileName)) {
        savedDataFilePath = fileName;
      }
    }

    if (!TextUtils.isEmpty(savedDataFilePath)) {
      new ActivityStateFileStore()
          .readData(aContext, savedDataFilePath)
          .doOnSuccess(data -> mPickedPhotos = Collections.synchronizedMap((LinkedHashMap<String, Photo>) data))
          .doOnError(err -> {})
          .subscribe(data -> { }, err -> { });
    }
  }

  public void savePhotoPickerState(Context aContext) {
    // Nothing is written when the selection is empty. The file name is fixed here, and nothing in
    // this method puts it into the bundle that restorePhotoPickerState reads.
    if (mPickedPhotos.size()>0) {
      new ActivityStateFileStore()
          .storeData(
              aContext,
              new LinkedHashMap<String, Photo>(mPickedPhotos),
              SAVED_INSTANCE_STATE_PHOTOS_FILE_NAME)
          .subscribeOn(Schedulers.io())
          .subscribe(path -> { }, err -> { });
    }
  }
}
