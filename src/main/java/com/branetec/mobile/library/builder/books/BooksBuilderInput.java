/*
 * Holds the launch inputs for the books builder: the shared fields go to BaseBuilderInput, and it
 * adds a page position that can change and a sort-by-date flag.
 */
package com.branetec.mobile.library.builder.books;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.common.BaseBuilderInput;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpoints;

import java.util.List;

public class BooksBuilderInput extends BaseBuilderInput {

  /**
   * The only field with a setter, so the page position can be updated after construction.
   */
  private int mPosition;
  /**
   * Boxed, so null is possible and stays distinct from false.
   */
  private Boolean mImagesSortByDate;

  public BooksBuilderInput(Project project, Project originalProject, SKUInfo SKU,
      List<SKUInfo> validSKUs, BuilderUtils.BuilderState builderState,
      CEndpoints endpoints, boolean isInitialLaunch, int position,
      BuilderUtils.BuilderLaunchedFrom builderLaunchedFrom, Boolean imagesSortbyDate) {

    super(project, originalProject, SKU, validSKUs, builderState, isInitialLaunch, builderLaunchedFrom);
    mPosition = position;
    mImagesSortByDate = imagesSortbyDate;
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
