/*
 * Shows one book surface inside a mock book: the render container holds the scaled page, and the
 * ImageViews around it draw the spine, the page-edge strips and the corners. renderSurfaceViewer
 * stores the surface and SKU and decides whether bleed is hidden, then hands off to the base
 * render. The overridden scale and crop steps size the page from the surface dimensions, less
 * bleed when it is hidden, and reserve room for the edge strips. renderBookOverlay then chooses
 * which strips and artwork appear for a given page side.
 */
package com.branetec.mobile.library.builder.books;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BooksBuilderUtils;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;

import io.reactivex.disposables.CompositeDisposable;

public class BooksSurfaceViewer extends SurfaceViewer {

    /**
     * Tells renderBookOverlay which side of the spread the spine and page edges go on, and whether
     * cover or page artwork is used. UNKNOWN matches no case there, so only the current layout
     * params are reapplied.
     */
    public enum PageType {
        UNKNOWN,
        FRONTCOVER,
        LEFTPAGE,
        RIGHTPAGE,
        BACKCOVER
    }

    /**
     * When true, getPageWidth and getPageHeight leave out the bleed margins, and adjustPadding
     * shifts the page content up and left by the scaled bleed; it is recomputed on each
     * renderSurfaceViewer call.
     */
    protected boolean mHideBookBleed;

    /**
     * These book-edge pieces come from the inflated layout and stay null until onFinishInflate
     * runs, so renderBookOverlay needs the view to have been inflated from XML first.
     */
    protected ImageView mLeftSpine;
    protected ImageView mRightSpine;
    protected ImageView mRightBookPages;
    protected ImageView mLeftBookPages;
    protected ImageView mBottomBookPages;
    protected ImageView mLeftBookCorner;
    protected ImageView mRightBookCorner;
    protected ImageView mLeftInsideBookCorner;
    protected ImageView mRightInsideBookCorner;

    public BooksSurfaceViewer(Context context) {
        super(context);
    }

    public BooksSurfaceViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BooksSurfaceViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Builds no container here; mRenderContainer is looked up from the inflated layout in
     * onFinishInflate instead.
     */
    @Override
    protected ViewGroup createRenderContainer(Context context) {
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // cropSurfaceView, adjustPadding and renderBookOverlay all resize, pad or re-constrain
        // this container.
        mRenderContainer = (ViewGroup) findViewById(R.id.books_render_container);
        mLeftSpine = (ImageView) findViewById(R.id.left_book_spine);
        mRightSpine = (ImageView) findViewById(R.id.right_book_spine);
        mRightBookPages = (ImageView) findViewById(R.id.right_book_pages);
        mLeftBookPages = (ImageView) findViewById(R.id.left_book_pages);
        mBottomBookPages = (ImageView) findViewById(R.id.bottom_book_pages);
        mLeftBookCorner = (ImageView) findViewById(R.id.left_book_corner);
        mRightBookCorner = (ImageView) findViewById(R.id.right_book_corner);
        mLeftInsideBookCorner = (ImageView) findViewById(R.id.left_inside_corner);
        mRightInsideBookCorner = (ImageView) findViewById(R.id.right_inside_corner);
    }

    @Override
    public void renderSurfaceViewer(
            @NonNull com.branetec.mobile.library.checkout.datamodel.project.Surface surface,
            @NonNull com.branetec.android.generated.v2.bean.SKUInfo sku,
            CompositeDisposable disposable,
            SurfaceViewerEventsHandler surfaceViewerEventsHandler,
            int width,
            int height) {

        // The surface and SKU are stored before delegating so that shouldHideBleedArea can read
        // them, and so the hide-bleed flag is ready for the page-size getters when the overridden
        // sizing steps run.
        mSurface = surface;
        mSku = sku;
        mHideBookBleed = BooksBuilderUtils.shouldHideBleedArea(mSku, mSurface);
        super.renderSurfaceViewer(surface, sku, disposable, surfaceViewerEventsHandler, width, height);
    }

    @Override
    protected void calculateMainScaleFactor() {
        // Fits the visible page into the view minus room for the book edges: the width loses
        // getSpineEffectWidth and the height loses the bottom page strip. Example: mWidth 600 with
        // a spine effect of 32 gives desiredWidth 568, and mHeight 900 with a 20px strip gives
        // desiredHeight 880.
        float widthToFit = getPageWidth();
        float heightToFit = getPageHeight();

        float desiredWidth = mWidth - getSpineEffectWidth();
        // The pages-width dimension also serves as the height of the bottom page strip; flooring
        // keeps it in whole pixels.
        float bottomPageAreaHeight = (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_pages_width));
        float desiredHeight = mHeight - bottomPageAreaHeight;

        mScaleFactorMain = BuilderUtils.calculateScaleFactor(widthToFit, heightToFit, desiredWidth, desiredHeight);
    }

    /**
     * Bleed is handled instead by shrinking the page size and offsetting the container padding
     * when mHideBookBleed is set.
     */
    @Override
    protected void applyBleedAreaCrop() {
        // Overridden do nothing
        // Books does not crop to bleed area
    }

    /**
     * Returns the horizontal room the book edges take beside the page. A front cover whose SKU
     * prints text on the spine reserves only the page strip; every other surface reserves the
     * spine plus the page strip. For example, a spine of 12 and pages of 20 give 20 or 32.
     */
    protected float getSpineEffectWidth() {
        float spineWidth;
        float bottomPageAreaWidth = (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_pages_width));

        if (BooksSurfaceManager.isSurfaceFrontCover(mSurface)
                && BooksBuilderUtils.doesBookUseTextInSpine(getContext(), mSku)) {
            spineWidth = bottomPageAreaWidth;
        } else {
            float spineVectorWidth = (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_spine_width));
            spineWidth = spineVectorWidth + bottomPageAreaWidth;
        }
        return spineWidth;
    }

    /**
     * Sizes two views from mScaleFactorMain. The render container gets exactly the scaled visible
     * page, and this viewer gets that plus the bottom strip in height and the spine and page
     * strips in width. Example: a 1000x1400 page at 0.5 gives a 500x700 container; with spine 12
     * and pages 20, the viewer becomes 532 wide and 720 high. Padding is applied last so it uses
     * the same scale.
     */
    @Override
    protected void cropSurfaceView() {
        // Calculate final size of render container view (the actual gallery full preview box)
        ViewGroup.LayoutParams renderContainerLayoutParams = mRenderContainer.getLayoutParams();
        // getLayoutParams returns null before any params are set on the view, and in that case
        // this resize is skipped.
        if (renderContainerLayoutParams != null) {
            renderContainerLayoutParams.height = Math.round((float) (getPageHeight() * mScaleFactorMain));
            renderContainerLayoutParams.width = Math.round((float) (getPageWidth() * mScaleFactorMain));
            mRenderContainer.setLayoutParams(renderContainerLayoutParams);
        }

        // Calculate final size of parent view (incl. bottom page area)
        ViewGroup.LayoutParams parentLayoutParams = getLayoutParams();
        if (parentLayoutParams != null) {
            float bottomPageAreaHeight = getResources().getDimension(R.dimen.books_portrait_pages_width);
            parentLayoutParams.height = (int) Math.round(getPageHeight() * mScaleFactorMain + bottomPageAreaHeight);

            float leftPageAreaWidth = getResources().getDimension(R.dimen.books_portrait_spine_width);
            float rightPageAreaWidth = getResources().getDimension(R.dimen.books_portrait_pages_width);
            parentLayoutParams.width = (int) Math.round(getPageWidth() * mScaleFactorMain
                    + leftPageAreaWidth + rightPageAreaWidth);
            setLayoutParams(parentLayoutParams);
        }

        adjustPadding();
    }

    /**
     * Negative left and top padding pull the page content up and left by the scaled bleed, so the
     * area inside the bleed starts at the container's corner; the container size from
     * cropSurfaceView already excludes bleed. Example: a left bleed of 36 and a top bleed of 24 at
     * scale 0.5 give padding of -18 and -12. Otherwise padding is reset to zero so an earlier
     * offset does not linger.
     */
    protected void adjustPadding() {
        if (mHideBookBleed) {
            Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
            int topPadding = Math.round((float) (bleedArea.top * mScaleFactorMain));
            int leftPadding = Math.round((float) (bleedArea.left * mScaleFactorMain));
            mRenderContainer.setPadding(-leftPadding, -topPadding, 0, 0);
        } else {
            mRenderContainer.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Returns the page width in surface units: the full page-details width, less the left and
     * right bleed when bleed is hidden. For example, 1072 - 36 - 36 = 1000.
     */
    protected long getPageWidth() {
        Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
        long widthToFit = mSurface.getSurfaceData().getPageDetails().getWidth();
        return mHideBookBleed ? (widthToFit - bleedArea.left - bleedArea.right) : widthToFit;
    }

    /**
     * Applies the same rule vertically: the top and bottom bleed come off only when mHideBookBleed
     * is set.
     */
    protected long getPageHeight() {
        Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
        long heightToFit = mSurface.getSurfaceData().getPageDetails().getHeight();
        return mHideBookBleed ? (heightToFit - bleedArea.top - bleedArea.bottom) : heightToFit;
    }

    /**
     * Arranges the book edges around the page by re-pointing the container's start and end
     * constraints. Left pages and back covers put the page strip on the left and the spine on the
     * right, while right pages and front covers mirror this. The cover types use the bookcover
     * drawables and the page types use the bookpage ones.
     */
    public void renderBookOverlay(PageType pageType) {
        // The cast assumes the container sits in a ConstraintLayout; any other parent type throws
        // ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mRenderContainer.getLayoutParams();

        switch (pageType) {
            case LEFTPAGE:
                layoutParams.startToEnd = R.id.left_book_pages;
                layoutParams.endToStart = R.id.right_book_spine;

                mLeftSpine.setVisibility(View.GONE);
                mRightSpine.setVisibility(View.VISIBLE);
                mRightSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_vertical_inside));

                mLeftBookPages.setVisibility(View.VISIBLE);
                mRightBookPages.setVisibility(View.GONE);
                // Flipping the bottom strip horizontally lets one drawable show its page edges
                // running toward the left. The RIGHTPAGE and FRONTCOVER cases set it back to 1,
                // since the flip stays on the view between calls.
                mBottomBookPages.setScaleX(-1f);
                mLeftBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_vertical_outside));
                mBottomBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_horizontal));

                mRightBookCorner.setVisibility(View.GONE);
                mLeftBookCorner.setVisibility(View.VISIBLE);
                mLeftBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_corner_outside));
                mRightInsideBookCorner.setVisibility(View.VISIBLE);
                mLeftInsideBookCorner.setVisibility(View.GONE);
                mRightInsideBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_corner_inside));
                break;

            case RIGHTPAGE:
                layoutParams.startToEnd = R.id.left_book_spine;
                layoutParams.endToStart = R.id.right_book_pages;

                mLeftSpine.setVisibility(View.VISIBLE);
                mRightSpine.setVisibility(View.GONE);
                mLeftSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_vertical_inside));

                mRightBookPages.setVisibility(View.VISIBLE);
                mLeftBookPages.setVisibility(View.GONE);
                mBottomBookPages.setScaleX(1f);

                mRightBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_vertical_outside));
                mBottomBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_horizontal));

                mRightBookCorner.setVisibility(View.VISIBLE);
                mLeftBookCorner.setVisibility(View.GONE);
                mRightBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_corner_outside));
                mRightInsideBookCorner.setVisibility(View.GONE);
                mLeftInsideBookCorner.setVisibility(View.VISIBLE);
                mLeftInsideBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_corner_inside));
                break;

            case FRONTCOVER:
                layoutParams.startToEnd = R.id.left_book_spine;
                layoutParams.endToStart = R.id.right_book_pages;

                mLeftSpine.setVisibility(View.VISIBLE);
                if(mRightSpine != null) {
                    mRightSpine.setVisibility(View.GONE);
                }
                mLeftSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_inside));

                mRightBookPages.setVisibility(View.VISIBLE);
                if(mLeftBookPages != null) {
                    mLeftBookPages.setVisibility(View.GONE);
                }
                mBottomBookPages.setScaleX(1f);

                mRightBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_outside));
                mBottomBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_horizontal));

                mRightBookCorner.setVisibility(View.VISIBLE);
                if(mLeftBookCorner != null) {
                    mLeftBookCorner.setVisibility(View.GONE);
                }
                mRightBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_outside));
                if(mRightInsideBookCorner != null) {
                    mRightInsideBookCorner.setVisibility(View.GONE);
                }
                mLeftInsideBookCorner.setVisibility(View.VISIBLE);
                mLeftInsideBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_inside));
                break;

            case BACKCOVER:
                layoutParams.startToEnd = R.id.left_book_pages;
                layoutParams.endToStart = R.id.right_book_spine;

                mLeftSpine.setVisibility(View.GONE);
                mRightSpine.setVisibility(View.VISIBLE);
                mRightSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_inside));

                mLeftBookPages.setVisibility(View.VISIBLE);
                mRightBookPages.setVisibility(View.GONE);
                mBottomBookPages.setScaleX(-1f);
                mLeftBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_outside));
                mBottomBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_horizontal));

                mRightBookCorner.setVisibility(View.GONE);
                mLeftBookCorner.setVisibility(View.VISIBLE);
                mLeftBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_outside));
                mRightInsideBookCorner.setVisibility(View.VISIBLE);
                mLeftInsideBookCorner.setVisibility(View.GONE);
                mRightInsideBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_inside));
                break;
        }
        // Setting the params again makes the changed constraints take effect; editing the fields
        // alone does not request a new layout.
        mRenderContainer.setLayoutParams(layoutParams);
    }
}
