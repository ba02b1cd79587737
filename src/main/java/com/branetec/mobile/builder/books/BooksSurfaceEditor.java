/*
 * Renders one book surface in the builder inside a render container taken from the inflated
 * layout, and can hide the printable bleed so only the trimmed page shows. renderSurfaceEditor
 * records the surface and SKU and decides whether to hide the bleed before handing off to the base
 * editor. The page size, scale factor and container padding overrides all read that flag, so
 * trimmed dimensions and a shifted container go together. Images dropped on surfaces the project
 * generator marked for auto layout are refitted to the largest container the photo and SKU allow.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.BleedAreaCropView;
import com.branetec.mobile.builder.ui.BooksBleedAreaCropView;
import com.branetec.mobile.builder.ui.UserImageView;
import com.branetec.mobile.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.Metadata;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.util.CProjectUtil;

import f.a.u0.b_2;

/**
 * Responsible for rendering Books surface projects in the builder.
 */
public class BooksSurfaceEditor extends SurfaceEditor {

    public static final String AUTO_FILL = "autoFill";
    private static final String TAG = BooksSurfaceEditor.class.getName();

    /**
     * Set in renderSurfaceEditor from the SKU and surface and read by every sizing and crop
     * override below.
     */
    private boolean mHideBookBleed;

    public BooksSurfaceEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BooksSurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooksSurfaceEditor(Context context) {
        super(context);
    }

    @Override
    protected RelativeLayout createRenderContainer(Context context) {
        // the render container is taken from the inflated layout in onFinishInflate
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRenderContainer = findViewById(R.id.books_render_container);
    }

    @Override
    public void renderSurfaceEditor(Surface surface,
                                    @h0 SKUInfo sku,
                                    b_2 compositeDisposable, ProductBuilderViewModel eventViewModel,
                                    TextEditorViewModel textViewModel, SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
        SurfaceViewer.sLogger.debug("Start rendering of books surface editor view");
        mSurface = surface;
        mSku = sku;
        // The flag is assigned before delegating, so it is already in place for the size and crop
        // methods below, which read it.
        mHideBookBleed = BooksBuilderUtils.shouldHideBleedArea(sku, surface);

        mRenderContainer.setClipChildren(true);
        super.renderSurfaceEditor(surface, sku, compositeDisposable, eventViewModel, textViewModel, eventsHandler);
    }

    @Override
    protected void applyBleedAreaCrop() {
        // The crop overlay covers the full untrimmed page at the main scale, while the bleed edges
        // from the SKU are scaled the same way, so the overlay lines up with the rendered surface.
        BleedAreaCropView cropView;
        if (mHideBookBleed) {
            // book bleed area is hidden, use the plain crop view
            cropView = new BleedAreaCropView(getContext());
        } else {
            cropView = new BooksBleedAreaCropView(getContext());
        }

        cropView.setHeight((float) (mScaleFactorMain * mSurface.getSurfaceData().getPageDetails().getHeight()));
        cropView.setWidth((float) (mScaleFactorMain * mSurface.getSurfaceData().getPageDetails().getWidth()));
        Rect rect = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
        cropView.setBleedTop((float) (mScaleFactorMain * rect.top));
        cropView.setBleedBottom((float) (mScaleFactorMain * rect.bottom));
        cropView.setBleedLeft((float) (mScaleFactorMain * rect.left));
        cropView.setBleedRight((float) (mScaleFactorMain * rect.right));
        cropView.setDebug(false);
        RelativeLayout.LayoutParams cropParams = new RelativeLayout.LayoutParams(
                Math.round((float) (mScaleFactorMain * mSurface.getSurfaceData().getPageDetails().getWidth())),
                Math.round((float) (mScaleFactorMain * mSurface.getSurfaceData().getPageDetails().getHeight()))
        );
        cropView.setLayoutParams(cropParams);
        mRenderContainer.addView(cropView);
    }

    @Override
    protected void cropSurfaceView() {
        ViewGroup.LayoutParams renderContainerLayout = mRenderContainer.getLayoutParams();
        if (renderContainerLayout != null) {
            // The container is sized to the page as returned by getPageWidth and getPageHeight,
            // which already exclude the bleed when it is hidden.
            renderContainerLayout.height = Math.round((float) (mScaleFactorMain * getPageHeight()));
            renderContainerLayout.width = Math.round((float) (mScaleFactorMain * getPageWidth()));
            mRenderContainer.setLayoutParams(renderContainerLayout);
            if (mHideBookBleed) {
                Rect booksBleedAreaFromSku = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
                // Negative padding shifts the content up and left by the scaled bleed so the
                // trimmed page starts at the container's corner. Example: a scale of 0.5 and a
                // left bleed of 36 give leftOffset 18 and a left padding of -18. Clipping, enabled
                // in renderSurfaceEditor, hides the cut-off parts.
                int topOffset = Math.round((float) (mScaleFactorMain * booksBleedAreaFromSku.top));
                int leftOffset = Math.round((float) (mScaleFactorMain * booksBleedAreaFromSku.left));
                mRenderContainer.setPadding(-(leftOffset), -(topOffset), 0, 0);
            } else {
                // Padding is reset so switching back from a hidden bleed does not leave the
                // content shifted.
                mRenderContainer.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    protected void onUserImageDropped(UserImageView userImageView, IBuilderPhoto userPhoto, LayerItem layerItem) {
        super.onUserImageDropped(userImageView, userPhoto, layerItem);
        // Auto layout runs after the base drop handling and only on surfaces whose metadata asks
        // for it.
        if (shouldAutoLayoutImage()) {
            autoLayoutImage(userImageView, userPhoto, layerItem);
        }
    }

    public boolean shouldAutoLayoutImage() {
        if (mSurface == null || mSurface.getSurfaceMetadata() == null) {
            return false;
        }

        // A surface without the isMobileAutoLayout entry is treated as false, so only surfaces
        // tagged by the generator are refitted.
        Metadata metadata = CProjectUtil.findMetadataByName2(mSurface.getSurfaceMetadata(), "isMobileAutoLayout");
        if (metadata != null) {
            return metadata.getBooleanValue();
        }
        return false;
    }

    private void autoLayoutImage(UserImageView userImageView, IBuilderPhoto photo, LayerItem layerItem) {
        // The container is replaced with the largest fit for this photo, and the view's layout is
        // refreshed from the updated layer item so it matches at once.
        layerItem.setContainer(BooksUserImageViewHelper.getMaxContainerForPhotoAndSku(photo, mSurface, mSku));
        setLayoutParams(userImageView, layerItem);
    }

    @Override
    protected void calculateMainScaleFactor() {
        // The page size is the trimmed or full size depending on the bleed flag, so the scale fits
        // exactly what the container will show.
        float width = getPageWidth();
        float height = getPageHeight();
        float nonCropWidth;
        float nonCropHeight;
        // Cover surfaces reserve one spine width horizontally and other surfaces two, with one
        // spine width reserved vertically in both cases. Each dimension is floored to whole
        // pixels; for example, a spine dimension of 12.5 removes 12 pixels from a cover and 25
        // from an inside page.
        if (BooksSurfaceManager.isCoverSurface(mSurface)) {
            nonCropWidth = mWidth - (float) Math.floor(getResources().getDimension(R.dimen.books_builder_spine_width));
            nonCropHeight = mHeight - (float) Math.floor(getResources().getDimension(R.dimen.books_builder_spine_width));
        } else {
            nonCropWidth = mWidth - (float) Math.floor(getResources().getDimension(R.dimen.books_builder_spine_width) * 2f);
            nonCropHeight = mHeight - (float) Math.floor(getResources().getDimension(R.dimen.books_builder_spine_width));
        }

        // The pages dimension is reserved on the width only, after the spine reservation.
        nonCropWidth = nonCropWidth - (float) Math.floor(getResources().getDimension(R.dimen.books_builder_pages_width));
        mScaleFactorMain = BuilderUtils.calculateScaleFactor(width, height, nonCropWidth, nonCropHeight);
    }

    protected long getPageWidth() {
        Rect bleedAreaFromSku = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
        long surfaceWidth = mSurface.getSurfaceData().getPageDetails().getWidth();
        // Example: a page 1000 wide with left and right bleed of 36 each gives 928 when the bleed
        // is hidden, and 1000 otherwise.
        return mHideBookBleed ? (surfaceWidth - bleedAreaFromSku.left - bleedAreaFromSku.right) : surfaceWidth;
    }

    protected long getPageHeight() {
        Rect bleedAreaFromSku = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
        long height = mSurface.getSurfaceData().getPageDetails().getHeight();
        return mHideBookBleed ? (height - bleedAreaFromSku.top - bleedAreaFromSku.bottom) : height;
    }
}
