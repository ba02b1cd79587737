/*
 * Extends the read-only surface viewer so the surface can be edited in place: text layers get
 * editable text views, and photo layers get image views that accept dragged photos and open an
 * image editor on tap. A render call stores the two view models and a fresh layer-to-view map,
 * then hands off to the viewer's rendering, whose text and photo hooks are overridden here to
 * build those views. Before a save, prepareSurfaceForSave walks the map and turns each laid-out
 * text view back into positioned lines in its text layer, one recursive step per line. A flag
 * shared with the tap handler lets only one image editor be opening at a time.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.common.InvalidProjectDataException;
import com.branetec.mobile.library.builder.common.PhotoDragManager;
import com.branetec.mobile.library.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.UserImageView;
import com.branetec.mobile.library.builder.ui.phototray.PhotoDragListener;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.Surface;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This extended subclass of SurfaceViewer allows editing of images, text etc directly in the view. It adds support
 * for working directly with the data model, e.g. saving new text to a TextLayerItem
 */
public abstract class SurfaceEditor extends SurfaceViewer {

    /**
     * Supplies the SKU, the design and the foil option; it is assigned in either render method, so
     * the calls that read it need a render first.
     */
    protected ProductBuilderViewModel mViewModel;
    protected TextEditorViewModel mTextEditorViewModel;
    /**
     * Maps each text layer to the view that edits it; it is replaced with an empty map on each
     * render and filled as text layers are rendered, and a photo layer is removed from it when its
     * image editor opens.
     */
    protected Map<LayerItem, View> mEditableLayerToUIViewMap;
    /**
     * Given to each new image view at setup, and read again at drop time by that view's drag
     * listener.
     */
    private PhotoDragListener.PhotoDropEvent mPhotoDropEvent;
    public static final String EMPTY_RETURN_ADDR_TAG = "EMPTY_RETURN_ADDR_TAG";
    /**
     * Set from the moment an image editor is requested until its dialog reports back, so a second
     * tap in between opens nothing.
     */
    private boolean mImageEditorOpening = false;

    public SurfaceEditor(Context context) {
        super(context);
    }

    public SurfaceEditor(Context context, AttributeSet attrs) {
        // Passes a default style attribute of 0.
        super(context, attrs, 0);
    }

    public SurfaceEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Writes one debug log entry with the font metrics, view sizes and measured width for a single
     * line. Values labelled real pixels are the view values divided by mScaleFactorMain, which
     * turns them back into surface units; at scale 2 a 40 px line height logs as 20. layerIndex is
     * also used as the layout line index for getLineWidth.
     */
    private void logTextDebugInfo(TextLayerItem t, TextView editText, List<String> linesOfText, String line, float heightOfAllLinesOfText, float widthOfTextOnThisLine, TextPaint tp, int layerIndex) {
        Rect bounds = new Rect();
        tp.getTextBounds(line, 0, line.length(), bounds);
        Logger.d("FontData text: " + line + ", text width in pixels: " + widthOfTextOnThisLine / mScaleFactorMain);

        Layout layout = editText.getLayout();
        float letterSpacing = tp.getLetterSpacing();

        String aName;
        // A layer without a font asset is logged with the name unknown.
        if (t.getFontAsset() != null) {
            aName = t.getFontAsset().getName();
        } else {
            aName = "unknown";
        }

        String s = "FontData, text: " + line +
                ", font: " + aName +
                ", pointSize: " + t.getContent().getUserData().getFontSize() +
                ", ascent: " + editText.getPaint().getFontMetrics().ascent +
                ", descent: " + editText.getPaint().getFontMetrics().descent +
                ", bottom: " + editText.getPaint().getFontMetrics().bottom +
                ", top: " + editText.getPaint().getFontMetrics().top +
                ", leading: " + editText.getPaint().getFontMetrics().leading +
                ", lineHeight: " + editText.getLineHeight() +
                ", lineHeight real pixels: " + (float) editText.getLineHeight() / mScaleFactorMain +
                ", baseline: " + editText.getBaseline() +
                ", baselineShift: " + tp.baselineShift +
                ", lineSpacingExtra: " + editText.getLineSpacingExtra() +
                ", lineSpacingMultiplier: " + editText.getLineSpacingMultiplier() +
                ", textSize: " + editText.getTextSize() +
                ", textSize real pixels: " + editText.getTextSize() / mScaleFactorMain +
                ", measuredWidth: " + editText.getMeasuredWidth() +
                ", measuredHeight: " + editText.getMeasuredHeight() +
                ", boundsLeft: " + bounds.left +
                ", boundsRight: " + bounds.right +
                ", boundsTop: " + bounds.top +
                ", boundsBottom: " + bounds.bottom +
                ", boundsWidth: " + bounds.width() +
                ", boundsHeight: " + bounds.height() +
                ", paintTextSize: " + tp.getTextSize() +
                ", textBoxWidth: " + editText.getWidth() +
                ", textBoxWidth real pixels: " + (float)editText.getWidth() / mScaleFactorMain +
                ", textBoxHeight: " + editText.getHeight() +
                ", textBoxHeight real pixels: " + (float)editText.getHeight() / mScaleFactorMain +
                ", textLines: " + linesOfText.size() +
                ", totalTextHeight: " + heightOfAllLinesOfText +
                ", totalTextHeight real pixels: " + heightOfAllLinesOfText / mScaleFactorMain +
                ", letterSpacing: " + letterSpacing +
                ", textScale: " + editText.getTextScaleX() +
                ", paintMeasuredTextWidth: " + widthOfTextOnThisLine +
                ", paintMeasuredTextWidth real pixels: " + widthOfTextOnThisLine / mScaleFactorMain +
                ", layout.getLineWidth: " + layout.getLineWidth(layerIndex) +
                ", layout.getLineWidth real pixels: " + layout.getLineWidth(layerIndex) / mScaleFactorMain;

        Logger.d(s);
    }

    private void saveTextIntoLayer(TextLayerItem t, TextView textView) {
        Logger.d("textView.isLaidOut=" + textView.isLaidOut() + ", textView.getWidth()=" + textView.getWidth()+ ", textView.getHeight()=" + textView.getHeight());

        // Before layout the view has no width, baseline or line breaks, so the layer is left
        // unchanged and keeps its earlier lines.
        if (!textView.isLaidOut()) {
            return;
        }

        // Existing lines are cleared first because the recursive step only appends, so saving
        // twice would otherwise add every line a second time.
        t.getContent().getUserData().setLinesOfText(new ArrayList<>());

        List<String> lines = BuilderUtils.getLinesFromTextView(textView);
        saveTextLinesIntoLayer(t, textView, lines, 0f, 0);
    }

    /**
     * Appends one LineOfText for lines[layerIndex], then recurses with that line's y as lastLine,
     * so each line is placed relative to the one above. Positions are worked out in view pixels
     * and divided by mScaleFactorMain to get surface units. There is one call per line plus a
     * final one; an empty list returns at once and adds nothing.
     */
    private void saveTextLinesIntoLayer(TextLayerItem t, TextView textView, List<String> lines, float lastLine, int layerIndex) {
        if (layerIndex == lines.size()) {
            return; // end of recursion if it was the last line
        }

        int textViewAlignment = t.getHorizontalAlignment();
        int textViewVerticalAlignment = t.getVerticalAlignment();
        String line = lines.get(layerIndex);

        // The view is measured again against the layer before its measured height is read as the
        // height of the whole text block.
        UserTextView.measureTextView(t, textView, mScaleFactorMain);
        float heightOfAllLinesOfText = textView.getMeasuredHeight();

        TextPaint tp = textView.getPaint();
        // Width of this line alone in view pixels, used to offset it inside the box for center and
        // right alignment.
        float widthOfTextOnThisLine = tp.measureText(line, 0, line.length());

        logTextDebugInfo(t, textView, lines, line, heightOfAllLinesOfText, widthOfTextOnThisLine, tp, layerIndex);

        Container c = t.getContainer();

        // adjust x coordinate for left, center, and right alignment
        float lineX = 0;
        // Example for center: a 300 px box and a 200 px line at scale 2 give (300 - 200) * 0.5 / 2
        // = 25 units, and right alignment gives 50. Any alignment value other than these three
        // cases leaves x at 0.
        switch (textViewAlignment) {
            case Gravity.LEFT:
                // left alignment
                lineX = 0;
                break;
            case Gravity.CENTER_HORIZONTAL:
                // center alignment
                lineX = (float) ((textView.getWidth() - widthOfTextOnThisLine) * 0.5 / mScaleFactorMain);
                break;
            case Gravity.END:
                // right alignment
                lineX = (float) ((textView.getWidth() - widthOfTextOnThisLine) / mScaleFactorMain);
                break;
        }

        // adjust y coordinate for the top, center, and bottom alignment
        float lineY = 0;
        // Vertical alignments not listed fall to the default branch and are placed as top. In
        // every branch a lastLine above 0 marks a following line, placed one line height minus the
        // font leading below the previous line; the first call passes 0.
        switch (textViewVerticalAlignment) {
            case Gravity.TOP:
            default:
                // top alignment
                // first line is placed on the baseline, next line y will be lastLine+lineHeight
                if (lastLine > 0) {
                    lineY = lastLine + (float) ((textView.getLineHeight() - textView.getPaint().getFontMetrics().leading) / mScaleFactorMain);
                } else {
                    // Example: a 30 px baseline at scale 2 puts the first line at y 15.
                    lineY = (float) (textView.getBaseline() / mScaleFactorMain) + lastLine;
                }
                break;
            case Gravity.CENTER_VERTICAL:
                // center alignment
                // if multiple lines of text, y is lastLine+lineHeight
                // for the first line, y is the baseline of the text centered in the container
                if (lastLine > 0) {
                    lineY = lastLine + (float) ((textView.getLineHeight() - textView.getPaint().getFontMetrics().leading) / mScaleFactorMain);
                } else {
                    // Example: a container 100 units high is 200 px at scale 2; with an 80 px text
                    // block, (200 - 80) * 0.5 = 60 px of space above, plus a 30 px baseline gives
                    // 90 px, which divided by 2 is 45. A following line with a 40 px line height
                    // and no leading then lands at 45 + 20 = 65.
                    lineY = (float) ((c.getHeight() * mScaleFactorMain - heightOfAllLinesOfText) * 0.5);
                    lineY = lineY + textView.getBaseline();
                    lineY = (float) ((double) lineY / mScaleFactorMain) + lastLine;
                }
                break;
            case Gravity.BOTTOM:
                // bottom alignment
                // if more than one line of text, y is lastLine+lineHeight
                // for the first line, y is the bottom of the container minus heightOfAllLinesOfText, plus the baseline
                if (lastLine > 0) {
                    lineY = lastLine + (float) ((textView.getLineHeight() - textView.getPaint().getFontMetrics().leading) / mScaleFactorMain);
                } else {
                    // Example: a 100 unit container and an 80 px block at scale 2 leave 100 - 40 =
                    // 60 units above the block, and a 15 unit baseline puts the first line at 75.
                    lineY = (float) ((c.getHeight() * mScaleFactorMain - heightOfAllLinesOfText) / mScaleFactorMain);
                    lineY = lineY + (float) (textView.getBaseline() / mScaleFactorMain + lastLine);
                }
                break;
        }
        LineOfText lineOfText = new LineOfText();
        // Rounding and clamping at 0 keep a line wider than its box, or a block taller than its
        // container, from getting a negative coordinate.
        lineOfText.setX(Math.max(Math.round(lineX), 0));
        lineOfText.setY(Math.max(Math.round(lineY), 0));
        lineOfText.setText(line);

        // user line feed is set for every line except the last one
        boolean userLineFeed = true;
        // Every line except the last is marked with a line feed; a single line gets false.
        if (layerIndex < lines.size() - 1) {
            userLineFeed = true;
        } else {
            userLineFeed = false;
        }
        lineOfText.setUserLineFeed(userLineFeed);

        // add the lineOfText into the text layer
        t.getContent().getUserData().addLineOfText(lineOfText);

        saveTextLinesIntoLayer(t, textView, lines, lineY, layerIndex + 1);
    }

    /**
     * Create text view needed to show the empty text message in the text layer.
     *
     * @param layerItem to use to position text view.
     */
    protected void createEmptyTextTextView(TextLayerItem layerItem) {
        // Only an empty layer gets the placeholder; it takes the layer's layout bounds and is
        // added after the text view, so it draws above it.
        if (layerItem.isEmpty()) {
            TextView textView = new TextView(getContext());
            setLayoutParams(textView, layerItem);
            textView.setText(getResources().getString(R.string.empty_text));
            // A font color string on the layer is parsed with Color.parseColor, which throws
            // IllegalArgumentException on a format it cannot read; with no color set the
            // placeholder is black.
            if (!TextUtils.isEmpty(layerItem.getContent().getUserData().getFontColor()))
                textView.setTextColor(Color.parseColor(layerItem.getContent().getUserData().getFontColor()));
            else {
                textView.setTextColor(Color.BLACK);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(FontUtils.getBranetecFont(getContext()));
            adjustFontSizeIfTooBigForPlaceHolderText(layerItem, textView);
            mRenderContainer.addView(textView);
            // Applies the first visibility from the layer's current empty state.
            showEmptyTextMessageIfNeeded(layerItem, textView);
        }
    }

    /**
     * A null view is ignored; otherwise the view is shown while the layer is empty and set to
     * GONE, so it takes no space, once the layer has text.
     */
    protected void showEmptyTextMessageIfNeeded(TextLayerItem layerItem, TextView emptyTextView) {
        if (emptyTextView != null) {
            if (layerItem.isEmpty()) {
                emptyTextView.setVisibility(VISIBLE);
            } else {
                emptyTextView.setVisibility(GONE);
            }

        }
    }

    /**
     * Same rule as the empty text message, keyed on whether the layer's return address is empty.
     */
    protected void showEmptyReturnAddressMessageIfNeeded(TextLayerItem layerItem, TextView emptyTextView) {
        if (emptyTextView != null) {
            if (layerItem.isReturnAddressEmpty()) {
                emptyTextView.setVisibility(VISIBLE);
            } else {
                emptyTextView.setVisibility(GONE);
            }

        }
    }

    /**
     * Creates an editable user text view that will be used on the surface.
     *
     * @param textLayerItem used to create the user text view
     */
    protected UserTextView createUserTextView(final TextLayerItem textLayerItem) {
        // The foil texture stays null when there is no foil option, and the text view is then
        // created without one.
        String foilTexture = null;
        CommerceOption foilCommerceOption = getFoilCommerceOption();
        if (null != foilCommerceOption) {
            // extract foil texture
            foilTexture = foilCommerceOption.getAttributes().getTextureIcon();
        }

        return EditableUserTextView.createInstance(textLayerItem, foilTexture, false, com.branetec.mobile.library.builder.util.FontUtils.getPrintResolutionFromSku(mSku), mScaleFactorMain, mViewModel, mTextEditorViewModel, mDisposables, this.getContext());


    }

    /**
     * Updates the layer item after a photo has been dropped on the user image.<br>
     *
     * @param uiv          the UserImageView that contains the photo image
     * @param builderPhoto the photo that was dropped
     * @param layerItem    the layer item associated with the user image
     */
    protected void onUserImageDropped(final UserImageView uiv, IBuilderPhoto builderPhoto, LayerItem layerItem) {

        // remove the "reportingMediaSource" metadata
        CProjectUtil.removeMetadataInList(layerItem.getLayerMetadata(), "Reporting", "reportingMediaSource");

        // reset the photo rotation
        if (layerItem.getContent() != null && layerItem.getContent().getUserData() != null) {
            // Reset only when the layer has content with user data; without them the call goes
            // straight on to verifyImage.
            layerItem.getContent().getUserData().setRotation(0L);
        }
        verifyImage(builderPhoto, layerItem);

    }

    /**
     * Saves the current text of the editable text views into their text layer items.
     */
    public void prepareSurfaceForSave() {
        // Does nothing before the first render, while the map is still null. Only text layers
        // whose view is a TextView are rewritten from their view; other entries are skipped.
        if (mEditableLayerToUIViewMap != null) {
            for (Map.Entry<LayerItem, View> layerItemViewEntry : mEditableLayerToUIViewMap.entrySet()) {
                LayerItem layerItem = layerItemViewEntry.getKey();
                View view = layerItemViewEntry.getValue();
                // The type check comes before the cast, so only text layers are treated as
                // TextLayerItem.
                if (layerItem.getType().equals("text") && view instanceof TextView) {
                    TextView textView = (TextView) view;
                    saveTextIntoLayer((TextLayerItem) layerItem, textView);
                }
            }
        }
    }

    /**
     * Renders the SurfaceViewer on the canvas.
     *
     * @param surface                    The surface to render.
     * @param skuInfo                    The SKU information of the surface.
     * @param disposables                Disposable passed on to the surface viewer
     * @param productBuilderViewModel    The product builder view model
     * @param textEditorViewModel        The text editor view model
     * @param surfaceViewerEventsHandler Event call back, used by viewer to communicate to activity (via the view model)
     */
    public void renderSurfaceEditor(@NonNull Surface surface, @NonNull SKUInfo skuInfo, CompositeDisposable disposables, ProductBuilderViewModel productBuilderViewModel, TextEditorViewModel textEditorViewModel, final SurfaceViewerEventsHandler surfaceViewerEventsHandler) {

        Logger.d("Start rendering of surface editor view");
        // The view models and the new empty map are set before rendering starts, because the
        // overridden text and photo hooks and getFoilCommerceOption read them.
        mViewModel = productBuilderViewModel;
        mTextEditorViewModel = textEditorViewModel;
        mEditableLayerToUIViewMap = new ArrayMap<>();
        mSurface = surface;


        // create surface viewer
        super.renderSurfaceViewer(surface, skuInfo, disposables, surfaceViewerEventsHandler);
    }

    /**
     * Renders the SurfaceViewer on the canvas.
     *
     * @param surface                    The surface to render.
     * @param skuInfo                    The SKU information of the surface.
     * @param disposables                Disposable passed on to the surface viewer
     * @param productBuilderViewModel    The product builder view model
     * @param textEditorViewModel        The text editor view model
     * @param surfaceViewerEventsHandler Event call back, used by viewer to communicate to activity (via the view model)
     */
    public void renderSurfaceEditorExperimental(@NonNull Surface surface, @NonNull SKUInfo skuInfo, CompositeDisposable disposables, ProductBuilderViewModel productBuilderViewModel, TextEditorViewModel textEditorViewModel, final SurfaceViewerEventsHandler surfaceViewerEventsHandler) {

        Logger.d("Start rendering of surface editor view");
        // Same setup as renderSurfaceEditor; only the viewer render method it calls is different.
        mViewModel = productBuilderViewModel;
        mTextEditorViewModel = textEditorViewModel;
        mEditableLayerToUIViewMap = new ArrayMap<>();
        mSurface = surface;


        // create surface viewer
        super.renderSurfaceViewerExperimental(surface, skuInfo, disposables, surfaceViewerEventsHandler);
    }

    @Override
    public CommerceOption getFoilCommerceOption() {
        // Needs a prior render call, which is what assigns mViewModel.
        return mViewModel.getFoilCommerceOption();
    }

    @Override
    protected void renderUserImage(PhotoLayerItem layerItem) {

        // Finds the image view made in setupUserPhotoViews by its tag, the layer's string form
        // plus userImageView, so that setup must already have run for this layer.
        final UserImageView uiv = this.mRenderContainer.findViewWithTag(layerItem + "userImageView");
        IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);

        uiv.fetchImage(uiv, builderPhoto);
        verifyImage(builderPhoto, layerItem);
    }

    @Override
    protected void renderUserText(TextLayerItem textLayerItem) {
        // Order matters: the view is added and put in the map before its font download is queued
        // in mDataDownloadObservables, and the empty-text placeholder is added last so it sits
        // above the text view.
        UserTextView textView = this.createUserTextView(textLayerItem);
        setTextEditBackground(textView);
        setLayoutParams(textView, textLayerItem);
        mRenderContainer.addView(textView);
        // This entry is what lets prepareSurfaceForSave find the view later.
        mEditableLayerToUIViewMap.put(textLayerItem, textView);
        mDataDownloadObservables.add(downloadAndApplyTextFont(textView, textLayerItem));
        createEmptyTextTextView(textLayerItem);
    }

    public void setPhotoDropEvent(PhotoDragListener.PhotoDropEvent photoDropEvent) {
        this.mPhotoDropEvent = photoDropEvent;
    }

    protected void setTextEditBackground(UserTextView userTextView) {
        // A light surface gets the dark border and a dark surface the light one, so the edit frame
        // stays visible.
        boolean lightBackground = isBackgroundColorLight();
        if (lightBackground) {
            userTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.builder_text_border_dark));
        } else {
            userTextView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.builder_text_border_light));
        }
    }

    protected boolean isBackgroundColorLight() {
        boolean lightBackground = false;
        // Any exception from the check is reported and the background is treated as dark.
        try {
            lightBackground = BuilderHelper.isBackgroundLightColor(mSurface, mViewModel.getDesign());
        } catch (Exception e) {
            SplunkReporter.getInstance().reportError(getContext(), "BackgroundColorCheckError", e, null);
        }
        return lightBackground;
    }

    @Override
    protected void setupUserPhotoViews(final PhotoLayerItem layerItem) {


        // A layer marked inactive gets no views; a null active flag counts as active.
        if (layerItem.isActive() != null && !layerItem.isActive()) {
            return;
        }
        // place holder text at the right position and size
        final TextView userPhotoText = new TextView(getContext());
        setLayoutParams(userPhotoText, layerItem);
        userPhotoText.setText(this.getResources().getString(R.string.sfb_user_image_text));
        userPhotoText.setTextColor(ContextCompat.getColor(this.getContext(), R.color.sfb_text_white));
        userPhotoText.setGravity(Gravity.CENTER);
        userPhotoText.setTypeface(FontUtils.getBranetecFont(getContext()));
        adjustFontSizeIfTooBigForPlaceHolderText(layerItem, userPhotoText);

        final ProgressBar imgLoadProgressSpinner = getProgressBar(layerItem);


        IBuilderPhoto builderPhoto = BuilderUtils.getPhotoFromLayer(layerItem);

        // The resolution limits and the tracking SKU value are read once here and passed to the
        // image view.
        final int IMAGE_RESOLUTION = mSku.getAttributes().getPrintResolution();
        final int MIN_IMAGE_RESOLUTION = mSku.getAttributes().getMinimumResolution();
        final String sku = TrackingUtil.getProductVariableFromSku(mSku);

        final UserImageView uiv = new UserImageView(getContext(), mScaleFactorMain, layerItem, IMAGE_RESOLUTION, MIN_IMAGE_RESOLUTION, sku,mDisposables, new  UserImageView.UserImageEventsHandler() {

            @Override
            public void loadImageComplete() {
                imgLoadProgressSpinner.setVisibility(View.GONE);
                userPhotoText.setVisibility(View.GONE);
            }

            @Override
            public void loadImageFailed(String errorMsg, UserImageView userImageView, IBuilderPhoto builderPhoto) {
                // A failed load shows the missing-photo image, and the error is reported only when
                // an events handler is set.
                imgLoadProgressSpinner.setVisibility(View.GONE);
                userImageView.showErrorImage(ContextCompat.getDrawable(SurfaceEditor.this.getContext(), R.drawable.missingphoto_printsbuilder));
                if (mSurfaceViewerEventsHandler != null) {
                    mSurfaceViewerEventsHandler.imageLoadError(errorMsg, builderPhoto);
                }
            }

            @Override
            public void loadImageStarted() {
                imgLoadProgressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void userImageClick(final UserImageView userImageView) {
                // Launch the image editor
                if (userImageView.getImage() != null && !SurfaceEditor.isImageEditorOpening(SurfaceEditor.this)) {
                    SurfaceEditor.setImageEditorOpening(SurfaceEditor.this, true);
                    // The layer leaves the editable map while its editor is open.
                    mEditableLayerToUIViewMap.remove(layerItem);
                    ImageEditorDialogFragment imageEditorDialogFragment = ImageEditorDialogFragment.createInstance(layerItem, mViewModel.getSku());
                    imageEditorDialogFragment.setDialogStatusListener(() -> {
                        SurfaceEditor.setImageEditorOpening(SurfaceEditor.this, false);
                    });

                    // Needs the view's context to be a ProductBuilderActivity; with any other
                    // context this cast throws ClassCastException.
                    imageEditorDialogFragment.show(((ProductBuilderActivity) getContext()).getSupportFragmentManager(), "imageEditorDialog");
                }
            }
        });

        // The placeholder text holds the image view as its tag, and the image view holds the
        // lookup tag that renderUserImage searches for.
        userPhotoText.setTag(uiv);
        uiv.setTag(layerItem + "userImageView");
        uiv.setPhotoDropEvent(mPhotoDropEvent);
        // The listener reads mPhotoDropEvent at drop time, so a later setPhotoDropEvent call still
        // reaches drops on this view, and while it is null a drop is ignored.
        uiv.setOnDragListener(new PhotoDragListener(new PhotoDragListener.PhotoDropEvent() {
            @Override
            public void onImageDropped(PhotoDragManager photoDragManager) {
                if (SurfaceEditor.getPhotoDropEvent(SurfaceEditor.this) != null) {
                    SurfaceEditor.getPhotoDropEvent(SurfaceEditor.this).onImageDropped(photoDragManager);
                }
            }

            @Override
            public void onImageDropError(InvalidProjectDataException e) {
                mSurfaceViewerEventsHandler.surfaceViewerError(e, false);
            }

            @Override
            public void onImageLoadStarted(PhotoDragManager builderPhotoDragManager) {
                // When a dropped photo starts loading, the layer is reset through
                // onUserImageDropped and the placeholder gives way to the spinner.
                onUserImageDropped(uiv, builderPhotoDragManager.getSourceViewPhoto(), layerItem);
                userPhotoText.setVisibility(View.GONE);
                imgLoadProgressSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onImageLoadCompleted() {
                imgLoadProgressSpinner.setVisibility(View.GONE);

            }
        }));

        setLayoutParams(uiv, layerItem);

        // the placeholder text is added above the user image view
        mRenderContainer.addView(uiv);
        mRenderContainer.addView(userPhotoText);

        ImageView lowResImageViewWarning = createLowResImageViewWarning(layerItem);
        uiv.setLowResView(lowResImageViewWarning);

        // show the placeholder text when there is no photo, otherwise show the loading spinner
        if (builderPhoto == null) {
            userPhotoText.setVisibility(View.VISIBLE);
            uiv.setBackgroundColor(ContextCompat.getColor(this.getContext(), R.color.sfb_photo_container_default));
        } else {
            userPhotoText.setVisibility(View.GONE);
            // With a photo present, the spinner runs until loadImageComplete or loadImageFailed
            // hides it.
            imgLoadProgressSpinner.setVisibility(View.VISIBLE);
            uiv.setBackground(ContextCompat.getDrawable(this.getContext(), R.drawable.ic_branetec_placeholder_new));
        }

        renderUserImageBorder(layerItem);
    }

    /**
     * Static accessors over the private fields, used by the anonymous handlers in
     * setupUserPhotoViews.
     */
    static void setImageEditorOpening(SurfaceEditor surfaceEditor, boolean opening) {
        surfaceEditor.mImageEditorOpening = opening;
    }

    static boolean isImageEditorOpening(SurfaceEditor surfaceEditor) {
        return surfaceEditor.mImageEditorOpening;
    }

    static PhotoDragListener.PhotoDropEvent getPhotoDropEvent(SurfaceEditor surfaceEditor) {
        return surfaceEditor.mPhotoDropEvent;
    }

}
