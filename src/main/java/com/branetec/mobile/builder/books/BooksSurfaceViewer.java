/*
 * Shows a book page or cover as a scaled render container framed by spine, page-edge and corner
 * images, optionally cutting off the page's bleed margin. renderSurfaceViewer stores the surface
 * and SKU and decides mHideBookBleed before handing over to the superclass. That flag makes
 * getPageWidth and getPageHeight return either the full page size or the page minus bleed.
 * calculateMainScaleFactor turns that size into mScaleFactorMain, and cropSurfaceView sizes the
 * container and this view from it and then calls adjustPadding. renderBookOverlay picks which
 * frame images show for a given PageType, and all of these read mRenderContainer, which
 * onFinishInflate looks up.
 */
package com.branetec.mobile.builder.books;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BooksBuilderUtils;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Surface;

import f.a.u0.b_2;

public class BooksSurfaceViewer
    extends SurfaceViewer
{

    private static final String TAG = BooksSurfaceViewer.class.getName();

    /**
     * Frame pieces around the page, looked up in onFinishInflate. For each known page type
     * renderBookOverlay shows one spine, one side strip, one outer corner and one inside corner
     * and hides their mirror images, so these must be set before it runs.
     */
    protected ImageView mLeftSpine;
    protected ImageView mRightSpine;
    protected ImageView mRightBookPages;
    protected ImageView mLeftBookPages;
    protected ImageView mBottomBookPages;
    protected ImageView mLeftBookCorner;
    protected ImageView mRightBookCorner;
    protected ImageView mRightInsideBookCorner;
    protected ImageView mLeftInsideBookCorner;

    /**
     * True when the SKU and surface call for hiding the bleed. It is set in renderSurfaceViewer
     * and read by getPageWidth, getPageHeight and adjustPadding, so it must be set before any
     * sizing.
     */
    protected boolean mHideBookBleed;

    public BooksSurfaceViewer( Context context )
    {
        super(context);
    }

    public BooksSurfaceViewer( Context context, AttributeSet attrs )
    {
        super(context,attrs);
    }

    public BooksSurfaceViewer( Context context, AttributeSet attrs, int defStyleAttr )
    {
        super(context,attrs,defStyleAttr);
    }

    /**
     * Negative padding shifts the content up and left by the scaled top and left bleed, pushing
     * that strip outside the container. The right and bottom bleed fall away because the container
     * is only sized to the page minus bleed. When the bleed is shown, padding is reset to zero so
     * an earlier shift does not remain.
     */
    protected void adjustPadding(){
        if (mHideBookBleed) {
            Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku(mSku, mSurface);
            // With a top bleed of 30 and mScaleFactorMain of 0.5, offsetTop is 15 and the top
            // padding becomes -15.
            int offsetTop = Math.round((float) (bleedArea.top * mScaleFactorMain));
            int offsetLeft = Math.round((float) (bleedArea.left * mScaleFactorMain));
            mRenderContainer.setPadding(-1 * offsetLeft, -1 * offsetTop, 0, 0);
        } else {
            mRenderContainer.setPadding(0,0,0,0);
        }
    }

    @Override
    protected void applyBleedAreaCrop(){

    }

    @Override
    protected RelativeLayout createRenderContainer( Context context ){
        return null;
    }

    /**
     * Fits the page size (minus bleed when hidden) into the space left after the decorations;
     * mScaleFactorMain is then used by cropSurfaceView and adjustPadding.
     */
    @Override
    protected void calculateMainScaleFactor(){
        float surfaceWidth = (float) getPageWidth();
        float surfaceHeight = (float) getPageHeight();
        // The width loses both the spine strip and the side page strip, each floored to whole
        // pixels, because one of each sits beside the page.
        float containerWidth = (float) mWidth - (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_spine_width)) - (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_pages_width));
        // The height loses only one page-strip width, for the bottom pages image.
        float containerHeight = (float) mHeight - (float) Math.floor(getResources().getDimension(R.dimen.books_portrait_pages_width));
        mScaleFactorMain = BuilderUtils.calculateScaleFactor(surfaceWidth,surfaceHeight,containerWidth,containerHeight);
    }

    @Override
    protected void cropSurfaceView(){
        //crop out bleed area
        ViewGroup.LayoutParams layoutParams = mRenderContainer.getLayoutParams();
        // Layout params can be null before the container is attached; its size is then left
        // unchanged.
        if(layoutParams != null) {
            layoutParams.height = Math.round( (float) ( getPageHeight() * mScaleFactorMain)  );
            layoutParams.width = Math.round( (float) ( getPageWidth() * mScaleFactorMain ) );
            mRenderContainer.setLayoutParams( layoutParams );
        }

        // This view is sized to the scaled page plus the decorations. For a 1000x1500 page at
        // scale 0.4 with a 20 px spine and a 10 px page strip, the container becomes 400x600 and
        // this view 430x610.
        ViewGroup.LayoutParams layoutParams2 = this.getLayoutParams();
        if(layoutParams2 != null) {
            layoutParams2.height =  (int) Math.round( getPageHeight() * mScaleFactorMain + getResources().getDimension( R.dimen.books_portrait_pages_width ) );
            layoutParams2.width =  (int) Math.round( getPageWidth() * mScaleFactorMain + getResources().getDimension( R.dimen.books_portrait_spine_width ) + getResources().getDimension( R.dimen.books_portrait_pages_width ) );
            this.setLayoutParams( layoutParams2 );
        }

        // Padding is applied after sizing and runs even when either set of layout params was null.
        adjustPadding();
    }

    /**
     * Returns the page height in surface units, minus top and bottom bleed when hidden; a height
     * of 1500 with 30 bleed on each side gives 1440. The bleed rect is fetched on every call, even
     * when it is not used.
     */
    protected long getPageHeight(){
        Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku( mSku, mSurface );
        long pageHeight = mSurface.getSurfaceData().getPageDetails().getHeight();
        if (mHideBookBleed) {
            pageHeight -= bleedArea.top + bleedArea.bottom;
        }
        return pageHeight;
    }

    /**
     * Works the same way as getPageHeight, but for width, subtracting the left and right bleed.
     */
    protected long getPageWidth(){
        Rect bleedArea = BooksBuilderUtils.getBooksBleedAreaFromSku( mSku, mSurface );
        long pageWidth = mSurface.getSurfaceData().getPageDetails().getWidth();
        if(mHideBookBleed){
            pageWidth-= bleedArea.left + bleedArea.right;
        }
        return pageWidth;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // Later methods size and pad this container, so it must be found here before rendering.
        mRenderContainer = this.findViewById(R.id.books_render_container);

        /**
         * book spine and border for showing bleed area
         */
        mLeftSpine = this.findViewById( R.id.left_book_spine );
        mRightSpine = this.findViewById( R.id.right_book_spine );
        mRightBookPages = this.findViewById( R.id.right_book_pages );
        mLeftBookPages = this.findViewById( R.id.left_book_pages );
        mBottomBookPages = this.findViewById( R.id.bottom_book_pages );
        mLeftBookCorner = this.findViewById( R.id.left_book_corner );
        mRightBookCorner = this.findViewById( R.id.right_book_corner );
        mLeftInsideBookCorner = this.findViewById( R.id.left_inside_corner );
        mRightInsideBookCorner = this.findViewById( R.id.right_inside_corner );
    }

    /**
     * Which side of the book the surface shows; renderBookOverlay changes no views for UNKNOWN.
     */
    public enum PageType {
        UNKNOWN, FRONTCOVER, LEFTPAGE, RIGHTPAGE, BACKCOVER;
    }

    /**
     * A left page or back cover gets its spine on the right and page edges on the left, and a
     * right page or front cover gets the reverse. Cover types use bookcover drawables, while page
     * types use bookpage ones. Two fields of the container's params receive the ids of the spine
     * and side strip made visible.
     */
    public void renderBookOverlay(PageType pageType){

        // The cast needs the container to sit directly in a ConstraintLayout; params from any
        // other parent throw ClassCastException.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams)mRenderContainer.getLayoutParams();

        switch(pageType){
            case LEFTPAGE:
                layoutParams.p = R.id.left_book_pages;
                layoutParams.r = R.id.right_book_spine;

                mLeftSpine.setVisibility(View.GONE);
                mRightSpine.setVisibility(View.VISIBLE);
                mRightSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookpage_vertical_inside));

                mLeftBookPages.setVisibility(View.VISIBLE);
                mRightBookPages.setVisibility(View.GONE);
                // The bottom strip is mirrored horizontally for left-side pages and set back to 1
                // for right-side ones, so the same drawable serves both sides.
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
                layoutParams.p = R.id.left_book_spine;
                layoutParams.r = R.id.right_book_pages;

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
                layoutParams.p = R.id.left_book_spine;
                layoutParams.r = R.id.right_book_pages;

                mLeftSpine.setVisibility(View.VISIBLE);
                mRightSpine.setVisibility(View.GONE);
                mLeftSpine.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_inside));

                mRightBookPages.setVisibility(View.VISIBLE);
                mLeftBookPages.setVisibility(View.GONE);
                mBottomBookPages.setScaleX(1f);
                mRightBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_vertical_outside));
                mBottomBookPages.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_horizontal));

                mRightBookCorner.setVisibility(View.VISIBLE);
                mLeftBookCorner.setVisibility(View.GONE);
                mRightBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_outside));
                mRightInsideBookCorner.setVisibility(View.GONE);
                mLeftInsideBookCorner.setVisibility(View.VISIBLE);
                mLeftInsideBookCorner.setBackground(getContext().getDrawable(R.drawable.ic_bookcover_corner_inside));
                break;
            case BACKCOVER:
                layoutParams.p = R.id.left_book_pages;
                layoutParams.r = R.id.right_book_spine;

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
            // UNKNOWN leaves every view as it was, but the params are still set again below.
            default:
                break;
        }

        mRenderContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void renderSurfaceViewer( @NonNull Surface surface, @NonNull SKUInfo pSkuInfo, b_2 disposables, SurfaceViewerEventsHandler bubblingEventHandler, int containerWidth, int containerHeight ){
        mSurface = surface;
        mSku = pSkuInfo;
        // The surface, SKU and bleed flag are set before the superclass render, so any sizing hook
        // it reaches already sees the correct page size.
        mHideBookBleed =  BooksBuilderUtils.shouldHideBleedArea( mSku ,mSurface );
        super.renderSurfaceViewer(surface,pSkuInfo,disposables,bubblingEventHandler,containerWidth,containerHeight);
    }
}
