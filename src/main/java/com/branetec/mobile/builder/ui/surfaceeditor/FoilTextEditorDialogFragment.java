/*
 * Foil-capable variant of the text editor dialog: its color grid gets a FOIL entry next to plain
 * colors, and picking FOIL switches the text to the "PremiumUserText" content type. FOIL needs a
 * font size of at least 15 points and a font asset with premium text support; a smaller size is
 * raised to the first entry of mFontSizeList, and a wrong font is swapped for the first available
 * font, fetched asynchronously. After any such change the text is measured against the text area,
 * and on overflow the working options in mCurrentFontOptions are reset from the committed options
 * in mTextEditorData and an error is shown. Those working options are copied into mTextEditorData
 * only when the color panel's accept button is pressed. The dialog takes its view model from the
 * host activity in onCreate and casts its context to CardsBuilderActivity, so it must be hosted
 * there.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.CardsBuilderActivity;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.builder.common.ProductBuilderViewModel;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.BaseColorGridAdapter;
import com.branetec.mobile.builder.ui.FoilColorGridAdapter;
import com.branetec.mobile.builder.ui.fontpicker.FontDataSourceFactory;
import com.branetec.mobile.builder.util.FoilUtil;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;

import f.a.d1.Schedulers;
import f.a.s0.d.AndroidSchedulers;
import f.a.z0.f_2;

import java.util.Arrays;
import java.util.List;

public class FoilTextEditorDialogFragment extends TextEditorDialogFragment {

    /**
     * Tag for the warning dialog shown after the text options were changed automatically to fit
     * foil.
     */
    public static final String CHANGED_TEXT_DIALOG_TAG = "CHANGED_TEXT_DIALOG";

    /**
     * Activity-scoped view model set in onCreate; the project, SKU and commerce option map for
     * foil lookups all come from it, so it is null before onCreate.
     */
    ProductBuilderViewModel mViewModel;

    /**
     * Column count of the color grid, also given to the adapter's span lookup so both use the same
     * width.
     */
    public static final int GRID_SPAN_WIDTH = 7;


    /**
     * Passes "color" as the print color to the shared argument bundle; the layer item is assigned
     * straight to the field instead of being stored in the arguments.
     */
    public static FoilTextEditorDialogFragment createFoilTextEditorDialogFragment(TextLayerItem inTextLayerItem,
                                                                                  String inSurfaceName,
                                                                                  float inSurfaceResolution,
                                                                                  double inScaleFactorMainDpi) {
        FoilTextEditorDialogFragment lFoilTextEditorDialog = new FoilTextEditorDialogFragment();

        Bundle args = configureArgsBundle(inSurfaceName, inSurfaceResolution, inScaleFactorMainDpi, "color");
        lFoilTextEditorDialog.setArguments(args);
        lFoilTextEditorDialog.mTextLayerItem = inTextLayerItem;

        return lFoilTextEditorDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity as the scope, so this dialog shares the CardsBuilderViewModel instance
        // that the activity and its other fragments get.
        mViewModel = ViewModelProviders.of(getActivity())
                .get(CardsBuilderViewModel.class);
    }


    /**
     * Foil minimum is 15 points, inclusive: 14 fails and 15 passes. The fit checks in this class
     * use the same 15 as 15L.
     */
    private boolean isValidFontSize(long size) {
        return size >= 15;
    }


    /**
     * Foil is allowed only for font assets flagged as supporting premium text.
     */
    private boolean isValidFontType(FontDesignAsset lFontDesignAsset) {
        return lFontDesignAsset.isPremiumTextSupport();
    }


    /**
     * The shader tiles the bitmap with REPEAT in both directions, so text wider or taller than the
     * texture still gets covered. The text color is set to white, and the shader supplies the
     * visible pixels.
     */
    private void applyBitmapTextureToTextView(Bitmap textureBitmap, TextView foilTextEditorEditText) {
        foilTextEditorEditText.setLayerType(TextView.LAYER_TYPE_SOFTWARE, null);

        Shader lShader;
        Shader.TileMode lTileMode = Shader.TileMode.REPEAT;
        lShader = new BitmapShader(textureBitmap, lTileMode, lTileMode);

        foilTextEditorEditText.getPaint().setShader(lShader);
        foilTextEditorEditText.setTextColor(Color.WHITE);
    }


    /**
     * Drops every pending change, font and size included, by going back to the committed options,
     * then moves the adapter's selection back to the committed color before showing the error. The
     * first string is a fixed message; errorString is the resource text passed by the caller.
     */
    private void revertFontOptionsAndReportError(String errorString) {
        // restore the saved font options and report the error
        mCurrentFontOptions = mTextEditorData.getFontOptions();
        mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
        reportError("Text is too long for foil option.", errorString, false);
    }


    /**
     * Called only after the size or font was changed automatically and the text was found to fit.
     * It marks the options premium, applies them, then tells the user their text was adjusted.
     */
    private void applyFoilTextWithFontAdjustments() {
        mCurrentFontOptions.setContentType("PremiumUserText");
        applyTextOptions();

        showTextAdjustedDialog();
    }


    /**
     * The cast means this dialog must be shown from a CardsBuilderActivity; any other host throws
     * a ClassCastException here.
     */
    private void showTextAdjustedDialog() {
        //show warning dialog
        final BranetecDialogFragment lBranetecDialogMessage = new BranetecDialogFragment();
        lBranetecDialogMessage.setCancelable(true);
        lBranetecDialogMessage.setPrimaryButtonTextResourceId(R.string.sfb_error_dialog_button);
        lBranetecDialogMessage.setTitleTextResourceId(R.string.cards_builder_design_change_warning_title);
        lBranetecDialogMessage.setMessageTextResourceId(R.string.cards_builder_adjusted_text_for_foil);
        lBranetecDialogMessage.show(((CardsBuilderActivity) getContext()).getSupportFragmentManager(),
                CHANGED_TEXT_DIALOG_TAG);
    }


    /**
     * Overrides the parent callback with no action.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    /**
     * Overrides the parent callback with no action; of the three text callbacks only
     * afterTextChanged does any work here.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        // The parent's handling runs before the fit check, so the check sees the typeface and
        // paint it leaves on the edit text.
        super.afterTextChanged(s);

        // Check if text fits the text area
        TextPaint textPaint = new TextPaint();
        // Measures with a copy so that the fit check cannot change the paint the edit text draws
        // with.
        textPaint.set(mTextEditorEditText.getPaint());

        Typeface lTypeface = mTextEditorEditText.getTypeface();
        // Converts the 15-point foil minimum to pixels for this surface and tests whether the
        // whole text would fit at that size. Both branches set the flag, so each edit re-enables
        // or disables FOIL based on the current text.
        float lMinimumStringFontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(15L,
                this.mSurfaceResolution,
                this.mMainScaleFactor);
        if (!FontUtils.willTextFit(s.toString(), lTypeface,
                lMinimumStringFontSizeInPixels,
                getLineSpacingForFit(),
                mMainWidth,
                mMainHeight,
                textPaint)) {
            ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(false);
        } else {
            ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(true);
        }

    }


    @Override
    protected void applyColorSelection() {
        View lView = getView();
        // The preview view always gets the bundled gold texture in bold and is made visible,
        // whatever the content type; only the edit text's look depends on the branch below.
        TextView lTextView = lView.findViewById(R.id.new_custom_foil_text);


        Bitmap lGoldTextureBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gold_foil_texture);
        applyBitmapTextureToTextView(lGoldTextureBitmap, lTextView);

        // Style the text style (bold)
        Typeface lTypeface = lTextView.getTypeface();
        lTextView.setTypeface(lTypeface, Typeface.BOLD);

        lTextView.setVisibility(View.VISIBLE);

        // Only premium content loads the remote texture. For plain colors the shader is cleared
        // first so the parent's color handling draws on an untextured paint.
        if (mCurrentFontOptions.getContentType().equals("PremiumUserText")) {

            try {
                // The texture URI comes from the foil commerce option of the current SKU. Any
                // exception thrown while looking it up or parsing it lands in the catch below,
                // which falls back to plain color.
                Uri lRemoteUri = Uri.parse(FoilUtil.getFoilOptionFromProject(
                        mViewModel.getProject(),
                        mViewModel.getCommerceOptionMap().get(mViewModel.getSku())
                ).getAttributes().getTextureIcon());

                // The bitmap is loaded asynchronously and its result arrives in onSuccess or
                // onError below; the subscription is added to mDisposables with the dialog's other
                // subscriptions.
                mDisposables.b(FoilUtil.getFoilTextureBitmap(lRemoteUri, getContext())
                        .b1(Schedulers.d())
                        .G0(AndroidSchedulers.mainThread())
                        .c1(new f_2<Bitmap>() {
                            @Override
                            public void onSuccess(Bitmap textureBitmap) {
                                // Textures the edit text, shows the same bitmap in the color
                                // swatch and sets a white background so the textured text stays
                                // visible.
                                applyBitmapTextureToTextView(textureBitmap, mTextEditorEditText);
                                mColorCircleImageView.setImageBitmap(textureBitmap);
                                // Set background to white so we can see text.
                                adjustTextBackground(Color.WHITE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Same fallback as the catch below: clear the shader, run the
                                // parent's color handling through the qualified super call the
                                // anonymous class requires, and show a placeholder swatch.
                                mTextEditorEditText.getPaint().setShader(null);
                                FoilTextEditorDialogFragment.super.applyColorSelection();

                                mColorCircleImageView.setImageDrawable(
                                        getResources().getDrawable(R.drawable.placeholder, getContext().getTheme())
                                );
                            }
                        })
                );
            } catch (Throwable e) {
                // A synchronous failure gets the same plain-color fallback as an asynchronous one.
                mTextEditorEditText.getPaint().setShader(null);
                super.applyColorSelection();

                mColorCircleImageView.setImageResource(R.drawable.placeholder);
            }
        } else {
            mTextEditorEditText.getPaint().setShader(null);
            super.applyColorSelection();
        }

    }


    @Override
    protected void applyTextEditorDataChangesToLayer(final TextEditorData inTextEditorData,
                                                     final TextLayerItem inTextLayerItem) {
        // Parent changes are applied first. The foil option in the project is updated only when a
        // non-empty commerce option map exists; a null or empty map returns early.
        super.applyTextEditorDataChangesToLayer(inTextEditorData, inTextLayerItem);
        if (mViewModel.getCommerceOptionMap() == null || mViewModel.getCommerceOptionMap().isEmpty()) return;

        List<CommerceOption> commerceOptionList = mViewModel.getCommerceOptionMap().get(mViewModel.getSku());
        FoilUtil.updateFoilOptionInProject(
                mViewModel.getProject(),
                commerceOptionList
        );
    }


    @Override
    protected FontDataSourceFactory createFontDataSourceFactory() {
        // Font choices are scoped to the current SKU's id.
        return new FontDataSourceFactory(getContext(), mViewModel.getSku().get_id(), true);
    }


    @Override
    protected String[] getFontSizeArray() {
        // Foil uses its own size list; its first entry is the size that FOIL selection switches to
        // when the current size is below 15 points.
        return getResources().getStringArray(R.array.FoilTextFontSizeListArray);
    }


    @Override
    protected void setupColorSelector() {
        List<String> lColorString = Arrays.asList(getResources().getStringArray(R.array.colorListArray));

        RecyclerView lColorGrid = getView().findViewById(R.id.sfb_text_color_grid);

        // set layout manager on the color grid
        GridLayoutManager lLayoutManager = new GridLayoutManager(getContext(), GRID_SPAN_WIDTH);
        // The span lookup is built from the same GRID_SPAN_WIDTH as the manager, so the adapter's
        // span sizes match the grid.
        lLayoutManager.setSpanSizeLookup(FoilColorGridAdapter.getSpanSizeLookup(GRID_SPAN_WIDTH));

        lColorGrid.setLayoutManager(lLayoutManager);

        TextPaint textPaint = new TextPaint();
        // This copy of the paint is made once, at setup, and reused by every fit check in the
        // listener and in the posted runnable below.
        textPaint.set(mTextEditorEditText.getPaint());

        // colorAdapter is what contains the list of color swatches
        mColorAdapter = new FoilColorGridAdapter(
                getContext(),
                FoilUtil.getFoilOptionFromProject(
                        mViewModel.getProject(),
                        mViewModel.getCommerceOptionMap() == null
                                ? null
                                : mViewModel.getCommerceOptionMap().get(mViewModel.getSku())
                ),
                lColorString,
                new BaseColorGridAdapter.IColorSelectListener() {
                    @Override
                    public void onColorSelected(String lColorString) {
                        // The three FOIL checks below are separate ifs run in order, not else-ifs.
                        // Size 20 with a premium font passes the first check only. Size 12 with a
                        // premium font skips the first, raises the size in the second and
                        // fit-checks it there. Size 12 with a non-premium font gets its size
                        // raised in the second but no fit check there, and the third then fetches
                        // a new font.
                        if (lColorString.equals("FOIL")) {

                            // Check font size criteria
                            if (isValidFontSize(mCurrentFontOptions.getFontSize())
                                    && isValidFontType(mCurrentFontOptions.getFontAsset())) {
                                mCurrentFontOptions.setContentType("PremiumUserText");

                                applyTextOptions();
                            }

                            if (!isValidFontSize(mCurrentFontOptions.getFontSize())) {
                                // font size increase required. automatically update font size
                                mCurrentFontOptions.setFontSize(mFontSizeList.get(0).getSize());

                                if (isValidFontType(mCurrentFontOptions.getFontAsset())) {
                                    // check that text fits into text area
                                    Typeface lTypeface = mTextEditorEditText.getTypeface();
                                    String lString = mTextEditorEditText.getText().toString();
                                    // Measures at the newly raised size, not at the 15-point
                                    // minimum, because the raised size is what will be applied.
                                    float lMinimumStringFontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                                            FoilTextEditorDialogFragment.this.mSurfaceResolution,
                                            FoilTextEditorDialogFragment.this.mMainScaleFactor);
                                    if (!FontUtils.willTextFit(lString, lTypeface,
                                            lMinimumStringFontSizeInPixels,
                                            getLineSpacingForFit(),
                                            mMainWidth,
                                            mMainHeight,
                                            textPaint)) {
                                        // font change caused overflow, reset font options and report
                                        revertFontOptionsAndReportError(getResources().getString(R.string.cards_builder_too_long_for_foil));
                                    } else {
                                        applyFoilTextWithFontAdjustments();
                                    }
                                }
                            }

                            if (!isValidFontType(mCurrentFontOptions.getFontAsset())) {
                                // font type change required. try to automatically update font type
                                showProgress(true);

                                // Asks for the first available font for this SKU; the result
                                // arrives in the callbacks below.
                                DesignDataManager lDesignDataManager = new DesignDataManager(getContext());
                                mDisposables.b(lDesignDataManager
                                        .getFirstAvailableFont(mViewModel.getSku(), true)
                                        .b1(Schedulers.d())
                                        .G0(AndroidSchedulers.mainThread())
                                        .c1(new f_2<FontDesignAsset>() {
                                                @Override
                                                public void onSuccess(FontDesignAsset fontDesignAsset) {
                                                    // The fetched font is set before both fit checks.
                                                    // The first check may reset the size to the list's
                                                    // first entry; the second measures with that
                                                    // possibly reset size and, on overflow, reverts the
                                                    // font change as well.
                                                    mCurrentFontOptions.setFontAsset(fontDesignAsset);

                                                    // check text against new font. update font size as needed
                                                    FontDesignAsset lFontAsset = mCurrentFontOptions.getFontAsset();
                                                    String lString = mTextEditorEditText.getText().toString();

                                                    float lMinimumStringFontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                                                            FoilTextEditorDialogFragment.this.mSurfaceResolution,
                                                            FoilTextEditorDialogFragment.this.mMainScaleFactor);

                                                    // This overload measures with the font asset and a
                                                    // Context instead of the edit text's current
                                                    // Typeface, because the new font is not applied to
                                                    // the view yet.
                                                    if (!FontUtils.willTextFit(
                                                            lString,
                                                            lFontAsset,
                                                            lMinimumStringFontSizeInPixels,
                                                            getLineSpacingForFit(),
                                                            mMainWidth,
                                                            mMainHeight,
                                                            textPaint,
                                                            getContext()
                                                    )) {
                                                        // font change caused overflow, reset font size
                                                        mCurrentFontOptions.setFontSize(mFontSizeList.get(0).getSize());
                                                    }

                                                    // check text against new font size. report error and do not update if too large
                                                    lFontAsset = mCurrentFontOptions.getFontAsset();
                                                    lString = mTextEditorEditText.getText().toString();

                                                    lMinimumStringFontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(
                                                            mCurrentFontOptions.getFontSize(),
                                                            FoilTextEditorDialogFragment.this.mSurfaceResolution,
                                                            FoilTextEditorDialogFragment.this.mMainScaleFactor
                                                    );
                                                    if (!FontUtils.willTextFit(
                                                            lString,
                                                            lFontAsset,
                                                            lMinimumStringFontSizeInPixels,
                                                            getLineSpacingForFit(),
                                                            mMainWidth,
                                                            mMainHeight,
                                                            textPaint,
                                                            getContext()
                                                    )) {
                                                        revertFontOptionsAndReportError(getResources().getString(R.string.cards_builder_too_long_for_foil));
                                                    } else {
                                                        applyFoilTextWithFontAdjustments();
                                                    }

                                                    showProgress(false);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // error resetting font. restore to current font options
                                                    mCurrentFontOptions = mTextEditorData.getFontOptions();
                                                    mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
                                                    reportError("Error updating to premium text font.",
                                                            getResources().getString(R.string.cards_builder_premium_font_load_error), false);
                                                    showProgress(false);
                                                }
                                            }
                                        ));

                            }
                        } else {
                            // Apply color to text color style
                            mCurrentFontOptions.setFontColor(lColorString);
                            mCurrentFontOptions.setContentType("UserText");

                            applyTextOptions();
                        }
                    }
                });

        // Posted to the edit text's queue, so it runs after this setup method has returned and the
        // adapter has been attached.
        mTextEditorEditText.post(new Runnable() {
            @Override
            public void run() {
                Typeface typeface = mTextEditorEditText.getTypeface();

                float fontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(15L, FoilTextEditorDialogFragment.this.mSurfaceResolution, FoilTextEditorDialogFragment.this.mMainScaleFactor);
                // If even empty text cannot fit at 15 points, the area is too small for foil at
                // all and FOIL is marked not capable.
                if (!FontUtils.willTextFit("", typeface, fontSizeInPixels, getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint)) {
                    ((FoilColorGridAdapter) mColorAdapter).setFoilCapable(false);
                }

                // Checks the committed text in mTextEditorData, not the edit box contents, to
                // decide whether FOIL starts out available.
                String lString = mTextEditorData.getText();
                Typeface lTypeface = mTextEditorEditText.getTypeface();
                float lMinimumStringFontSizeInPixels = FontUtils.getScaledPixelsFromPointSize(15L, FoilTextEditorDialogFragment.this.mSurfaceResolution, FoilTextEditorDialogFragment.this.mMainScaleFactor);
                if (!FontUtils.willTextFit(lString, lTypeface, lMinimumStringFontSizeInPixels, getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint)) {
                    ((FoilColorGridAdapter) mColorAdapter).setFoilAvailable(false);
                }
            }
        });

        // Set adapter on color grid
        lColorGrid.setAdapter(mColorAdapter);

        // Opening the panel selects FOIL for premium content, else the current color, and locks
        // the edit box until the panel is closed.
        mColorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                if (mCurrentFontOptions.getContentType().equals("PremiumUserText")) {
                    mColorAdapter.updateColorAdapter("FOIL");
                } else {
                    mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
                }

                // Disable text editor text box while choosing color
                mTextEditorEditText.setEnabled(false);
                showLayout(mColorLayout, true);
            }
        });

        mColorAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // Accept is the only place the working options are committed to mTextEditorData;
                // the revert paths and cancel all read back from it.
                mTextEditorData.setFontOptions(mCurrentFontOptions);

                showLayout(mColorLayout, false);
                // Enable text editor text box to continue editing
                mTextEditorEditText.setEnabled(true);
            }
        });

        mColorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                // Revert back to old color
                mCurrentFontOptions = mTextEditorData.getFontOptions();
                applyTextOptions();
                showLayout(mColorLayout, false);
                // Enable text editor text box to continue editing
                mTextEditorEditText.setEnabled(true);
            }
        });
    }


}
