/*
 * Gathers the inputs a builder screen starts with into one Serializable object. The constructor
 * turns both projects into Gson JSON strings, so getProject and getOrigProject return JSON, and a
 * null project leaves its string null. The SKU, the variants, the builder state, the
 * initial-launch flag and the launch source are stored as given. The promo banner is set only
 * through setPromoBanner.
 */
package com.branetec.mobile.builder.common;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.datamodel.shop.PromoBanner;

import java.io.Serializable;
import java.util.List;

public class BaseBuilderInput implements Serializable {
    /**
     * JSON of the current project, or null when none was given.
     */
    String mProject;
    /**
     * JSON of the original project, kept apart from mProject so both can be read back.
     */
    String mOrigProject;
    SKUInfo mSku;
    boolean mInitialLaunch;
    List<SKUInfo> mSkuVariants;
    BuilderUtils.BuilderState mBuilderState;
    BuilderUtils.BuilderLaunchedFrom mLaunchedFrom;
    PromoBanner mPromoBanner;

    public BaseBuilderInput(Project mCurrentProject,
                            Project mOriginalProject,
                            SKUInfo mSku,
                            List<SKUInfo> skuVariants,
                            BuilderUtils.BuilderState builderState,
                            boolean mInitialLaunch,
                            BuilderUtils.BuilderLaunchedFrom launchedFrom) {
        if (mCurrentProject != null) {
            // The project is serialized at construction, so later changes to the Project object do
            // not show up in this input.
            mProject = new Gson().toJson(mCurrentProject);
        }
        if (mOriginalProject != null) {
            mOrigProject = new Gson().toJson(mOriginalProject);
        }
        this.mSku = mSku;
        this.mInitialLaunch = mInitialLaunch;
        this.mSkuVariants = skuVariants;
        this.mBuilderState = builderState;
        this.mLaunchedFrom = launchedFrom;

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

    public void setBuilderState(BuilderUtils.BuilderState mBuilderState) {
        this.mBuilderState = mBuilderState;
    }

    public void setInitialLaunch(boolean mInitialLaunch) {
        this.mInitialLaunch = mInitialLaunch;
    }

    public void setLaunchedFrom(BuilderUtils.BuilderLaunchedFrom mLaunchedFrom) {
        this.mLaunchedFrom = mLaunchedFrom;
    }

    /**
     * It takes a JSON string, the same form the constructor produces, not a Project.
     */
    public void setOrigProject(String mOrigProject) {
        this.mOrigProject = mOrigProject;
    }

    /**
     * Like setOrigProject, this expects project JSON rather than a Project object.
     */
    public void setProject(String mProject) {
        this.mProject = mProject;
    }

    public void setPromoBanner(PromoBanner banner) {
        this.mPromoBanner = banner;
    }

    public void setSku(SKUInfo mSku) {
        this.mSku = mSku;
    }

    public void setSkuVariants(List<SKUInfo> skuVariants) {
        this.mSkuVariants = skuVariants;
    }
}
