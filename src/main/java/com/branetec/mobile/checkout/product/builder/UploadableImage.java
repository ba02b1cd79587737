package com.branetec.mobile.checkout.product.builder;

import android.net.Uri;

import com.branetec.mobile.checkout.datamodel.project.ImageObject;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.internal.biz.CAssetManager;
import com.branetec.mobile.checkout.uploader.Uploadable;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.BranetecUtils;

/**
 * 
 * Wrapper class for local images to be uploaded and placed as project
 */
public class UploadableImage implements Uploadable {

    private static final CLogger sLogger = CLogger.getInstance(UploadableImage.class.getName());
	
	private Uri m_imageUri = null;
	private Uri m_thumbnailUri = null;
	private CAssetManager.AssetSourceType m_assetSourceType = null;
    private String m_MediaId = null;
    private long m_ImageTimestamp = 0;

	/**
	 * imageUri must be non-null. Both uris pass through CAssetManager.sane before being stored,
	 * and the source is derived from the sanitised uri. The media id stays null.
	 */
	public UploadableImage(Uri imageUri, Uri thumbnailUri, CAssetManager.AssetSourceType assetSourceType) {
        BranetecUtils.verifyNotNull("imageUri", imageUri);
    	
    	imageUri = CAssetManager.sane(imageUri);
    	thumbnailUri = CAssetManager.sane(thumbnailUri);
    	
        // Allow assetSourceType to be passed as null for example if getting an ImageObject that
        // comes from the server as text.  Then derive the source from the uri.
        if (assetSourceType == null) {
            assetSourceType = CAssetManager.sourceTypeFromUri(imageUri);
        }
        
    	m_imageUri = imageUri;
    	m_thumbnailUri = thumbnailUri;
    	m_assetSourceType = assetSourceType;
	}

    /**
     * Same as the three-argument constructor, but also keeps the media id used for Google images.
     */
    public UploadableImage(Uri imageUri, Uri thumbnailUri, String mediaId, CAssetManager.AssetSourceType assetSourceType) {
        BranetecUtils.verifyNotNull("imageUri", imageUri);

        imageUri = CAssetManager.sane(imageUri);
        thumbnailUri = CAssetManager.sane(thumbnailUri);

        // Allow assetSourceType to be passed as null for example if getting an ImageObject that
        // comes from the server as text.  Then derive the source from the uri.
        if (assetSourceType == null) {
            assetSourceType = CAssetManager.sourceTypeFromUri(imageUri);
        }

        m_imageUri = imageUri;
        m_thumbnailUri = thumbnailUri;
        m_assetSourceType = assetSourceType;
        m_MediaId = mediaId;
    }

	public static UploadableImage newUploadableImageFromLayerItem(LayerItem obj) {
        if (obj.getContent() != null && obj.getContent().getUserData() != null
                && obj.getContent().getUserData().getPhotoData() != null )
        {
            return newUploadableImageFromImageObject(obj.getContent().getUserData().getPhotoData());
        }
        return null;
    }

	/**
	 * Returns null for a null object, a missing source, a Branetec source or a durable uri. A
	 * parse or lookup failure also gives null.
	 */
	public static UploadableImage newUploadableImageFromImageObject(ImageObject obj) {
		UploadableImage image = null;
		try 
		{
		// image obj from the layer item might be null (e.g. Canvas photos that are empty)
		    if(obj != null //null can be valid in case a certain on the canvas is not supposed to contain a photo
		            && obj.getSource() != null //no source and no url = free text elem
		            && !obj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.BRANETEC.toString())
                    && (obj.getDurableUri() == null)) //if we've given this a local durable uri, we don't need to upload it on the photowell
            {

                // all the invalid cases are skipped. Branetec images won't have a device uri, so skip uploading them as well.
                // Images that already have durable uris are skipped.
                // Photos with no source also won't have a media id, so skip uploading them as well. Make sure these photo object
                // are not added to the photo well
                CAssetManager.AssetSourceType sourceType = null;
                String source = obj.getSource();
                if (source != null) {
                    // The source must name an AssetSourceType, ignoring case. An unknown name
                    // throws, and the outer catch returns null.
                    sourceType = CAssetManager.AssetSourceType.valueOf(source.toUpperCase());
                }

				try {
					// A null url makes Uri.parse throw, and the catch below turns that into a null
					// result.
					Uri imageUri = Uri.parse(obj.getUrl());
					Uri thumbnailUri = null;
                    if(obj.getThumbnailUrl() != null)
                        thumbnailUri = Uri.parse(obj.getThumbnailUrl());

					// Only Google images keep a media id, which is what SFProjectUtils.isSameImage
					// matches them by.
					if(obj.getSource().equalsIgnoreCase(CAssetManager.AssetSourceType.GOOGLE.toString())) {
						String mediaId = obj.getId();
						image = new UploadableImage(imageUri, thumbnailUri, mediaId, sourceType);
					}
					else {
						image = new UploadableImage(imageUri, thumbnailUri, sourceType);
					}
				}
				catch (Exception e) {
					sLogger.debug("Could not get UploadableImage from image object");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public CAssetManager.AssetSourceType getAssetSourceType() {
		return m_assetSourceType;
	}

	@Override
	public long getDate_taken() {
		return m_ImageTimestamp;
	}

    public Uri getImageUri() {
		return m_imageUri;
	}
    
    @Override
    public String getMediaId() { return m_MediaId; }

    @Override
    public CAssetManager.AssetSourceType getSourceTypeTag() {
		return m_assetSourceType;
	}

	@Override
	public Uri getThumbnailUri() {
		return m_thumbnailUri;
	}

    @Override
    public Uri getUri() {
        return m_imageUri;
    }

	@Override
	public String toString() {
		return "SFProjectImage [m_imageUri=" + m_imageUri
				+ ", m_thumbnailUri=" + m_thumbnailUri + ", m_assetSourceType="
				+ m_assetSourceType + "]";
	}

}
