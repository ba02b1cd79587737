/*
 * Builder input for books: the base builder fields plus a mutable position and an
 * images-sort-by-date flag.
 */
package com.branetec.mobile.builder.books;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.common.BaseBuilderInput;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CEndpoints;

import java.util.List;

public class BooksBuilderInput extends BaseBuilderInput {

    private int mPosition;
    /**
     * Boxed Boolean, so a caller can pass null, and getImagesSortByDate then returns null rather
     * than false.
     */
    private Boolean mImagesSortByDate;

    public BooksBuilderInput(Project selectedProject, Project priorProject,
                             SKUInfo selectedSKU, List<SKUInfo> skuList,
                             BuilderUtils.BuilderState builderState, CEndpoints uiEndpoints,
                             boolean isOrderFlow, int position, BuilderUtils.BuilderLaunchedFrom launchedFrom, Boolean aImagesSortByDate) {

        super(selectedProject, priorProject, selectedSKU, skuList, builderState, isOrderFlow, launchedFrom);

        // Stored as given with no range check; setPosition can replace it later.
        mPosition = position;
        mImagesSortByDate = aImagesSortByDate;
    }

    public Boolean getImagesSortByDate() {
        return mImagesSortByDate;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }


}
