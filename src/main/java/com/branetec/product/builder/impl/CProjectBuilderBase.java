/*
 * Gathers SKUs, per-category surface lists, metadata and product image URIs through setter calls,
 * then build turns them into a Project bean. That bean gets a name, a metadata list, one
 * SurfaceCategory per category entry with one Surface per project surface, and a project type
 * named after the first category. While surfaces are built, their images are gathered into
 * m_allImages and handed, together with the Project and the product-image map, to the returned
 * SFProject. Subclasses switch on multi-SKU mode, which moves the commerce SKU from the project
 * onto each category and passes surface quantities through. build needs at least one non-empty
 * category and at least one registered SKU.
 */
package com.branetec.product.builder.impl;

import android.content.Context;
import android.net.Uri;

import com.branetec.android.generated.v2.bean.BuilderData;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ProjectType;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.Surface;
import com.branetec.android.generated.v2.bean.SurfaceCategory;
import com.branetec.api.v2.SKUResource;
import com.branetec.checkout.ErrorCodes;
import com.branetec.checkout.SFException;
import com.branetec.internal.biz.CAssetManager;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.product.ISFProject;
import com.branetec.product.SFImage;
import com.branetec.product.SFProject;
import com.branetec.product.builder.ISFProjectBuilder;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.util.CLogger;
import com.branetec.util.BranetecUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base implementation of {@link ISFProjectBuilder}. This base class is not intended to be used directly.
 * <p/>
 * If no project name (see {@link #setProjectName(String)}) is provided, this builder will use the first
 * SKU's name at the time the {@link #build()} method is called.
 */
public class CProjectBuilderBase implements ISFProjectBuilder, ISFBuilderConstants {

    private static final CLogger sLogger = CLogger.getInstance(CProjectBuilderBase.class
            .getName());

    /**
     * Map of surface category to its projectSurfaces.
     */
    private Map<CCategorySkuInfo, List<CProjectSurface>> m_categoryMap;
    protected final Context m_context;
    /**
     * A list of images, which is composed for each projectSurface in {@link #buildRenderingOutputSurface(CProjectSurface)} and / or <br/>
     * {@link #buildSurfaceBuilderData(CProjectSurface)}.
     */
    protected List<SFProjectImage> m_allImages;
    /**
     * Project metadata set during project construction. May be empty.
     */
    protected Set<Metadata> m_projectMetadata;
    /**
     * Category name to product image URI, filled by setProductImage and handed to the built
     * SFProject; a second call for the same category replaces the earlier URI.
     */
    protected Map<String, Uri> m_productImageUriMap;
    /**
     * SKUs keyed by id. The first value in hash order supplies the default project name and, in
     * single-SKU mode, the commerce SKU.
     */
    protected Map<String, SKUInfo> m_skuMap;
    /**
     * Null until setProjectName is called; build fills it from a SKU name and keeps it, so later
     * builds reuse that name.
     */
    protected String m_projectName;
    /**
     * Set by subclasses in their constructor; when false, build sets one commerce SKU on the
     * project and surface quantities are not copied.
     */
    protected boolean m_isMultSkus = false;

    public CProjectBuilderBase(Context context) {
        m_categoryMap = new HashMap<CCategorySkuInfo, List<CProjectSurface>>();
        m_allImages = new ArrayList<SFProjectImage>();
        m_projectMetadata = new HashSet<Metadata>();
        m_productImageUriMap = new HashMap<String, Uri>();
        m_skuMap = new HashMap<String, SKUInfo>();
        m_context = context;
    }

    /**
     * Registers one SKU up front, so build can fall back to its name and id.
     */
    public CProjectBuilderBase(Context context, SKUInfo sku) {
        this(context);
        addSKU(sku);
    }

    /**
     * Pre-rendered surface: the result carries no builder data. Only the first image is checked,
     * and a Branetec-sourced image is rejected.
     */
    private Surface buildRenderingOutputSurface(CProjectSurface projectSurface) {
        // Left without builder data; buildSurface only adds the number and quantity.
        Surface result = new Surface();

        // A surface with no images throws NoSuchElementException here, which build reports as an
        // SFException.
        SFProjectImage projectImage = projectSurface.getImageMap().values().iterator().next();
        if (projectImage.getAssetSourceType() == CAssetManager.AssetSourceType.BRANETEC) {
            throw new RuntimeException("Pre-render surface for Branetec image is not supported.");
        }
        // Recorded so the SFProject receives these images alongside the project bean.
        m_allImages.addAll(projectSurface.getImageMap().values());

        return result;
    }

    private Surface buildSurfaceBuilderData(CProjectSurface projectSurface) {
        Surface result = new Surface();
        // For full-bleed surfaces this is the data made by
        // CProjectSurface.createFullBleedBuilderData, attached unchanged.
        BuilderData builderData = projectSurface.getBuilderData();
        result.setBuilderData(builderData);

        m_allImages.addAll(projectSurface.getImageMap().values());

        return result;
    }

    /**
     * Ensures that the project has something to build. Throws an exception otherwise.
     */
    private void ensureHaveSomethingToBuild() {
        if (m_categoryMap.isEmpty()) {
            throw new IllegalStateException("No surface category for the project.");
        }

        // Null or empty lists are skipped, so a map holding only empty lists still fails with the
        // second exception.
        List<CProjectSurface> allCategory = new ArrayList<CProjectSurface>();
        for (CCategorySkuInfo catInfo : m_categoryMap.keySet()) {
            List<CProjectSurface> projectSurfaces = m_categoryMap.get(catInfo);
            if (projectSurfaces != null && !projectSurfaces.isEmpty()) {
                allCategory.addAll(projectSurfaces);
            }
        }

        if (allCategory.isEmpty()) {
            throw new IllegalStateException("No surface for the project to build.");
        }
    }

    @Override
    public void addProjectMetadata(Metadata metadata) {
        sLogger.debug("Add project metadata: " + metadata);

        // Null is ignored, and because metadata is kept in a set, entries equal under Metadata's
        // equals are stored once.
        if (metadata != null) {
            m_projectMetadata.add(metadata);
        }
    }

    protected synchronized void addSKU(SKUInfo sku) {
        // Keyed by SKU id, so adding the same SKU again replaces the earlier entry; a null sku
        // throws here.
        m_skuMap.put(sku.get_id(), sku);
    }

    /**
     * Creates a {@link CProjectSurface} for full bleed surface.
     */
    protected CProjectSurface asFullBleedSurface(SKUInfo sku, String categoryName, SFImage image,
            int surfaceNumber) {
        // Each image is tagged for server rendering, so newFullBleedSurface marks the surface as
        // not pre-rendered and buildSurface attaches builder data.
        SFProjectImage proImage = new SFProjectImage(image.getImageUri(), image.getThumbnailUri(),
                SFProjectImage.RenderingType.SERVER, categoryName, surfaceNumber);
        // This quantity becomes the surface quantity, which buildSurface emits only in multi-SKU
        // mode and only when above zero.
        proImage.setQuantity(image.getQuantity());
        CProjectSurface surface = CProjectSurface.newFullBleedSurface(sku, categoryName,
                proImage);
        return surface;
    }

    protected List<CProjectSurface> asFullBleedSurfaceList(SKUInfo sku, String categoryName,
            List<SFImage> images) {
        addSKU(sku);
        List<CProjectSurface> result = new ArrayList<CProjectSurface>();
        // Surface numbers start at 1 and follow list order: three images give surfaces 1, 2 and 3.
        int surfaceNumber = 1;
        for (SFImage image : images) {
            result.add(asFullBleedSurface(sku, categoryName, image, surfaceNumber));
            surfaceNumber++;
        }
        // The stored category list is a read-only view, so callers cannot add surfaces to it
        // afterwards.
        return Collections.unmodifiableList(result);
    }

    @Override
    public ISFProject build() {
        sLogger.debug("Build the project.");
        // Runs outside the try, so an empty builder fails with IllegalStateException rather than
        // SFException.
        ensureHaveSomethingToBuild();

        try {
            // buildSurface appends to this list, so without clearing, a second build would list
            // every image twice.
            m_allImages.clear();

            Project project = new Project();

            if (m_projectName == null) {
                // Takes the first SKU in hash order; with no SKU registered this throws and is
                // reported as a builder error.
                m_projectName = m_skuMap.values().iterator().next().getName();
            }
            project.setProjectName(m_projectName);
            buildMetadata(project);
            buildSurfaceCategories(project);
            // Must run after buildSurfaceCategories, since the type is named after the first
            // category already added to the project.
            setProjectType(project);
            if (!m_isMultSkus) {
                // Single-SKU mode: the first registered SKU id becomes the project's commerce SKU.
                project.setCommerceSku(m_skuMap.keySet().iterator().next());
            }
            SFProject builtProject = new SFProject(project, m_allImages).setProductImages(m_productImageUriMap);

            return builtProject;
        } catch (Throwable e) {
            // TODO: handle specific exception
            sLogger.error("Error occurred when building the project.", e);
            // Any failure inside the try, including runtime errors from empty collections, is
            // logged and rethrown as SFException with the builder error code.
            throw new SFException(ErrorCodes.BUILDER_ERROR.toString(),
                    "Error building the project. ", e);
        }
    }

    protected void buildMetadata(Project project) {
        // With no metadata added, the project's metadata list is left unset.
        if (!m_projectMetadata.isEmpty()) {
            List<Metadata> metaList = new ArrayList<Metadata>();
            metaList.addAll(m_projectMetadata);
            project.setProjectMetadataList(metaList);
        }
    }

    protected Surface buildSurface(CProjectSurface surface) {
        Surface output_surface;
        // Pre-rendered surfaces carry only their images, while the others carry builder data.
        if (surface.isPreRender()) {
            output_surface = buildRenderingOutputSurface(surface);
        } else {
            output_surface = buildSurfaceBuilderData(surface);
        }
        // Surface quantity is only set for multi-SKU projects.
        sLogger.debug("m_isMultSkus" + m_isMultSkus + "; ProjectSurface qty: "
                + surface.getQuantity());
        // Example: quantity 3 in multi-SKU mode sets 3, while quantity 0, or any quantity in
        // single-SKU mode, leaves the surface quantity unset.
        if (m_isMultSkus && surface.getQuantity() > 0) {
            output_surface.setSurfaceQuantity(surface.getQuantity());
        }
        sLogger.debug("surface quantity=" + output_surface.getSurfaceQuantity());
        // The number is sent as a string, so surface 2 becomes "2".
        output_surface.setSurfaceNumber(String.valueOf(surface.getSurfaceNumber()));
        return output_surface;
    }

    protected void buildSurfaceCategories(Project project) {
        sLogger.debug("Project has " + m_categoryMap.size() + " category.");

        // Categories are emitted in HashMap iteration order, which also decides which one names
        // the project type.
        for (CCategorySkuInfo categorySkuInfo : m_categoryMap.keySet()) {
            sLogger.debug(categorySkuInfo.getCategoryName() + " has "
                    + m_categoryMap.get(categorySkuInfo).size() + " projectSurfaces.");
            project.addSurfaceCategories(buildSurfaceCategory(categorySkuInfo, m_categoryMap
                        .get(categorySkuInfo)));
        }
    }

    protected SurfaceCategory buildSurfaceCategory(CCategorySkuInfo categorySkuInfo,
            List<CProjectSurface> surfaces) {
        SurfaceCategory sc = new SurfaceCategory();
        sc.setCategoryName(categorySkuInfo.getCategoryName());
        // In multi-SKU mode each category carries its own SKU id in place of a project-level SKU.
        if (m_isMultSkus) {
            sc.setCommerceSku(categorySkuInfo.getSkuId());
        }
        for (CProjectSurface surface : surfaces) {
            sc.addSurfaces(buildSurface(surface));
        }
        return sc;
    }

    protected String getCategoryName(String skuId) {
        // Example: SKU id X whose builder product category is C gives "X C". The SKU must already
        // be in m_skuMap, or this throws NullPointerException.
        return skuId + " " + m_skuMap.get(skuId).getAttributes().getBuilderProductCategory();
    }

    protected List<CProjectSurface> getProjectSurfaces(String catName) {
        // An empty or missing name returns null without searching.
        if (BranetecUtils.isEmpty(catName)) {
            return null;
        }
        // The map is keyed by category/SKU info, so match on the category name.
        for (CCategorySkuInfo catInfo : m_categoryMap.keySet()) {
            if (catName.equals(catInfo.getCategoryName())) {
                List<CProjectSurface> surfaces = m_categoryMap.get(catInfo);
                // The first key whose name matches wins, and the caller gets a read-only view of
                // its list.
                return surfaces == null ? null : Collections.unmodifiableList(surfaces);
            }
        }
        return null;
    }

    @Override
    public void removeProjectMetadata(Metadata metadata) {
        sLogger.debug("remove project metadata: " + metadata);

        if (metadata != null) {
            m_projectMetadata.remove(metadata);
        }
    }

    @Override
    public void setProductImage(String categoryName, Uri imageUri) {
        // Assertions only run when enabled, so otherwise null arguments are not rejected here.
        assert categoryName != null;
        assert imageUri != null;

        // The URI is passed through CAssetManager.sane before storage, and there is one URI per
        // category.
        Uri caseSensitiveUri = CAssetManager.sane(imageUri);
        m_productImageUriMap.put(categoryName, caseSensitiveUri);
    }

    @Override
    public void setProjectName(String projectName) {
        m_projectName = projectName;
    }

    @Override
    public synchronized void setProjectSurfaces(CCategorySkuInfo catInfo,
            List<CProjectSurface> os) {
        // Null removes the category; any other list, even an empty one, replaces the stored list.
        if (os == null) {
            m_categoryMap.remove(catInfo);
        } else {
            sLogger.debug("Setting projectSurface of size " + os.size());
            m_categoryMap.put(catInfo, os);
            String skuId = catInfo.getSkuId();
            SKUInfo sku = m_skuMap.get(skuId);
            // A SKU not yet registered is fetched for the active session, so every category key's
            // SKU id has an entry in m_skuMap.
            if (sku == null) {
                sku = SKUResource.getInstance().get(CSessionManager.getActiveSession(), skuId);
                m_skuMap.put(skuId, sku);
            }
        }
    }

    protected void setProjectType(Project project) {
        ProjectType pt = new ProjectType();
        // Needs at least one category, which ensureHaveSomethingToBuild guarantees before build
        // reaches here.
        SurfaceCategory cat = (SurfaceCategory) project.getSurfaceCategoriesList().get(0);
        pt.setName(cat.getCategoryName());
        pt.setGroup("AndroidSDK");
        pt.setVersion("1");
        project.setProjectType(pt);
    }

    /**
     * Key of the category map, pairing a category name with its SKU id. It defines no equals or
     * hashCode, so two instances with the same values are separate map keys.
     */
    public static final class CCategorySkuInfo {
        private String m_catName;
        private String m_sku;

        public CCategorySkuInfo(String catName, String skuId) {
            m_catName = catName;
            m_sku = skuId;
        }

        public String getCategoryName() {
            return m_catName;
        }

        public String getSkuId() {
            return m_sku;
        }
    }
}
