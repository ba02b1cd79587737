/*
 * Extends the shared builder input with a surface position that can be read and changed after
 * construction. The project, SKU, state and launch arguments are passed on to BaseBuilderInput.
 */
package com.branetec.mobile.library.builder.prints;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.BaseBuilderInput;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;

import java.util.List;

public class PrintsBuilderInput extends BaseBuilderInput {
    /**
     * Package-private, so classes in this package can read it without the getter.
     */
    int mPosition;
    public PrintsBuilderInput(final Project project, final Project originalProject, final SKUInfo sku, final List<SKUInfo> relatedSkus, final BuilderUtils.BuilderState builderState, final CEndpoints endpoints, boolean isMultiItemProject, int position, BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom) {
        super(project, originalProject, sku, relatedSkus, builderState, isMultiItemProject, builderLaunchedFrom);
        this.mPosition = position;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }
}
