/*
 * Fills a project list item from a Project object. setProject stores the object and sets flag 0,
 * and invalidateAll sets flag 1. When either flag is set, executeBindings reads the update date,
 * project name and cart icon URL and writes them to the two text views and the image. The project
 * has no observable fields, so changes inside it reach the views only when setProject or
 * invalidateAll is called again. All access to mDirtyFlags is guarded by synchronized(this).
 */
package com.branetec.mobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ProjectHomeItemLayoutBindingImpl extends ProjectHomeItemLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No views are looked up by id, so every slot comes from a tagged view.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ProjectHomeItemLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root LinearLayout, 1 the image, 2 the name and 3 the modified date.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProjectHomeItemLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.homeProjectImage.setTag(null);
        this.homeProjectModifiedDataTextView.setTag(null);
        this.homeProjectName.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets flag 1, so the first pass writes all three views even before any project is set,
        // passing them null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 9, the same id setProject reports; other ids return false.
        if (9 == variableId) {
            setProject((com.branetec.mobile.library.checkout.datamodel.project.Project) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProject(@Nullable com.branetec.mobile.library.checkout.datamodel.project.Project Project) {
        this.mProject = Project;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.branetec.mobile.library.checkout.datamodel.project.Project project = mProject;
        java.lang.String projectUpdateDate = null;
        java.lang.String projectProjectName = null;
        java.lang.String projectCartIconUrl = null;

        // Mask 0x3 covers both flags; with a null project all three values stay null and are still
        // passed to the adapters below.
        if ((dirtyFlags & 0x3L) != 0) {



                if (project != null) {
                    // read project.updateDate
                    projectUpdateDate = project.getUpdateDate();
                    // read project.projectName
                    projectProjectName = project.getProjectName();
                    // read project.cartIconUrl
                    projectCartIconUrl = project.getCartIconUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ImageViewBindingAdapter.setImageUri(this.homeProjectImage, projectCartIconUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeProjectModifiedDataTextView, projectUpdateDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeProjectName, projectProjectName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): project
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
