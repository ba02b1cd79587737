/*
 * Bundles what a builder screen is launched with into one Serializable value: the working and
 * original projects, the SKU and its variants, the builder state, the launch origin and an
 * optional promo banner. Gson turns both projects into JSON text in the constructor, so their
 * getters and setters deal in JSON strings rather than Project objects.
 */
package com.branetec.mobile.library.builder.common;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.datamodel.shop.PromoBanner;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of this object succeeds only if the SKUInfo values, the variant list and the
 * banner can be serialized too.
 */
public class BaseBuilderInput implements Serializable{
    String mOrigProject;
    boolean mInitialLaunch;
    String mProject;
    SKUInfo mSku;
    List<SKUInfo> mSkuVariants;
    BuilderUtils.BuilderState mBuilderState;
    BuilderUtils.BuilderLaunchedFrom mLaunchedFrom;
    PromoBanner mPromoBanner;

    /**
     * A null project or null original project leaves its JSON field null instead of holding Gson's
     * "null" text. The promo banner is not set here and stays null until setPromoBanner is called.
     */
    public BaseBuilderInput(Project project,
                                    Project origProject,
                                    SKUInfo sku,
                                    List<SKUInfo> skuVariants,
                                    BuilderUtils.BuilderState builderState,
                                    boolean initialLaunch,
                                    BuilderUtils.BuilderLaunchedFrom launchedFrom) {

        if (project != null) {
            mProject = new Gson().toJson(project);
        }
        if (origProject != null) {
            mOrigProject = new Gson().toJson(origProject);
        }
        mSku = sku;
        mInitialLaunch = initialLaunch;
        mSkuVariants = skuVariants;
        mBuilderState = builderState;
        mLaunchedFrom = launchedFrom;
    }

    public BuilderUtils.BuilderState getBuilderState() {
        return mBuilderState;
    }

    public BuilderUtils.BuilderLaunchedFrom getLaunchedFrom() {
        return mLaunchedFrom;
    }

    public String getOrigProject() {
        return mOrigProject;
    }

    public String getProject() {
        return mProject;
    }

    public PromoBanner getPromoBanner() {
        return mPromoBanner;
    }

    public SKUInfo getSku() {
        return mSku;
    }

    public List<SKUInfo> getSkuVariants() {
        return mSkuVariants;
    }

    public boolean isInitialLaunch() {
        return mInitialLaunch;
    }

    public void setBuilderState(BuilderUtils.BuilderState builderState) {
        mBuilderState = builderState;
    }

    public void setInitialLaunch(boolean initialLaunch) {
        mInitialLaunch = initialLaunch;
    }

    public void setLaunchedFrom(BuilderUtils.BuilderLaunchedFrom launchedFrom) {
        mLaunchedFrom = launchedFrom;
    }

    /**
     * Expects JSON text of the kind Gson produces in the constructor, because getOrigProject hands
     * the value back unchanged.
     */
    public void setOrigProject(String origProject) {
        mOrigProject = origProject;
    }

    public void setProject(String project) {
        mProject = project;
    }

    public void setPromoBanner(PromoBanner promoBanner) {
        mPromoBanner = promoBanner;
    }

    public void setSku(SKUInfo sku) {
        mSku = sku;
    }

    public void setSkuVariants(List<SKUInfo> skuVariants) {
        mSkuVariants = skuVariants;
    }
}
