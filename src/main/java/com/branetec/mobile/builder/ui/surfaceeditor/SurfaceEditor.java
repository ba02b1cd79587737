/*
 * Android view that renders a product surface through the SurfaceViewer base and then makes its
 * photo and text layers editable. Rendering starts at renderSurfaceEditor or its experimental
 * variant. Each stores the view models and a fresh layer-to-view map, then hands off to the base
 * renderer. The overridden hooks build placeholder text, image views with drag-and-drop and
 * tap-to-edit, and editable text views, and they register the text views in that map. Before a
 * save, prepareSurfaceForSave walks the map and turns each laid-out text view back into positioned
 * lines of text on its layer, in surface units found by dividing screen pixels by
 * mScaleFactorMain.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import c.f.a_2;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.UserImageView;
import com.branetec.mobile.builder.ui.phototray.PhotoWellDragListener;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.Container;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.Surface;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.commons.Util.FontUtils;

import f.a.u0.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extension of {@link SurfaceViewer} that adds additional user editing/overlay capabilities.
 */
public abstract class SurfaceEditor extends SurfaceViewer {

    /**
     * Tag set on the return-address placeholder view so it can be found among the render
     * container's children.
     */
    public static final String EMPTY_RETURN_ADDR_TAG = "EMPTY_RETURN_ADDR_TAG";

    /**
     * Links each editable layer to the view that shows it. It is recreated on every render, filled
     * by renderUserText and read by prepareSurfaceForSave, and stays null until a render method
     * runs.
     */
    protected Map<LayerItem, View> mEditableLayerToUIViewMap;

    /**
     * Outside listener told about image drops after this class has updated the target view; may be
     * null.
     */
    private PhotoWellDragListener.ImageDropListener mImageDropListener;

    protected ProductBuilderViewModel mViewModel;

    protected TextEditorViewModel mTextEditorViewModel;

    /**
     * True while an image editor dialog opened from a photo tap is showing; the dialog's status
     * callback clears it.
     */
    private boolean mImageEditorOpening = false;

    public SurfaceEditor(Context context) {
        super(context);
    }

    public SurfaceEditor(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Logs font metrics, bounds and widths for one line, each size also divided by
     * mScaleFactorMain to show surface units. It only writes to the logger and changes no state.
     */
    private void logTextDebugInfo(TextLayerItem textLayerItem, TextView textView, List<String> textLines, String line, float totalTextHeight, float textWidth, TextPaint paint, int textLineIndex) {
        Rect rect = new Rect();
        paint.getTextBounds(line, 0, line.length(), rect);

        Layout l = textView.getLayout();
        sLogger.debug("FontData text: " + line + ", text width in pixels: " + textWidth / mScaleFactorMain);

        float letterSpacing = 0;
        // Paint.getLetterSpacing exists only from API 21, so older devices log 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            letterSpacing = paint.getLetterSpacing();
        }

        String fontName = "unknown";
        if(textLayerItem.getFontAsset() != null) {
            fontName = textLayerItem.getFontAsset().getName();
        }

        sLogger.debug("FontData, text: "+line+", font: "+fontName+
                ", pointSize: "+textLayerItem.getContent().getUserData().getFontSize()+
                ", ascent: "+textView.getPaint().getFontMetrics().ascent+
                ", descent: "+textView.getPaint().getFontMetrics().descent+
                ", bottom: "+textView.getPaint().getFontMetrics().bottom+
                ", top: "+textView.getPaint().getFontMetrics().top+
                ", leading: "+textView.getPaint().getFontMetrics().leading+
                ", lineHeight: "+textView.getLineHeight() +
                ", lineHeight real pixels: "+textView.getLineHeight() / mScaleFactorMain +
                ", baseline: "+textView.getBaseline() +
                ", baselineShift: "+paint.baselineShift +
                ", lineSpacingExtra: "+textView.getLineSpacingExtra() +
                ", lineSpacingMultiplier: "+textView.getLineSpacingMultiplier() +
                ", textSize: "+textView.getTextSize() +
                ", textSize real pixels: "+textView.getTextSize() / mScaleFactorMain +
                ", measuredWidth: "+textView.getMeasuredWidth() +
                ", measuredHeight: "+textView.getMeasuredHeight() +
                ", boundsLeft: "+rect.left+
                ", boundsRight: "+rect.right+
                ", boundsTop: "+rect.top+
                ", boundsBottom: "+rect.bottom+
                ", boundsWidth: "+rect.width()+
                ", boundsHeight: "+rect.height() +
                ", paintTextSize: "+paint.getTextSize() +
                ", textBoxWidth: "+textView.getWidth() +
                ", textBoxWidth real pixels: "+textView.getWidth() / mScaleFactorMain +
                ", textBoxHeight: "+textView.getHeight() +
                ", textBoxHeight real pixels: "+textView.getHeight() / mScaleFactorMain +
                ", textLines: "+textLines.size() +
                ", totalTextHeight: "+totalTextHeight+
                ", totalTextHeight real pixels: "+totalTextHeight / mScaleFactorMain +
                ", letterSpacing: "+letterSpacing +
                ", textScale: "+textView.getTextScaleX() +
                ", paintMeasuredTextWidth: "+textWidth+
                ", paintMeasuredTextWidth real pixels: "+textWidth / mScaleFactorMain +
                ", layout.getLineWidth: "+l.getLineWidth(textLineIndex)+
                ", layout.getLineWidth real pixels: "+l.getLineWidth(textLineIndex) / mScaleFactorMain
        );
    }

    /**
     * Rebuilds the layer's lines of text from the view's current layout. A view that has not been
     * laid out has no reliable size or line breaks, so in that case the layer's existing lines are
     * left untouched.
     */
    private void saveTextIntoLayer(TextLayerItem textLayerItem, TextView textView) {
        sLogger.debug("textView.isLaidOut=" + textView.isLaidOut() + ", textView.getWidth()=" + textView.getWidth() + ", textView.getHeight()=" + textView.getHeight());
        if(!textView.isLaidOut()) {
            return;
        }

        // Cleared before the recursion because saveTextLinesIntoLayer only appends; without this
        // each save would add a second copy of every line.
        textLayerItem.getContent().getUserData().setLinesOfText(new ArrayList<>());

        List<String> textLines = BuilderUtils.getLinesFromTextView(textView);
        float totalTextHeight = 0;
        int textLineIndex = 0;

        saveTextLinesIntoLayer(textLayerItem, textView, textLines, totalTextHeight, textLineIndex);
    }

    /**
     * Writes one LineOfText per visual line, then calls itself for the next index until
     * textLineIndex reaches the line count. totalTextHeight carries the y of the line just
     * written, in surface units, so each call places its line relative to the one before.
     * Recursion depth equals the number of lines.
     */
    private void saveTextLinesIntoLayer(TextLayerItem textLayerItem, TextView textView, List<String> textLines, float totalTextHeight, int textLineIndex) {
        if(textLineIndex == textLines.size()) {
            return;
        }

        int horizontalAlignment = textLayerItem.getHorizontalAlignment();
        int verticalAlignment = textLayerItem.getVerticalAlignment();

        String line = textLines.get(textLineIndex);
        // Measured before getMeasuredHeight is read below; that height feeds the first-line offset
        // for bottom and center alignment.
        UserTextView.measureTextView(textLayerItem, textView, this.mScaleFactorMain);

        float totalTextHeight2 = textView.getMeasuredHeight();
        TextPaint paint = textView.getPaint();
        float textWidth = paint.measureText(line, 0, line.length());

        logTextDebugInfo(textLayerItem, textView, textLines, line, totalTextHeight2, textWidth, paint, textLineIndex);

        Container container = textLayerItem.getContainer();

        float x = 0;
        // Horizontal offset inside the text box, in surface units. Example: a 300 px wide view, a
        // 200 px line and mScaleFactorMain 2 give (300-200)/2 = 50 for END and (300-200)*0.5/2 =
        // 25 for CENTER_HORIZONTAL. Any alignment other than END or CENTER_HORIZONTAL leaves the
        // line at 0.
        switch (horizontalAlignment) {
            case Gravity.LEFT:
                x = 0;
                break;
            case Gravity.END:
                x = (float) (((float) textView.getWidth() - textWidth) / mScaleFactorMain);
                break;
            case Gravity.CENTER_HORIZONTAL:
                x = (float) (((float) textView.getWidth() - textWidth) * 0.5f / mScaleFactorMain);
                break;
            default:
                x = 0;
                break;
        }

        // The first line is placed at its baseline, every following line one line height below the previous one
        float y = 0;
        float baseline = textView.getBaseline();
        // Line advance without the font's extra leading. Example: a line height of 50 px and
        // leading of 4 px give 46 px, which is 23 surface units at scale 2.
        float lineSpacing = textView.getLineHeight() - textView.getPaint().getFontMetrics().leading;
        // Every alignment treats a later line the same way: the previous y plus one line advance.
        // Only the first line's y depends on alignment, shifted by the space left free in the
        // container.
        switch(verticalAlignment) {
            case Gravity.TOP:
                // The test is totalTextHeight > 0, so if the previous line ended up at y 0, the
                // next line is also placed with the first-line formula.
                if(totalTextHeight > 0) {
                    y = (float) (lineSpacing/mScaleFactorMain) + totalTextHeight;
                } else {
                    y = (float) (baseline/mScaleFactorMain) + totalTextHeight;
                }
                break;
            // First-line example: container height 100 units, scale 2, measured height 120 px and
            // baseline 40 px give (200-120)/2 + 40/2 = 60.
            case Gravity.BOTTOM:
                if(totalTextHeight > 0) {
                    y = (float) (lineSpacing/mScaleFactorMain) + totalTextHeight;
                } else {
                    y = (float) ((container.getHeight() * mScaleFactorMain - totalTextHeight2) / mScaleFactorMain) + (float) ((baseline/mScaleFactorMain) + totalTextHeight);
                }
                break;
            // First-line example with the same numbers: ((200-120)*0.5 + 40)/2 = 40, so half the
            // free space sits above the text.
            case Gravity.CENTER_VERTICAL:
                if(totalTextHeight > 0) {
                    y = (float) (lineSpacing/mScaleFactorMain) + totalTextHeight;
                } else {
                    y = (float) (((float) ((container.getHeight() * mScaleFactorMain - totalTextHeight2) * 0.5) + baseline) / mScaleFactorMain) + totalTextHeight;
                }
                break;
            default:
                if(totalTextHeight > 0) {
                    y = (float) (lineSpacing/mScaleFactorMain) + totalTextHeight;
                } else {
                    y = (float) (baseline/mScaleFactorMain) + totalTextHeight;
                }
        }

        LineOfText lineOfText = new LineOfText();
        // Rounded to whole units and clamped so no line gets a negative coordinate; for example,
        // an x of -3.4 is stored as 0.
        lineOfText.setX(Math.max(Math.round(x), 0));
        lineOfText.setY(Math.max(Math.round(y), 0));
        lineOfText.setText(line);

        textLayerItem.getContent().getUserData().addLineOfText(lineOfText);

        // The y just computed becomes the reference point for the next line.
        totalTextHeight = y;
        saveTextLinesIntoLayer(textLayerItem, textView, textLines, totalTextHeight, textLineIndex + 1);
    }

    /**
     * Adds a centred help message over a return-address box and ignores other text layers. Whether
     * the message shows is decided at the end by whether the address is empty.
     */
    protected void createEmptyReturnAddressTextView(TextLayerItem textLayerItem) {
        if (textLayerItem.isReturnAddressTextBox()) {
            TextView textView = new TextView(getContext());
            setLayoutParams(textView, textLayerItem);
            textView.setText(getResources().getString(R.string.envelope_help_message));

            if(!TextUtils.isEmpty(textLayerItem.getContent().getUserData().getFontColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // an empty or null colour falls back to black.
                textView.setTextColor(Color.parseColor(textLayerItem.getContent().getUserData().getFontColor()));
            } else {
                textView.setTextColor(Color.BLACK);
            }

            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(FontUtils.getBranetecFont(getContext()));

            // Called after the text and typeface are set, since those determine how large the
            // placeholder text turns out.
            adjustFontSizeIfTooBigForPlaceHolderText(textLayerItem, textView);
            textView.setTag(EMPTY_RETURN_ADDR_TAG);

            // Added to the container first; showEmptyReturnAddressMessageIfNeeded then only
            // toggles its visibility.
            mRenderContainer.addView(textView);
            showEmptyReturnAddressMessageIfNeeded(textLayerItem, textView);
        }
    }

    /**
     * Creates a user text view that can be further customized by subclasses if needed.
     *
     * @param textLayerItem Text layer item used to initialize the new view
     * @return UserTextView instance
     */
    protected UserTextView createUserTextView(TextLayerItem textLayerItem) {
        // The foil texture icon is passed only when the view model reports a foil option,
        // otherwise null. Print resolution comes from the current SKU.
        return EditableUserTextView.createInstance(
            textLayerItem,
            getFoilCommerceOption() != null ? getFoilCommerceOption().getAttributes().getTextureIcon() : null,
            com.branetec.mobile.builder.util.FontUtils.getPrintResolutionFromSku(mSku),
            mScaleFactorMain,
            mViewModel,
            mTextEditorViewModel,
            mDisposables,
            getContext()
        );
    }

    @Override
    public CommerceOption getFoilCommerceOption() {
        // Reads mViewModel, which only the render methods set, so this must not be called before
        // rendering starts.
        return mViewModel.getFoilCommerceOption();
    }

    /**
     * Hook method that can be overridden by subclasses. Called when a new user image has been
     * dropped.
     * @param photo The photo that was dropped
     * @param layerItem The layer item that the photo was dropped upon
     */
    protected void onUserImageDropped(UserImageView userImageView, IBuilderPhoto photo, LayerItem layerItem) {
        // Rotation is reset to 0 only when the layer has content with user data; otherwise the
        // layer is left as it is.
        if (layerItem.getContent() != null && layerItem.getContent().getUserData() != null) {
            layerItem.getContent().getUserData().setRotation(0l);
        }
    }

    /**
     * Updates all the user text layer items in the current surface where the content layoutUserData is
     * now derived from the text layoutUserData on screen.
     */
    public void prepareSurfaceForSave() {
        // Nothing has been rendered yet, so there are no editable views to read from.
        if(mEditableLayerToUIViewMap == null) {
            return;
        }

        for(Map.Entry<LayerItem, View> e : mEditableLayerToUIViewMap.entrySet()) {
            LayerItem layerItem = e.getKey();
            View view = e.getValue();

            // Only "text" layers shown by a TextView are converted; any other entry is skipped.
            if(layerItem.getType().equals("text") && view instanceof TextView) {
                TextView textView = (TextView)view;
                saveTextIntoLayer((TextLayerItem)layerItem, textView);
            }
        }
    }

    /**
     * Sets the view models and a new empty map before the base class renders, because the hooks
     * below read mViewModel, mTextEditorViewModel and the map. Calling again discards the previous
     * map.
     */
    public void renderSurfaceEditor(@NonNull Surface surface, @NonNull SKUInfo sku, b_2 disposables,
                                    ProductBuilderViewModel builderViewModel, TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        sLogger.debug("Start rendering of surface editor view");
        mViewModel = builderViewModel;
        mTextEditorViewModel = textEditorViewModel;
        mEditableLayerToUIViewMap = new a_2<>();

        mSurface = surface;
        super.renderSurfaceViewer(surface, sku, disposables, surfaceViewerEventsHandler);
    }

    /**
     * Same preparation as renderSurfaceEditor, but hands off to the experimental base render path.
     */
    public void renderSurfaceEditorExperimental(@NonNull Surface surface, @NonNull SKUInfo sku, b_2 disposables,
                                    ProductBuilderViewModel builderViewModel, TextEditorViewModel textEditorViewModel, SurfaceViewer.SurfaceViewerEventsHandler surfaceViewerEventsHandler) {
        sLogger.debug("Start rendering of surface editor view");
        mViewModel = builderViewModel;
        mTextEditorViewModel = textEditorViewModel;
        mEditableLayerToUIViewMap = new a_2<>();

        mSurface = surface;
        super.renderSurfaceViewerExperimental(surface, sku, disposables, surfaceViewerEventsHandler);
    }

    @Override
    protected void renderUserImage(PhotoLayerItem photoLayerItem) {

        // Relies on the tag set in setupUserPhotoViews, built from the layer's string form plus a
        // suffix. findViewWithTag returns null if no view was set up for this layer.
        UserImageView userImageView = mRenderContainer.findViewWithTag(photoLayerItem+"userImageView");

        userImageView.fetchImage(userImageView, BuilderUtils.getPhotoFromLayer(photoLayerItem));
    }

    @Override
    protected void renderUserText(TextLayerItem textLayerItem) {
        // The new view is added to the container and recorded in the map; the map entry is how
        // prepareSurfaceForSave later reads its lines back.
        UserTextView textView = createUserTextView(textLayerItem);

        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_text_border));

        setLayoutParams(textView, textLayerItem);
        mRenderContainer.addView(textView);

        mEditableLayerToUIViewMap.put(textLayerItem, textView);

        // The font download is tracked in mDataDownloadObservables rather than waited for here.
        mDataDownloadObservables.add(downloadAndApplyTextFont(textView, textLayerItem));
    }

    public void setOnImageDropListener(PhotoWellDragListener.ImageDropListener imageDropListener) {
        this.mImageDropListener = imageDropListener;
    }

    /**
     * Builds the views for one photo layer: a placeholder message, a progress spinner, and the
     * image view with drop and tap handling. A layer marked inactive gets nothing; a null active
     * flag counts as active.
     */
    @Override
    protected void setupUserPhotoViews(PhotoLayerItem photoLayerItem) {
        boolean imageActive = (photoLayerItem.isActive() == null) || (photoLayerItem.isActive());

        if (!imageActive) {
            return;
        }

        TextView textView = new TextView(getContext());
        setLayoutParams(textView, photoLayerItem);
        textView.setText(getResources().getString(R.string.sfb_user_image_text));

        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sfb_text_white));

        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(FontUtils.getBranetecFont(getContext()));

        adjustFontSizeIfTooBigForPlaceHolderText(photoLayerItem, textView);

        // Captured by the callbacks below, which show it while an image loads and hide it when
        // loading ends.
        final ProgressBar imgLoadProgressSpinner = getProgressBar(photoLayerItem);

        // setup just the user image onScreen
        IBuilderPhoto userImage = BuilderUtils.getPhotoFromLayer(photoLayerItem);

        final UserImageView userImageView = new UserImageView(getContext(), mScaleFactorMain, photoLayerItem,
                mSku.getAttributes().getPrintResolution(), mSku.getAttributes().getMinimumResolution(),
                TrackingUtil.getProductVariableFromSku(mSku), mDisposables, new UserImageView.UserImageEventsHandler() {
                    @Override
                    public void loadImageStarted() {
                        imgLoadProgressSpinner.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void loadImageComplete() {
                        // A loaded image hides the placeholder message.
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                        textView.setVisibility(View.GONE);
                    }

                    @Override
                    public void loadImageFailed(String url, UserImageView userImageView, IBuilderPhoto photo) {
                        // On failure the spinner is hidden and an error picture is shown; the
                        // events handler, if set, is told which URL and photo failed.
                        imgLoadProgressSpinner.setVisibility(View.GONE);
                        userImageView.showErrorImage(ContextCompat.getDrawable(getContext(), R.drawable.missingphoto_printsbuilder));

                        if (mSurfaceViewerEventsHandler != null) {
                            mSurfaceViewerEventsHandler.imageLoadError(url, photo);
                        }
                    }

                    @Override
                    public void userImageClick(UserImageView v) {
                        // tapping a loaded image opens the full screen editor; 'mImageEditorOpening' keeps it
                        // from being opened more than once at a time
                        if (v.getImage() != null && !mImageEditorOpening) {
                            mImageEditorOpening = true;
                            mEditableLayerToUIViewMap.remove(photoLayerItem);

                            ImageEditorDialogFragment imageEditorDialogFragment = ImageEditorDialogFragment.createInstance(photoLayerItem, mViewModel.getSku());
                            imageEditorDialogFragment.setDialogStatusListener(() -> {
                                mImageEditorOpening = false;
                            });
                            // Requires the view's context to be a ProductBuilderActivity; any
                            // other context makes this cast throw ClassCastException.
                            imageEditorDialogFragment.show(((ProductBuilderActivity) getContext()).getSupportFragmentManager(), "imageEditorDialog");
                        }
                    }
                });

        // The tag lets renderUserImage find this view later.
        userImageView.setTag(photoLayerItem+"userImageView");
        userImageView.setImageDropListener(mImageDropListener);
        // Local drop handling runs first, then the listener from setOnImageDropListener is told.
        userImageView.setOnDragListener(new PhotoWellDragListener(new PhotoWellDragListener.ImageDropListener() {
            @Override
            public void onImageDropped(View droppedView, IBuilderPhoto droppedPhoto, View dropTargetView,
                                       @Nullable IBuilderPhoto photoToReturn){
                // The hook resets the layer's rotation before the dropped photo is fetched.
                onUserImageDropped(userImageView, droppedPhoto, photoLayerItem);
                textView.setVisibility(View.GONE);

                userImageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_branetec_placeholder_new));
                imgLoadProgressSpinner.setVisibility(View.VISIBLE);
                // Clears the previous image before the dropped photo is fetched into the same
                // view.
                userImageView.resetImage();
                userImageView.fetchImage(droppedPhoto);

                if( mImageDropListener != null ) {
                    mImageDropListener.onImageDropped(droppedView, droppedPhoto, dropTargetView, photoToReturn);
                }
            }

            @Override
            public void onImageLoadStarted() {

            }

            @Override
            public void onImageLoadCompleted(){
                imgLoadProgressSpinner.setVisibility(View.GONE);
            }
        }));

        setLayoutParams(userImageView, photoLayerItem);
        mRenderContainer.addView(userImageView);
        // The placeholder text is added after the image view, so it is drawn over it.
        mRenderContainer.addView(textView);
        userImageView.setLowResView(createLowResImageViewWarning(photoLayerItem));

        // With no photo the message stays visible on a plain colour. With a photo, the spinner and
        // placeholder drawable show until loading completes.
        if (userImage == null) {
            textView.setVisibility(View.VISIBLE);
            userImageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.sfb_photo_container_default));

        } else {
            textView.setVisibility(View.GONE);
            imgLoadProgressSpinner.setVisibility(View.VISIBLE);

            userImageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_branetec_placeholder_new));
        }

        renderUserImageBorder(photoLayerItem);
    }

    /**
     * Shows the message only while the return address is empty; a null view is ignored.
     */
    protected void showEmptyReturnAddressMessageIfNeeded(TextLayerItem returnAddressTextLayerItem, TextView returnAddressTextView) {
        if (returnAddressTextView != null) {
            if (returnAddressTextLayerItem.isReturnAddressEmpty()) {
                returnAddressTextView.setVisibility(VISIBLE);
            } else {
                returnAddressTextView.setVisibility(GONE);
            }
        }
    }
}
