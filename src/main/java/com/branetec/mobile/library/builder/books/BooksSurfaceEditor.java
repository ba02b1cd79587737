/*
 * Editor view for book surfaces that sizes the page and its overlay around the book's bleed area
 * and spine space. renderSurfaceEditor records the surface and SKU and decides mHideBookBleed
 * before delegating to SurfaceEditor. The overridden scale, crop and bleed hooks read that flag: a
 * hidden bleed shrinks the page size, shifts the render container with negative padding and uses
 * the plain bleed overlay. The render container comes from the inflated layout rather than from
 * createRenderContainer. Dropped photos are laid out again with the generator's autofit container,
 * but only on surfaces flagged isMobileAutoLayout.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.BleedAreaCropView;
import com.branetec.mobile.library.builder.ui.BooksBleedAreaCropView;
import com.branetec.mobile.library.builder.ui.UserImageView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Metadata;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

public class BooksSurfaceEditor extends SurfaceEditor {

   public static final String AUTO_FILL = "autoFill";
   /**
    * Decided per surface in renderSurfaceEditor from BooksBuilderUtils.shouldHideBleedArea.
    * getPageWidth, getPageHeight, cropSurfaceView and applyBleedAreaCrop all read it.
    */
   private boolean mHideBookBleed;

   public BooksSurfaceEditor(Context context) {
      super(context);
   }


   public BooksSurfaceEditor(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public BooksSurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
   }

   /**
    * Uses the same getMaxContainerForPhotoAndSku call that BooksProjectGenerator uses for autofit,
    * so a photo dropped later is placed as generation would have placed it. The view's layout
    * params are then refreshed from the new container.
    */
   private void autoLayoutImage(UserImageView userImageView, IBuilderPhoto userImage,
                                LayerItem layerItem) {
      // Update layer item container
      layerItem.setContainer(BooksUserImageViewHelper
            .getMaxContainerForPhotoAndSku(userImage, mSurface, mSku));

      // Update layer item view
      setLayoutParams(userImageView, layerItem);
   }

   @Override
   protected void applyBleedAreaCrop() {

      BleedAreaCropView bleedAreaCropView;
      // A hidden bleed gets the plain overlay; otherwise the books overlay keeps the bleed visible
      // inside the container.
      if (mHideBookBleed) {
         // Control the bleed area visibility using super's implementation
         bleedAreaCropView = new BleedAreaCropView(getContext());
      }
      else {
         // Make the bleed area visible inside the bounds of the render container
         bleedAreaCropView = new BooksBleedAreaCropView(getContext());
      }

      // The overlay is sized to the full page times the scale, not to the bleed-reduced size from
      // getPageWidth and getPageHeight. Each bleed edge is scaled by the same factor.
      bleedAreaCropView
            .setHeight((float) (mSurface.getSurfaceData().getPageDetails().getHeight() *
                  mScaleFactorMain));
      bleedAreaCropView
            .setWidth((float) (mSurface.getSurfaceData().getPageDetails().getWidth() *
                  mScaleFactorMain));

      Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);

      bleedAreaCropView.setBleedTop((float) (bleedArea.top * mScaleFactorMain));
      bleedAreaCropView.setBleedBottom((float) (bleedArea.bottom * mScaleFactorMain));
      bleedAreaCropView.setBleedLeft((float) (bleedArea.left * mScaleFactorMain));
      bleedAreaCropView.setBleedRight((float) (bleedArea.right * mScaleFactorMain));
      bleedAreaCropView.setDebug(false);
      bleedAreaCropView
            .setLayoutParams(new RelativeLayout.LayoutParams(
                  Math.round((float) (mSurface.getSurfaceData().getPageDetails().getWidth() *
                        mScaleFactorMain)),
                  Math.round((float) (mSurface.getSurfaceData().getPageDetails().getHeight()
                        * mScaleFactorMain))));

      mRenderContainer.addView(bleedAreaCropView);
   }

   @Override
   protected void calculateMainScaleFactor() {
      float surfaceWidth = getPageWidth();
      float surfaceHeight = getPageHeight();
      float maxWidth;

      // The available height leaves room for one spine width. Example: a view height of 1200 and a
      // spine dimension of 24.6 give 1200 - 24 = 1176.
      float maxHeight = (float) mHeight - (float) Math.floor(
            getResources().getDimension(R.dimen.books_builder_spine_width));

      // Cover surfaces reserve one spine width and one pages width, while inside pages reserve two
      // spine widths plus the pages width. Example: view width 1080, spine 24.6 and pages 12 give
      // 1080 - 24 - 12 = 1044 for a cover, and 1080 - 49 - 12 = 1019 for an inside page, because
      // floor applies to the doubled spine.
      if (BooksSurfaceManager.isCoverSurface(mSurface)) {
         maxWidth = (float) mWidth - (float) Math.floor(
               getResources().getDimension(R.dimen.books_builder_spine_width))
               - (float) Math.floor(
               getResources().getDimension(R.dimen.books_builder_pages_width));
      }
      else {
         maxWidth = (float) mWidth - (float) Math.floor(
               2f * getResources().getDimension(R.dimen.books_builder_spine_width))
               - (float) Math.floor(
               getResources().getDimension(R.dimen.books_builder_pages_width));
      }

      mScaleFactorMain = BuilderUtils
            .calculateScaleFactor(surfaceWidth, surfaceHeight, maxWidth, maxHeight);
   }

   @Override
   protected void cropSurfaceView() {
      ViewGroup.LayoutParams layoutParams = mRenderContainer.getLayoutParams();
      if (layoutParams != null) {
         // The container takes the scaled page size, which already excludes the bleed when it is
         // hidden.
         layoutParams.height = Math
               .round((float) (getPageHeight() * mScaleFactorMain));
         layoutParams.width = Math
               .round((float) (getPageWidth() * mScaleFactorMain));

         mRenderContainer.setLayoutParams(layoutParams);

         // Remove/add the bleed area padding depending on the value of mHideBookBleed
         if (mHideBookBleed) {
            Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
            int topTransform =
                  Math.round((float) (bleedArea.top * mScaleFactorMain));
            int leftTransform =
                  Math.round((float) (bleedArea.left * mScaleFactorMain));

            // Negative left and top padding shift the content up and left by the scaled bleed.
            // Because the container is sized without the bleed and clips its children, the bleed
            // strips fall outside it. Example: a left bleed of 30 at scale 0.5 gives padding -15.
            mRenderContainer.setPadding(-leftTransform, -topTransform, 0, 0);
         }
         else {
            // Resetting to 0 keeps padding from an earlier hidden-bleed surface from shifting a
            // surface that shows its bleed.
            mRenderContainer.setPadding(0, 0, 0, 0);
         }
      }
   }

   @Override
   protected ViewGroup createRenderContainer(Context context) {
      // The render container is looked up from the layout in onFinishInflate instead.

      return null;
   }

   /**
    * Page height in surface units, minus the top and bottom bleed when the bleed is hidden.
    * Example: height 800 with bleeds of 20 and 20 gives 760.
    */
   protected long getPageHeight() {
      Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);

      long pageHeight = mSurface.getSurfaceData().getPageDetails().getHeight();
      if(mHideBookBleed) {
         pageHeight -= (bleedArea.top + bleedArea.bottom);
      }

      return pageHeight;
   }

   /**
    * Width counterpart: left and right bleeds of 30 each turn a width of 1000 into 940 when
    * hidden.
    */
   protected long getPageWidth() {
      Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);

      long pageWidth = mSurface.getSurfaceData().getPageDetails().getWidth();
      if(mHideBookBleed) {
         pageWidth -= (bleedArea.left + bleedArea.right);
      }

      return pageWidth;
   }

   @Override
   protected void onFinishInflate() {
      super.onFinishInflate();

      // mRenderContainer is set only here, so the editor must be inflated from a layout containing
      // books_render_container before renderSurfaceEditor, which calls setClipChildren on it.
      mRenderContainer = (ViewGroup) findViewById(R.id.books_render_container);
   }

   @Override
   protected void onUserImageDropped(final UserImageView userImageView,
                                     final IBuilderPhoto userImage,
                                     final LayerItem layerItem) {

      // The base drop handling runs first. Autofit and verifyImage then act on its result, and
      // verifyImage sees the new container.
      super.onUserImageDropped(userImageView, userImage, layerItem);

      // The surface metadata "isMobileAutoLayout" indicates if the project was created in mobile.
      // If the surface does not have this metadata, or if the "isMobileAutoLayout" is false,
      // never try to auto layout the images on this surface.
      if (shouldAutoLayoutImage()) {
         autoLayoutImage(userImageView, userImage, layerItem);
         verifyImage(userImage, layerItem);
      }
   }

   @Override
   public void renderSurfaceEditor(Surface surface,
                                   @NonNull SKUInfo skuInfo,
                                   CompositeDisposable compositeDisposable,
                                   ProductBuilderViewModel projectDesignModel,
                                   TextEditorViewModel textEditorModel,
                                   SurfaceViewer.SurfaceViewerEventsHandler handler) {
      Logger.d("Start rendering of books surface editor view");

      mSurface = surface;
      mSku = skuInfo;

      // Set before super.renderSurfaceEditor, so any overridden hook it calls sees the flag for
      // this surface.
      mHideBookBleed = BooksBuilderUtils.shouldHideBleedArea(mSku, mSurface);

      // Clipping keeps children shifted by the negative padding from drawing outside the
      // container.
      mRenderContainer.setClipChildren(true);

      super.renderSurfaceEditor(surface, skuInfo, compositeDisposable, projectDesignModel,
            textEditorModel, handler);
   }

   /**
    * The surface metadata "isMobileAutoLayout" indicates if the project was created in mobile.
    * If the surface does not have this metadata, or if the "isMobileAutoLayout" is false,
    * never try to auto layout the images on this surface.
    * @return the value of the "isMobileAutoLayout" metadata, or false if it is missing.
    */
   public boolean shouldAutoLayoutImage(){
      // The flag read here is the one BooksProjectGenerator.addImagesToSurface adds to autofit
      // surfaces.
      Metadata metadata;
      if (mSurface != null && mSurface.getSurfaceMetadata() != null) {
         metadata = CProjectUtil.findMetadataByName2(mSurface.getSurfaceMetadata(), "isMobileAutoLayout");
         if (metadata != null) {
            return metadata.getBooleanValue();
         }
      }
      return false;
   }
}
