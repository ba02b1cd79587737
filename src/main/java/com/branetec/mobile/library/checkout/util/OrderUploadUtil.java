package com.branetec.mobile.library.checkout.util;

import android.content.Context;

import com.branetec.mobile.library.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.library.checkout.datamodel.project.SurfaceData;
import com.branetec.mobile.library.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.library.checkout.product.builder.UploadableImage;
import com.branetec.mobile.library.checkout.uploader.Uploadable;
import com.branetec.mobile.library.commons.logging.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUploadUtil {

	public static final String APP_ALBUM_PREFIX = "app album";

	/**
	 * Whether the image comes from a remote source other than Branetec or
	 * the device and has not been downloaded.
	 * 
	 * @param imageObject
	 * @return
	 */
	private boolean isRemoteImage(ImageObject imageObject) {

		// Remote means it has a source, has no durable URI, and the source is neither BRANETEC nor
		// LOCAL, ignoring case. Any exception counts as not remote.
		try {
			if (null != imageObject && imageObject.getSource() != null && imageObject.getDurableUri() == null
					&& !imageObject.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString())
					&& !imageObject.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.LOCAL.toString())) {
				return true;
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		return false;

	}

	/**
	 * Whether the layer item holds a remote image that has not been
	 * downloaded.
	 * 
	 * @param layerItem
	 * @return
	 */
	private boolean isRemoteImageLayerItem(LayerItem layerItem) {

		try {
			// ImagingPhoto content never counts as remote. A missing content or user data throws
			// and is treated as not remote.
			if (layerItem.getContent().getContentType().equalsIgnoreCase("ImagingPhoto")) {
				return false;
			}

			return isRemoteImage(layerItem.getContent().getUserData().getPhotoData());
		} catch (Exception e) {
			Logger.e(e);
		}

		return false;

	}

	public String getMonthlyAlbumName(Context context) {
		// Gives "app album MM/yyyy" for the current month, formatted in the app locale.
		SimpleDateFormat monthFormat = new SimpleDateFormat("MM/yyyy", CommonSettingsPreferences.getAppLocale(context));
		Date now = new Date();
		return APP_ALBUM_PREFIX + " " + monthFormat.format(now);
	}

	public List<Uploadable> getUploadablePhotos(List<Project> projects, boolean includePhotoWell, boolean includeRemoteImages) {

		// Keyed by URI, so the same image on several pages or projects is kept once, and a later
		// entry replaces an earlier one. The result has no defined order.
		Map<Object, Uploadable> photoMap = new HashMap<>();

		for (Project project : projects) {

			/* PHOTOS ON PAGES */

			for (SurfaceCategory category : project.getSurfaceCategories()) {
				for (Surface surface : category.getSurfaces()) {

					SurfaceData surfaceData = surface.getSurfaceData();

					if (surfaceData == null) {
						// no surface data, go to next
						continue;
					}

					for (LayerItem layerItem : surfaceData.getLayeredItems()) {

						// Case-sensitive here, unlike the deserializer's type check.
						if (layerItem.getType().equals("photo")) {

							// Remote images are kept only when includeRemoteImages is set.
							if (includeRemoteImages == true || !isRemoteImageLayerItem(layerItem)) {
								UploadableImage item = UploadableImage.newUploadableImageFromLayerItem(layerItem);

								if (item != null) {
									photoMap.put(item.getUri(), item);
								}
							}
						}
					} // end layer items

				} // end surfaces
			} // end categories on pages

			/* PHOTOS IN PHOTO WELL */

			if (includePhotoWell == true) {
				// A project with a null photo well contributes only its page photos.
				if (project.getPhotoWell() != null) {
					for (ImageObject imageObject : project.getPhotoWell()) {

						if (includeRemoteImages != true && isRemoteImage(imageObject)) {
							continue;
						}

						UploadableImage item = UploadableImage.newUploadableImageFromImageObject(imageObject);

						if (item != null) {
							photoMap.put(item.getUri(), item);
						}
					}
				}
			}

		} // end projects

		return new ArrayList<>(photoMap.values());

	}

}
