package com.branetec.product;

import android.net.Uri;

import com.branetec.android.generated.v2.bean.Project;
import com.branetec.internal.biz.CAssetManager$AssetSourceType;
import com.branetec.product.builder.SFProjectImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setters return this for chaining. The images list is stored by reference, so later changes to
 * the caller's list show through.
 */
public class SFProject implements ISFProject {
    public static final String SFPROJECT = "project";
    public static final String IMAGES = "images";
    public static final String PRODUCT_IMAGE = "productImage";

    private Project m_project;
    private List<SFProjectImage> m_images;
    private Map<String, Uri> m_productImageUris = new HashMap<String, Uri>();

    public SFProject(Project project, List<SFProjectImage> images) {
        m_project = project;
        m_images = images;
    }

    @Override
    public List<SFProjectImage> getImages() {
        return m_images;
    }

    @Override
    public Uri getProductImage(String layoutRef) {

        // A per-layout entry takes priority. Otherwise the thumbnail of the first LOCAL or REMOTE
        // image is used, and null is returned when there is neither. BRANETEC images are skipped,
        // and m_images must be non-null whenever there is no entry.
        Uri productImageUri = m_productImageUris.get(layoutRef);

        if (productImageUri == null) {

            for (SFProjectImage projectImage : m_images) {

                // Fall back to the thumbnail of the first local or remote image
                if (CAssetManager$AssetSourceType.LOCAL.equals(projectImage.getAssetSourceType())
                        || CAssetManager$AssetSourceType.REMOTE.equals(projectImage.getAssetSourceType())) {
                    productImageUri = projectImage.getThumbnailUri();
                    break;
                }
            }
        }

        return productImageUri;
    }

    @Override
    public Project getProject() {
        return m_project;
    }

    public SFProject setProductImages(Map<String, Uri> productImageUris) {
        m_productImageUris.putAll(productImageUris);
        return this;
    }

    public SFProject setImages(List<SFProjectImage> images) {
        m_images = images;
        return this;
    }

    public SFProject setProject(Project project) {
        m_project = project;
        return this;
    }

    @Override
    public String toString() {
        return "SFProject [m_project=" + m_project + ", m_images=" + m_images + ", m_productImageUris="
                + m_productImageUris + "]";
    }

}
