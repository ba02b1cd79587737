/*
 * Edits a greeting-card envelope surface. It scales the page to fit the view and places a
 * landscape product overlay image over the rendered surface. It also manages a button that opens a
 * return-address designs dialog. renderSurfaceEditor wraps the caller's events handler: errors
 * pass straight through, and completion is forwarded once the overlay image loads, or at once when
 * there is no overlay URL. Return-address text layers get a placeholder TextView found later by
 * its tag string, and a ReturnAddressTextView whose edit-complete callback rechecks that
 * placeholder. The editor passes itself to each dialog it opens, and its dialog callbacks hide and
 * restore the designs button.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ReturnAddressTextView;
import com.branetec.mobile.library.builder.ui.surfaceeditor.SurfaceEditor;
import com.branetec.mobile.library.builder.ui.surfaceeditor.TextEditorViewModel;
import com.branetec.mobile.library.builder.ui.surfaceeditor.UserTextView;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.checkout.datamodel.project.PageDetails;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class CardsEnvelopeEditor extends SurfaceEditor implements ReturnAddressDesignsDialog.OnDialogDismissedListener {

    /**
     * Stays null until the designs button is first clicked; updateAddressDesignButtonVisibility
     * checks it so the button stays hidden while a dialog is showing.
     */
    private ReturnAddressDesignsDialog mReturnAddressDesignsDialog;
    private Button mAddressDesignsButton;
    /**
     * Read later by the render-complete callback rather than captured, so it must be set before
     * rendering starts; null or empty means no overlay is drawn.
     */
    private String mProductOverlayLandscape;
    /**
     * Handed to every ReturnAddressDesignsDialog created on click; if it was never set, the dialog
     * receives null.
     */
    private ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster mOnDesignAssetSelectedListener;

    /**
     * The cast only works if the root of cards_envelope_surface_editor is this class; attachToRoot
     * is false, so the caller must add the returned view to parent itself.
     */
    public static CardsEnvelopeEditor createCardsEnvelopeEditor(ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster listener, ViewGroup parent, Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        CardsEnvelopeEditor cardsEnvelopeEditor = (CardsEnvelopeEditor) layoutInflater.inflate(R.layout.cards_envelope_surface_editor, parent, false);
        cardsEnvelopeEditor.setOnDesignAssetSelectedListener(listener);
        return cardsEnvelopeEditor;
    }

    /**
     * Shows the button only when three things hold: a return-address-with-design option exists for
     * the current SKU, the project's envelope option has that option's id, and no designs dialog
     * is visible. Any exception, such as a missing map entry, a null envelope option or a null
     * view model, is caught and hides the button.
     */
    private void updateAddressDesignButtonVisibility() {
        try {
            List<CommerceOption> commerceOptionsForSKU = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
            CommerceOption returnAddressWithDesignOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(),
                    commerceOptionsForSKU);
            if (returnAddressWithDesignOption != null) {
                // Make the address designs button visible now that we have confirmed that envelope option is selected and a
                // returnAddressWithDesign option is available
                if (EnvelopeUtil.getEnvelopeOptionFromProject(mViewModel.getProject(), mViewModel.getSku())
                        .getCommerceOption().equals(returnAddressWithDesignOption.get_id()) &&
                        (mReturnAddressDesignsDialog == null || !mReturnAddressDesignsDialog.isVisible())) {

                    mAddressDesignsButton.setVisibility(View.VISIBLE);
                    // Returns early so the GONE fallback below is skipped.
                    return;
                }
            }
            mAddressDesignsButton.setVisibility(View.GONE);
        } catch (Exception e) {
            mAddressDesignsButton.setVisibility(View.GONE);
        }
    }

    public CardsEnvelopeEditor(Context context) {
        super(context);
    }

    public CardsEnvelopeEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsEnvelopeEditor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void applyBleedAreaCrop() {
        // override to disable bleed area mask for this editor
    }

    @Override
    protected boolean isBackgroundColorLight() {
        return true;
    }

    /**
     * Fits the whole page inside the view by scaling against the tighter dimension. Example: page
     * 1000x500 and view 500x400 give ratios 2.0 and 1.25, so width wins and the scale is 500/1000
     * = 0.5, making the page 500x250. COMPLEX_UNIT_PX makes applyDimension return its input
     * unchanged.
     */
    @Override
    protected void calculateMainScaleFactor() {
        PageDetails pageDetails = mSurface.getSurfaceData().getPageDetails();
        float pageWidth = pageDetails.getWidth();
        float pageHeight = pageDetails.getHeight();

        float widthRatio = pageWidth / mWidth;
        float heightRatio = pageHeight / mHeight;

        if (widthRatio > heightRatio)
            mScaleFactorMain = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, mWidth, getResources().getDisplayMetrics()) / pageWidth;
        else
            mScaleFactorMain = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_PX, mHeight, getResources().getDisplayMetrics()) / pageHeight;
    }

    /**
     * Creates the placeholder text view for a return address text box
     */
    @Override
    protected void createEmptyTextTextView(TextLayerItem textLayerItem) {
        // Only return-address boxes get a placeholder; other empty text layers get nothing from
        // this override.
        if (textLayerItem.isReturnAddressTextBox()) {
            TextView noUserTextTv = new TextView(getContext());
            setLayoutParams(noUserTextTv, textLayerItem);
            noUserTextTv.setText(getResources().getString(R.string.envelope_help_message));
            // The layer's own font color is used when present; Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            if (!TextUtils.isEmpty(textLayerItem.getContent().getUserData().getFontColor())) {
                noUserTextTv.setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
            }
            else {
                noUserTextTv.setTextColor(Color.BLACK);
            }
            noUserTextTv.setGravity(Gravity.CENTER);
            noUserTextTv.setTypeface(FontUtils.getBranetecFont(getContext()));

            adjustFontSizeIfTooBigForPlaceHolderText(textLayerItem, noUserTextTv);

            // The edit-complete callback in createUserTextView finds this placeholder through this
            // tag, so the two strings must stay identical.
            noUserTextTv.setTag("EMPTY_RETURN_ADDR_TAG");
            mRenderContainer.addView(noUserTextTv);

            // Runs after the view is added to the container, so the placeholder already exists
            // when its visibility is decided.
            showEmptyReturnAddressMessageIfNeeded(textLayerItem, noUserTextTv);
        }
    }

    @Override
    protected UserTextView createUserTextView(final TextLayerItem textLayerItem) {
        if (textLayerItem.isReturnAddressTextBox()) {
            // Text is sized from the SKU's print resolution and mScaleFactorMain, so
            // calculateMainScaleFactor must have run before text views are created.
            ReturnAddressTextView returnAddressTextView = ReturnAddressTextView.createInstance(textLayerItem,
                com.branetec.mobile.library.builder.util.FontUtils.getPrintResolutionFromSku(mSku),
                mScaleFactorMain, mViewModel, mTextEditorViewModel, mDisposables, getContext(), new ReturnAddressTextView.EditCompleteListener() {

                    @Override
                    public void onEditComplete() {
                        // Rechecks the placeholder after each edit; findViewWithTag returns null
                        // if no placeholder view was added.
                        showEmptyReturnAddressMessageIfNeeded(textLayerItem, (TextView) findViewWithTag("EMPTY_RETURN_ADDR_TAG"));
                    }
                });
            return returnAddressTextView;
        }
        // Text layers that are not return addresses use the default surface editor text view.
        return super.createUserTextView(textLayerItem);
    }

    @Override
    public void onDialogDismissed() {
        mAddressDesignsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDialogDisplayed() {
        // INVISIBLE rather than GONE keeps the button's layout space while the dialog is open.
        mAddressDesignsButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mAddressDesignsButton = (Button) findViewById(R.id.envelope_preview_toggle);
        mAddressDesignsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CommerceOption> commerceOptionsForSKU = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
                CommerceOption returnAddressWithDesignOption = EnvelopeUtil.getAvailableReturnAddressWithDesignOption(getContext(),
                        commerceOptionsForSKU);
                String designSurfaceId = EnvelopeUtil.getDesignSurfaceIdFromProject(mViewModel.getProject());

                // Only the vertical window coordinate, fromLoc[1], is passed on to the dialog.
                int[] fromLoc = new int[2];
                mAddressDesignsButton.getLocationInWindow(fromLoc);

                mReturnAddressDesignsDialog = new ReturnAddressDesignsDialog(mViewModel.getSku(), returnAddressWithDesignOption,
                        CardsEnvelopeEditor.this, designSurfaceId, fromLoc[1], mOnDesignAssetSelectedListener);

                // Assumes the view's context is a CardsBuilderActivity; any other context throws
                // ClassCastException here.
                mReturnAddressDesignsDialog.show(
                ((CardsBuilderActivity) getContext()).getSupportFragmentManager().beginTransaction(), "returnAddressDesignsView");
            }
        });
    }

    /**
     * Renders a blank dummy surface built from the SKU and envelope option, with the overlay URL
     * taken from that option. Both view models are passed as null, so the designs-button check
     * falls into its catch and hides the button.
     */
    public void renderBlankEnvelope(SKUInfo sku, CommerceOption envelopeOption, final CompositeDisposable disposables,
                                    final SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorEventsHandler) {
        this.renderSurfaceEditor(EnvelopeUtil.createDummyBlankSurface(sku, envelopeOption), sku,
                envelopeOption.getAttributes().getProductOverlayLandscape(), disposables, null, null, surfaceEditorEventsHandler);
    }

    public void renderSurfaceEditor(Surface surface, @NonNull SKUInfo sku, String productOverlayLandscapeURL, final CompositeDisposable disposables,
                                    final ProductBuilderViewModel productBuilderViewModel, final TextEditorViewModel textEditorViewModel,
                                    final SurfaceViewer.SurfaceViewerEventsHandler surfaceEditorEventsHandler) {
        mProductOverlayLandscape = productOverlayLandscapeURL;
        // Wraps the caller's handler so the overlay can be added before completion is reported;
        // every forward is null-guarded, so surfaceEditorEventsHandler may be null.
        SurfaceViewer.SurfaceViewerEventsHandler customEventsHandler = new SurfaceViewer.SurfaceViewerEventsHandler() {
            @Override
            public void imageLoadError(String errorMsg, IBuilderPhoto photo) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.imageLoadError(errorMsg, photo);
                }
            }

            @Override
            public void remoteImageLoadError(int errorCode, String sourceType, String errorMsg, IBuilderPhoto photo) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.remoteImageLoadError(errorCode, sourceType, errorMsg, photo);
                }
            }

            @Override
            public void renderSurfaceViewerComplete() {
                ImageView productOverlayImageView = new ImageView(getContext());
                // The overlay matches the scaled page. With the 1000x500 page at scale 0.5 it is
                // 500x250, and Math.round turns fractional sizes into whole pixels.
                float width = (float) (mSurface.getSurfaceData().getPageDetails().getWidth() * mScaleFactorMain);
                float height = (float) (mSurface.getSurfaceData().getPageDetails().getHeight() * mScaleFactorMain);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(Math.round(width), Math.round(height));
                productOverlayImageView.setLayoutParams(layoutParams);
                if (mProductOverlayLandscape != null && !mProductOverlayLandscape.isEmpty()) {
                    // When the image loads, completion is forwarded to the caller. A load failure
                    // is reported as a non-fatal surfaceViewerError wrapping the exception
                    // message, so completion is never sent on that path.
                    PicassoWrapper.getInstance(getContext()).load(mProductOverlayLandscape).into(productOverlayImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            if (surfaceEditorEventsHandler != null) {
                                surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (surfaceEditorEventsHandler != null) {
                                surfaceEditorEventsHandler.surfaceViewerError(new InvalidProjectDataException(e.getMessage()), false);
                            }
                        }
                    });
                    // The ImageView is added straight after the load is requested, so it sits in
                    // the container before the image arrives.
                    mRenderContainer.addView(productOverlayImageView);
                }
                // Runs after rendering, when the surface and view model are in place for the
                // option lookup.
                updateAddressDesignButtonVisibility();
                // Without an overlay URL the caller's completion is forwarded here.
                if ((mProductOverlayLandscape == null || mProductOverlayLandscape.isEmpty())
                        && surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.renderSurfaceViewerComplete();
                }
            }

            @Override
            public void surfaceViewerError(InvalidProjectDataException exception, boolean isFatal) {
                if (surfaceEditorEventsHandler != null) {
                    surfaceEditorEventsHandler.surfaceViewerError(exception, isFatal);
                }
            }
        };

        // API levels above M, meaning N and later, use the standard render path; M and below use
        // renderSurfaceEditorExperimental. Both receive the wrapping handler.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M)
            super.renderSurfaceEditor(surface, sku, disposables, productBuilderViewModel, textEditorViewModel, customEventsHandler);
        else
            super.renderSurfaceEditorExperimental(surface, sku, disposables, productBuilderViewModel, textEditorViewModel, customEventsHandler);
    }

    /**
     * The factory calls this right after inflation; the value takes effect on the next button
     * click, because each dialog is built on click.
     */
    public void setOnDesignAssetSelectedListener(ReturnAddressDesignsDialog.OnDesignAssetSelectedBroadcaster listener) {
        mOnDesignAssetSelectedListener = listener;
    }
}
