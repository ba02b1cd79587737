/*
 * Extends the shared surface editor for envelope surfaces. A static factory inflates the layout
 * and attaches the design-selection broadcaster. A caller then either shows a plain envelope image
 * through renderBlankEnvelope or renders the editable surface through renderSurfaceEditor. The
 * editable path wraps the caller's events handler, so that once the base class finishes, an
 * overlay image sized to the scaled page is layered into the render container and the
 * return-address design button is shown or hidden. The button opens a designs dialog, which calls
 * back through onDialogDisplayed and onDialogDismissed to hide and restore the button.
 */
package com.branetec.mobile.builder.cards;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.ReturnAddressTextView;
import com.branetec.mobile.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.EnvelopeUtil;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import f.a.u0.b_2;

public class EnvelopeSurfaceEditor extends SurfaceEditor implements ReturnAddressDesignsDialog.OnDialogDismissedListener {
    private ImageView mBlankEnvelopePreview;
    private Button mAddressDesignsButton;
    /**
     * Null until the design button is first clicked; kept so updateAddressDesignButtonVisibility
     * can tell whether the dialog is on screen.
     */
    private ReturnAddressDesignsDialog mReturnAddressDesignsDialog;
    private OnDesignAssetSelectedBroadcaster mOnDesignAssetSelectedListener;
    /**
     * Overlay image URL from the latest renderSurfaceEditor call, read when the base render
     * completes; null or empty means no overlay is added.
     */
    private String mProductOverlayLandscape;

    public EnvelopeSurfaceEditor(final Context context) {
        super(context);
    }

    public EnvelopeSurfaceEditor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EnvelopeSurfaceEditor(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout root must be an EnvelopeSurfaceEditor or the cast throws; inflating with
     * attachToRoot false leaves adding the view to the caller, while parent still supplies layout
     * params.
     */
    public static EnvelopeSurfaceEditor createEnvelopeSurfaceEditor(final OnDesignAssetSelectedBroadcaster onDesignAssetSelectedBroadcaster, ViewGroup parent, Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        EnvelopeSurfaceEditor envelopeSurfaceEditor = (EnvelopeSurfaceEditor) inflater.inflate(
                R.layout.cards_envelope_surface_editor,
                parent,
                false);
        envelopeSurfaceEditor.setOnDesignAssetSelectedListener(onDesignAssetSelectedBroadcaster);
        return envelopeSurfaceEditor;
    }

    /**
     * Shows the design button only when three things hold: the SKU has a return-address option
     * that supports designs, the project's envelope option uses that option's id, and the designs
     * dialog is not visible.
     */
    private void updateAddressDesignButtonVisibility() {

        CommerceOption returnAddressCommerceOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(),
                mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
        // Any exception raised while comparing, including a null envelope option from the project,
        // hides the button instead of propagating.
        try {
            boolean currentReturnAddressSelectionSupportsDesign = (returnAddressCommerceOption != null && EnvelopeUtil.getEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getSku()).getCommerceOption().equals(returnAddressCommerceOption.get_id()));
            boolean showDesignButton = currentReturnAddressSelectionSupportsDesign && (mReturnAddressDesignsDialog == null || !mReturnAddressDesignsDialog.isVisible());

            if (showDesignButton) {
                mAddressDesignsButton.setVisibility(View.VISIBLE);
            } else {
                mAddressDesignsButton.setVisibility((View.GONE));
            }
        } catch (Exception e) {
            mAddressDesignsButton.setVisibility((View.GONE));
        }
    }

    /**
     * One scale is used for both axes. COMPLEX_UNIT_PX returns its value unchanged, so the result
     * is view pixels per page unit. Example: page 700x500 in a 1400x900 view gives 700/1400 = 0.5
     * < 500/900 ≈ 0.56, so the scale is 900/500 = 1.8.
     */
    @Override
    protected void calculateMainScaleFactor() {
        PageDetails pageDetails = mSurface.getSurfaceData().getPageDetails();
        float pdW = pageDetails.getWidth();
        float pdH = pageDetails.getHeight();

        float hScale = mHeight;
        float wScale = mWidth;

        // The axis with the larger page-to-view ratio is the tighter fit, so scaling by it keeps
        // the whole page inside the view.
        if (pdW / wScale > pdH / hScale) {
            mScaleFactorMain = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, wScale, getResources().getDisplayMetrics()) / pdW;
        } else {

            mScaleFactorMain = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_PX, hScale, getResources().getDisplayMetrics()) / pdH;
        }

    }

    @Override
    protected UserTextView createUserTextView(final TextLayerItem textLayerItem) {

        // Return-address boxes get a ReturnAddressTextView built with the SKU's print resolution
        // and the current mScaleFactorMain; every other text layer uses the base class view.
        if (textLayerItem.isReturnAddressTextBox()) {
            return ReturnAddressTextView.createInstance(textLayerItem,
                    FontUtils.getPrintResolutionFromSku(mSku),
                    mScaleFactorMain,
                    mViewModel,
                    mTextEditorViewModel,
                    mDisposables,
                    getContext(),
                    new ReturnAddressTextView.EditCompleteListener() {
                        @Override
                        public void onEditComplete() {
                            // The view tagged EMPTY_RETURN_ADDR_TAG is looked up again after every
                            // edit, so the empty-address message tracks the latest text.
                            showEmptyReturnAddressMessageIfNeeded(textLayerItem, (TextView) findViewWithTag("EMPTY_RETURN_ADDR_TAG"));
                        }
                    });
        } else {
            return super.createUserTextView(textLayerItem);
        }
    }

    @Override
    public void onDialogDismissed() {
        // Restores the button without rechecking the option rules in
        // updateAddressDesignButtonVisibility.
        mAddressDesignsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDialogDisplayed() {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift while
        // the dialog is up.
        mAddressDesignsButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


        // These lookups come after super.onFinishInflate, once the child views from the layout
        // exist.
        mBlankEnvelopePreview = (ImageView) findViewById(R.id.blank_envelope_preview);
        mAddressDesignsButton = (Button) findViewById(R.id.envelope_preview_toggle);
        mAddressDesignsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // The option is resolved at click time, so the dialog uses the current commerce
                // options and project.
                CommerceOption returnAddressCommerceOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(),
                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku()));
                String sfDesignsUrl = EnvelopeUtil.getDesignSurfaceIdFromProject(mViewModel.getProject());

                int[] loc = new int[2];

                // The button's y position in window coordinates, loc[1], is passed to the dialog.
                mAddressDesignsButton.getLocationInWindow(loc);

                // The editor itself is the dismissal listener, so showing and dismissing the
                // dialog drive the two visibility callbacks above.
                mReturnAddressDesignsDialog = new ReturnAddressDesignsDialog(mViewModel.getSku(), returnAddressCommerceOption, EnvelopeSurfaceEditor.this, sfDesignsUrl, loc[1], mOnDesignAssetSelectedListener);
                // The cast requires the editor to be hosted in a CardsBuilderActivity; any other
                // context throws ClassCastException.
                mReturnAddressDesignsDialog.show(((CardsBuilderActivity) getContext()).getSupportFragmentManager().j(), "returnAddressDesignsView");
            }
        });
    }

    public void renderBlankEnvelope(CommerceOption productOverlayCommerceOption, final SurfaceViewer.SurfaceViewerEventsHandler handler) {
        // Stored in the base field so the load callback can signal completion, which happens only
        // when the image loads.
        this.mSurfaceViewerEventsHandler = handler;
        try {

            // Failures here, before loading starts, reach the outer catch and are reported with
            // true as the last argument; image load failures pass false.
            EnvelopeUtil.setBlankEnvelopeViewDimensions(getContext(), productOverlayCommerceOption, mBlankEnvelopePreview);

            PicassoWrapper.getInstance(getContext())
                    .load(productOverlayCommerceOption.getAttributes().getProductOverlayLandscape())
                    .into(mBlankEnvelopePreview, new Callback() {
                        @Override
                        public void onSuccess() {
                            // On success the blank image takes the place of the render container,
                            // and the design button is hidden along with it.
                            mAddressDesignsButton.setVisibility(View.GONE);
                            mBlankEnvelopePreview.setVisibility(View.VISIBLE);
                            mRenderContainer.setVisibility(View.GONE);
                            mSurfaceViewerEventsHandler.renderSurfaceViewerComplete();
                        }

                        @Override
                        public void onError(Exception e) {
                            // On a failed load the handler is never told of completion; only
                            // reportError runs.
                            mBlankEnvelopePreview.setVisibility(View.GONE);
                            reportError("Failed to load the bank envelope image.", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
                        }
                    });
        } catch (Exception e) {
            reportError("no blank envelope option in builder.", getContext().getString(R.string.sfb_error_dialog_generic_msg), e, true);
        }
    }

    /**
     * Shows the render container, wraps the caller's handler, and hands rendering to the base
     * class; the caller's handler may be null, and every forwarding method checks for that.
     */
    public void renderSurfaceEditor(final Surface surface,
                                    @NonNull final SKUInfo sku,
                                    String productOverlayLandscape,
                                    final b_2 disposables,
                                    final ProductBuilderViewModel viewModel,
                                    final TextEditorViewModel textEditorViewModel,
                                    final SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorEventsHandler) {

        mProductOverlayLandscape = productOverlayLandscape;

        mBlankEnvelopePreview.setVisibility(View.GONE);
        mRenderContainer.setVisibility(View.VISIBLE);

        // The wrapper's completion method adds the overlay and updates the button before notifying
        // the caller, while the three error methods only forward.
        SurfaceViewer.SurfaceViewerEventsHandler eventsHandler = new SurfaceViewer.SurfaceViewerEventsHandler() {
            @Override
            public void renderSurfaceViewerComplete() {
                ImageView productOverlayImageView = new ImageView(getContext());
                RelativeLayout.LayoutParams productOverlayLayoutParams = null;

                // The overlay matches the scaled page, e.g. a 700x500 page at scale 1.8 gives a
                // 1260x900 pixel image view.
                float width = (float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
                float height = (float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);
                productOverlayLayoutParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));

                productOverlayImageView.setLayoutParams(productOverlayLayoutParams);
                // The caller's completion is forwarded from the overlay load callback when an
                // overlay URL is present, otherwise right after the button update below.
                if (mProductOverlayLandscape != null && !mProductOverlayLandscape.isEmpty()) {
                    PicassoWrapper.getInstance(getContext())
                            .load(mProductOverlayLandscape)
                            .into(productOverlayImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    if (surfaceEditorEventsHandler != null) {
                                        surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                                    }
                                }

                                @Override
                                public void onError(final Exception e) {
                                    if (surfaceEditorEventsHandler != null) {
                                        surfaceEditorEventsHandler.surfaceViewerError(e.getMessage(), false);
                                    }
                                }
                            });

                    // The view is added right after the load request; the callback reports
                    // completion or error to the caller once the image arrives.
                    mRenderContainer.addView(productOverlayImageView);
                }
                updateAddressDesignButtonVisibility();
                if ((mProductOverlayLandscape == null || mProductOverlayLandscape.isEmpty())
                        && surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                }
            }

            @Override
            public void surfaceViewerError(final String errorMessage, final boolean notify) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.surfaceViewerError(errorMessage, notify);
                }
            }

            @Override
            public void imageLoadError(final String errorMessage, IBuilderPhoto builderPhoto) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.imageLoadError(errorMessage, builderPhoto);
                }
            }

            @Override
            public void remoteImageLoadError(final int statusCode,
                                             final String statusDescription,
                                             final String errorMessage,
                                             final IBuilderPhoto photo) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.remoteImageLoadError(statusCode, statusDescription, errorMessage, photo);
                }
            }
        };

        // Devices above API 23 use renderSurfaceEditor, while API 23 and lower use
        // renderSurfaceEditorExperimental, both with the wrapped handler.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            super.renderSurfaceEditor(surface, sku, disposables, viewModel, textEditorViewModel, eventsHandler);
        } else {
            super.renderSurfaceEditorExperimental(surface, sku, disposables, viewModel, textEditorViewModel, eventsHandler);
        }
    }

    @Override
    protected void renderUserText(TextLayerItem textLayerItem) {
        super.renderUserText(textLayerItem);
        // Every rendered text layer also gets an empty-return-address view, which the
        // edit-complete callback later finds by tag.
        createEmptyReturnAddressTextView(textLayerItem);
    }

    public void setOnDesignAssetSelectedListener(final OnDesignAssetSelectedBroadcaster onDesignAssetSelectedBroadcaster) {
        mOnDesignAssetSelectedListener = onDesignAssetSelectedBroadcaster;
    }

}
