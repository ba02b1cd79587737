/*
 * Runs a full-screen dialog that edits one text layer of a product design: its text, font, point
 * size, color and 3x3 alignment. When the view is created it loads the layer's state into a
 * TextEditorData, sizes the EditText to the layer's proportions once layout has run, and previews
 * choices through the working options in mCurrentFontOptions. The font, size and color panels
 * store those options into TextEditorData on accept and reload them from it on cancel. Text edits,
 * newly downloaded fonts and changed point sizes are checked with FontUtils.willTextFit against
 * the layer's box at design scale, and a change that does not fit is rolled back. Save writes the
 * data onto the layer, records operation metadata, the last used font and a report event, tells
 * the activity-scoped view model, and dismisses. The layer item has to be set through
 * setTextLayerItem before the dialog is shown, and a recreated instance dismisses itself.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.DesignDataManager;
import com.branetec.mobile.library.builder.ui.BaseColorGridAdapter;
import com.branetec.mobile.library.builder.ui.ColorGridAdapter;
import com.branetec.mobile.library.builder.ui.FontSize;
import com.branetec.mobile.library.builder.ui.FontSizeListAdapter;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.fontpicker.FontDataSourceFactory;
import com.branetec.mobile.library.builder.ui.fontpicker.FontsArrayAdapter;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.FontUtils;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.library.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.library.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.util.CProjectUtil;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.util.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so that afterTextChanged can check each edit against the layer's box. The
 * watcher is first registered after setupTextView has put the layer's text into the field, so
 * loading that text is neither checked nor counted as a user edit.
 */
public class TextEditorDialogFragment  extends SFBaseDialogFragment implements TextWatcher {

    private static final String TAG = TextEditorDialogFragment.class.getSimpleName();

    /**
     * Argument keys that configureArgsBundle writes and onCreate reads back; the layer item is not
     * among them.
     */
    public static final String ARG_SKU_ID = "SKU_ID";
    public static final String ARG_SURFACE_RESOLUTION = "SURFACE_RESOLUTION";
    public static final String ARG_MAIN_SCALE_FACTOR = "MAIN_SCALE_FACTOR";
    public static final String ARG_COMMERCE_OPTION_PRINT_COLOR = "COMMERCE_OPTION_PRINT_COLOR";
    public static final String ARG_IS_SINGLE_LINE = "IS_SINGLE_LINE";


    public static final String TEXT_EDITOR_DIALOG_FRAGMENT_TAG = "textEditorDialog";

    protected EditText mTextEditorEditText;
    private Button mTextEditorSaveButton;

    private Button mFontAccept;
    private Button mFontCancel;
    private ImageView mFontLabel;
    private Button mFontArrowButton;
    private LinearLayout mFontsLayout;


    private LinearLayout mFontSizeSelectorLayout;
    private LinearLayout mFontSizeLayout;
    private RecyclerView mFontSizeListView;

    private Button mSizeAccept;
    private Button mSizeCancel;

    protected Button mColorAccept;

    protected Button mColorCancel;

    protected LinearLayout mColorSelector;
    protected LinearLayout mColorLayout;

    protected CircleImageView mColorCircleImageView;

    private RadioButton mLeftAlign;
    private RadioButton mCenterAlign;
    private RadioButton mRightAlign;

    private RadioButton mTopAlign;
    private RadioButton mMidAlign;
    private RadioButton mBotAlign;

    /**
     * Committed editor state: the accept buttons store working options into it, the cancel buttons
     * reload from it, and Save copies it onto the layer.
     */
    protected TextEditorData mTextEditorData;


    protected TextEditorViewModel mViewModel;

    protected float mSurfaceResolution;
    private String mSkuId;
    /**
     * Scale from the layer container's units to the box that fit checks measure against; fit
     * checks also pass it when converting point sizes to pixels.
     */
    protected double mMainScaleFactor;
    protected String mPrintColor;
    protected TextLayerItem mTextLayerItem;
    /**
     * Last text that passed the fit check; afterTextChanged puts it back when a change overflows.
     */
    protected String mCurrentText;
    /**
     * Scale from the layer container to the on-screen edit text, set by
     * getScaledTextEditorMeasurements. It stays 0 until setupTextView runs, so the displayed text
     * size has to be applied after that.
     */
    protected double mTextEditorFontScaleFactor = 0;
    /**
     * Read from ARG_IS_SINGLE_LINE; when true, onCreateView limits the field to one line and hides
     * an alignment group.
     */
    protected boolean mIsSingleLine = false;
    /**
     * Layer box in design-scale units (container size times mMainScaleFactor), used as the
     * available area by every fit check in this class.
     */
    protected float mMainWidth;
    protected float mMainHeight;
    private RecyclerView mFontsList;
    private TextView mFontText;
    private TextView mFontSizeText;
    private ProgressBar mProgressDialog;
    private View mProgressGrayout;

    protected FontsArrayAdapter mFontsAdapter;
    private DesignDataManager mDesignDataManager;
    /**
     * Holds the font paging and font download subscriptions; onDestroyView clears it so their
     * callbacks stop once the view is gone.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Selectable sizes parsed from FontSizeListArray in resource order. The fit searches treat a
     * higher index as a larger size, so an upward walk stops at the first size that fails.
     */
    protected List<FontSize> mFontSizeList;
    /**
     * Index in mFontSizeList of the largest size that fits the current text, or -1 before the
     * first measurement and after no size fits.
     */
    protected int maxFontSizeIndex = -1;
    protected BaseColorGridAdapter mColorAdapter;

    /**
     * Working font options previewed while a panel is open; accept stores them into
     * mTextEditorData and cancel replaces them with mTextEditorData's options.
     */
    protected TextEditorData.FontOptions mCurrentFontOptions;

    /**
     * Create a new TextEditorDialogFragment with the required information
     * @param textLayerItem The text layer that is being edited
     * @param skuId The SKU of the current design that is being launched
     * @param surfaceResolution The resolution of the current surface within the design
     * @param mainScaleFactor The scale factor to apply to the current surface
     * @param commerceOptionPrintColor The print color within the commerce options to determine the list of colors
     *                                 that are available within the text editor
     * @param isSingleLine If the label is only to support a single line of text
     * @return The created fragment
     */
    public static TextEditorDialogFragment createTextEditorDialogFragment(TextLayerItem textLayerItem, String skuId, float surfaceResolution,
                                                                          double mainScaleFactor, String commerceOptionPrintColor,
                                                                          boolean isSingleLine){
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();

        Bundle args = configureArgsBundle(skuId, surfaceResolution, mainScaleFactor,
                commerceOptionPrintColor, isSingleLine);

        fragment.setArguments(args);
        // The layer item is held only in a field, not in the arguments bundle, so it is lost if
        // the system recreates the fragment; onCreate and onViewCreated handle that case.
        fragment.setTextLayerItem(textLayerItem);


        return fragment;
    }

    /**
     * Builds the arguments bundle for the fragment.
     */
    protected static Bundle configureArgsBundle(String skuId, float surfaceResolution,
                                                double mainScaleFactor, String commerceOptionPrintColor,
                                                boolean isSingleLine){
        Bundle args = new Bundle();

        args.putString(ARG_SKU_ID, skuId);
        args.putFloat(ARG_SURFACE_RESOLUTION, surfaceResolution);
        args.putDouble(ARG_MAIN_SCALE_FACTOR, mainScaleFactor);

        args.putString(ARG_COMMERCE_OPTION_PRINT_COLOR, commerceOptionPrintColor);
        args.putBoolean(ARG_IS_SINGLE_LINE, isSingleLine);

        return args;
    }


    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }



    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not restorable
        if (savedInstanceState != null) {
            dismiss();
        }

        Bundle args = getArguments();

        // With missing or empty arguments the fields keep their defaults: null SKU and print
        // color, zero resolution and scale, and multi-line editing.
        if(args != null && !args.isEmpty()){
            mSkuId = args.getString(ARG_SKU_ID);

            mSurfaceResolution = args.getFloat(ARG_SURFACE_RESOLUTION);
            mMainScaleFactor = args.getDouble(ARG_MAIN_SCALE_FACTOR);

            mPrintColor = args.getString(ARG_COMMERCE_OPTION_PRINT_COLOR);
            mIsSingleLine = args.getBoolean(ARG_IS_SINGLE_LINE);
        }

        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);

        // Scoped to the host activity, so the activity shares this instance and observes
        // textEditComplete and the last used font set on Save.
        mViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);

        mDesignDataManager = new DesignDataManager(getContext());


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.sfb_text_editor, container, false);

        mTextEditorEditText = view.findViewById(R.id.sf_edit_text);
        mTextEditorSaveButton = view.findViewById(R.id.sfb_text_editor_save);
        mProgressDialog = view.findViewById(R.id.textEditorBuilderLoadProgress);
        mProgressGrayout = view.findViewById(R.id.textEditorBuilderGreyout);

        mLeftAlign = view.findViewById(R.id.sfb_text_editor_alignment_radioLeft);
        mCenterAlign = view.findViewById(R.id.sfb_text_editor_alignment_radioCenter);
        mRightAlign = view.findViewById(R.id.sfb_text_editor_alignment_radioRight);

        mTopAlign = view.findViewById(R.id.sfb_text_editor_position_radioTop);
        mMidAlign = view.findViewById(R.id.sfb_text_editor_position_radioCenter);
        mBotAlign = view.findViewById(R.id.sfb_text_editor_position_radioBottom);


        mFontAccept = view.findViewById(R.id.sfb_fonts_accept);
        mFontCancel = view.findViewById(R.id.sfb_fonts_cancel);
        mFontLabel = view.findViewById(R.id.sfb_font_label);
        mFontArrowButton = view.findViewById(R.id.font_arrow_button);
        mFontsLayout = view.findViewById(R.id.sfb_fonts_layout);
        mFontsList = view.findViewById(R.id.sfb_fonts_listview);
        mFontText = view.findViewById(R.id.sfb_font_text);
        mFontSizeList = formatFontSizeList(getFontSizeArray());

        mFontSizeSelectorLayout = view.findViewById(R.id.size_selector_layout);
        mFontSizeLayout = view.findViewById(R.id.sfb_text_size_layout);
        mFontSizeListView = view.findViewById(R.id.sfb_text_size_list);
        mFontSizeText = view.findViewById(R.id.sfb_text_editor_text_size);
        mSizeAccept = view.findViewById(R.id.sfb_size_accept);
        mSizeCancel  = view.findViewById(R.id.sfb_size_cancel);

        mColorAccept = view.findViewById(R.id.sfb_colors_accept);
        mColorCancel = view.findViewById(R.id.sfb_colors_cancel);
        mColorSelector = view.findViewById(R.id.sfb_color_selector);
        mColorLayout = view.findViewById(R.id.sfb_text_colors_layout);
        mColorCircleImageView = view.findViewById(R.id.sfb_text_color_button);


        // A print color of "bw", compared case-insensitively, hides the color picker; INVISIBLE
        // keeps its space in the layout, unlike GONE.
        if (mPrintColor != null && mPrintColor.equalsIgnoreCase("bw")) {
            mColorSelector.setVisibility(View.INVISIBLE);
        } else {
            mColorSelector.setVisibility(View.VISIBLE);
        }

        if (mIsSingleLine) {
            adjustForSingleLine(view);
        }

        setTextInputEmojiFilter();

        showKeyboard();

        return view;
    }

    @Override
    public void onDestroyView() {

        // Clearing disposes the current subscriptions but leaves the container usable, so new
        // subscriptions can be added if the view is created again.
        if (mDisposables != null && ! mDisposables.isDisposed()) {

            mDisposables.clear();

        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A recreated instance has no layer item and is already being dismissed.
        if (mTextLayerItem == null) {
            return;
        }

        //Get the width and height of the full size design
        mMainWidth = (float) (mTextLayerItem.getContainer().getWidth() * mMainScaleFactor);
        // Example: a container 400 by 200 with a main scale factor of 2.5 gives a fit box of 1000
        // by 500.
        mMainHeight = (float) (mTextLayerItem.getContainer().getHeight() * mMainScaleFactor);

        // If the user has already interacted with this text editor, default the text options
        //    to whatever they last chose
        boolean userHasEditedText = mTextLayerItem.getContent().getUserData().getUserEditedText() != null ? mTextLayerItem.getContent().getUserData().getUserEditedText() : false;
        // A null edited flag from the layer is treated as false before it is passed to
        // TextEditorData.
        mTextEditorData = new TextEditorData(mTextLayerItem, userHasEditedText);

        // Both values start from the committed data; mCurrentText becomes the first rollback value
        // for afterTextChanged.
        mCurrentFontOptions = mTextEditorData.getFontOptions();
        mCurrentText = mTextEditorData.getText();

        // Posted so the work runs on a later turn of the main loop, once the edit text has been
        // laid out and reports a real width and height. setupTextView must come before
        // applyTextOptions because it sets mTextEditorFontScaleFactor, which the displayed text
        // size is computed from.
        mTextEditorEditText.post(new Runnable() {
            @Override
            public void run() {
                setupTextView();
                applyTextOptions();

                applyLineSpacing();
            }
        });


        // The click listeners and the color grid are set up only when a layer item exists, so a
        // recreated instance that is being dismissed leaves them unset.
        setOnClickListeners();

        setupColorSelector();

    }

    /**
     * update the maxFontSizeIndex and return the adjusted list of font sizes.
     * @return List of fontSizes
     */
    protected List<FontSize> updateMaximumFontSize() {

        // Measure the text with each of the font size
        TextPaint textPaint = new TextPaint();
        // Measures with a copy of the edit text's paint, so the fit checks do not change the paint
        // the field draws with.
        textPaint.set(mTextEditorEditText.getPaint());

        // Example with sizes 8, 10, 12 and 14: if 8, 10 and 12 fit and 14 does not, the index
        // stops at 2 and the method returns the sizes 8 through 12. If even the first size fails,
        // the index stays -1 and the result is empty.
        if (maxFontSizeIndex < 0) {
            // This is the initial check. Starting from the smallest size, increment the
            // maxFontSizeIndex as long as the text fits.
            for (int i = 0; i < mFontSizeList.size(); i++) {
                FontSize f = mFontSizeList.get(i);

                boolean textFits = FontUtils.willTextFit(mTextEditorEditText.getText().toString(),
                        mTextEditorEditText.getTypeface(), FontUtils.getScaledPixelsFromPointSize
                                (f.getSize(), mSurfaceResolution, mMainScaleFactor),
                        getLineSpacingForFit(), mMainWidth, mMainHeight,
                        textPaint);

                if (textFits) {
                    maxFontSizeIndex = i;
                } else {
                    break;
                }
            }
        } else {
            // The index has already been initialized. Check to see if the font fits in the new
            // box. If it doesn't, decrement the maxFontSizeIndex. If it does, increment the
            // max point size. Either way, stop checking as soon as possible.

            if (!FontUtils.willTextFit(mTextEditorEditText.getText().toString(),
                    mTextEditorEditText.getTypeface(), FontUtils.getScaledPixelsFromPointSize
                            (mFontSizeList.get(maxFontSizeIndex).getSize(), mSurfaceResolution,
                                    mMainScaleFactor), getLineSpacingForFit(),
                    mMainWidth, mMainHeight, textPaint)) {
                // The old maximum no longer fits, so this walks down from the size just below it;
                // the first size that fits becomes the new maximum and is returned at once.
                for (int i = maxFontSizeIndex - 1; i >= 0; i--) {
                    boolean textFits = FontUtils.willTextFit(mTextEditorEditText.getText().toString
                            (), mTextEditorEditText.getTypeface(), FontUtils
                            .getScaledPixelsFromPointSize(mFontSizeList.get(i).getSize(),
                                    mSurfaceResolution, mMainScaleFactor), getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint);
                    if (textFits) {
                        maxFontSizeIndex = i;
                        return mFontSizeList.subList(0, maxFontSizeIndex + 1);
                    }
                }
                // No smaller size fits either, so the index resets to -1 and the sublist returned
                // below is empty; the next call then starts a fresh upward scan.
                maxFontSizeIndex = -1;
            } else {
                // The old maximum still fits, so this tries larger sizes in turn and stops at the
                // first one that fails.
                for (int i = maxFontSizeIndex + 1; i < mFontSizeList.size(); i++) {
                    boolean textFits = FontUtils.willTextFit(mTextEditorEditText.getText().toString
                            (), mTextEditorEditText.getTypeface(), FontUtils
                            .getScaledPixelsFromPointSize(mFontSizeList.get(i).getSize(),
                                    mSurfaceResolution, mMainScaleFactor), getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint);
                    if (textFits) {
                        maxFontSizeIndex = i;
                    } else {
                        break;
                    }
                }
            }
        }

        // The sublist is a view of mFontSizeList from index 0 through maxFontSizeIndex inclusive.
        // These checks use the edit text's current typeface, not the working font asset.
        return mFontSizeList.subList(0, maxFontSizeIndex + 1);
    }

    /**
     * Updates the labels and radio buttons first, then applies typeface, gravity, colors, size and
     * line spacing to the edit text.
     */
    protected void applyTextOptions() {
        initializeDisplay();
        applyAlignment();
        applyTextOptionsToTextView();
    }

    protected void initializeDisplay() {
        mFontSizeText.setText(String.valueOf(mCurrentFontOptions.getFontSize()));
        // The font label is blank when the working options carry no font asset.
        mFontText.setText(mCurrentFontOptions.getFontAsset() != null ? mCurrentFontOptions.getFontAsset().getName() : "");
    }

    private void applyAlignment() {
        // Only TOP and BOTTOM select their buttons; any other vertical value, CENTER_VERTICAL
        // included, checks the middle button. Horizontal values other than START and END likewise
        // check the center button.
        int verticalAlignment = mTextEditorData.getVerticalAlignment();
        switch (verticalAlignment) {
            case Gravity.TOP:
                mTopAlign.setChecked(true);
                break;
            case Gravity.BOTTOM:
                mBotAlign.setChecked(true);
                break;
            default:
                mMidAlign.setChecked(true);
        }

        int horizontalAlignment = mTextEditorData.getHorizontalAlignment();
        switch (horizontalAlignment) {
            case Gravity.START:
                mLeftAlign.setChecked(true);
                break;
            case Gravity.END:
                mRightAlign.setChecked(true);
                break;
            default:
                mCenterAlign.setChecked(true);
        }

    }

    protected void applyTextOptionsToTextView() {
        FontUtils.applyTypefaceToTextView(getContext(), mCurrentFontOptions.getFontAsset(), mTextEditorEditText);
        // Horizontal and vertical gravity are combined with OR, for example START | TOP for a
        // top-left layout.
        mTextEditorEditText.setGravity(mTextEditorData.getHorizontalAlignment() | mTextEditorData.getVerticalAlignment());
        applyColorSelection();
        applyBackgroundColor();
        // Text size in raw pixels, converted from the point size with mTextEditorFontScaleFactor,
        // the on-screen scale. The fit checks convert the same point size with mMainScaleFactor
        // against the design-scale box.
        mTextEditorEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(), mSurfaceResolution, mTextEditorFontScaleFactor));

        mTextEditorEditText.addTextChangedListener(this);

        applyLineSpacing();
    }

    private void applyLineSpacing() {
        Double lineSpacing = mCurrentFontOptions.getLineSpacing();
        if (lineSpacing != null && lineSpacing > 0) {
            Logger.d("line spacing: " + lineSpacing);
            // The multiplier is 0, so each line's height becomes just the added amount, which is
            // the text size times the layer's spacing. Example: a 40 px text size with spacing 1.2
            // gives 48 px per line. A null or non-positive spacing leaves the field's spacing
            // unchanged.
            mTextEditorEditText.setLineSpacing(mTextEditorEditText.getTextSize() * lineSpacing.floatValue(), 0);
        }
    }

    /**
     * Line spacing for the fit checks: the layer's, or the edit text's own multiplier when the
     * layer has none, since applyLineSpacing then leaves the edit text's spacing as it is.
     */
    protected float getLineSpacingForFit() {
        Double lineSpacing = mCurrentFontOptions.getLineSpacing();
        return lineSpacing != null ? lineSpacing.floatValue() : mTextEditorEditText.getLineSpacingMultiplier();
    }

    protected void applyBackgroundColor() {
        // An empty background color leaves the edit text's existing background in place. Any other
        // value goes through Color.parseColor, which throws IllegalArgumentException for strings
        // it cannot read.
        String assetBackgroundColor = mCurrentFontOptions.getBackgroundColor();
        if (assetBackgroundColor.isEmpty()) {
            return;
        }
        mTextEditorEditText.setBackgroundColor(Color.parseColor(assetBackgroundColor));
    }

    protected void applyColorSelection(){
        // The font color string is parsed for the text, the editor background and the color
        // button, so it must be a form Color.parseColor accepts, such as "#RRGGBB".
        mTextEditorEditText.setTextColor(Color.parseColor(mCurrentFontOptions.getFontColor()));

        adjustTextBackground(Color.parseColor(mCurrentFontOptions.getFontColor()));

        //Set the color of the button to be the same as the current font color.
        mColorCircleImageView.setImageDrawable(new ColorDrawable(Color.parseColor(mCurrentFontOptions.getFontColor())));
    }

    /**
     * Of the three TextWatcher callbacks, only afterTextChanged does work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {



    }

    /**
     * Checks the whole new text at the working point size against the design-scale box, using the
     * line spacing from getLineSpacingForFit.
     */
    @Override
    public void afterTextChanged(Editable s) {

        TextPaint textPaint = new TextPaint();
        textPaint.set(mTextEditorEditText.getPaint());

        // Check to see if the text still fits in the available area, if not,
        // "undo" the change.
        boolean fits = FontUtils.willTextFit(s.toString(), mTextEditorEditText.getTypeface(),
                FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                        mSurfaceResolution, mMainScaleFactor), getLineSpacingForFit(), mMainWidth,
                mMainHeight, textPaint);

        if (!fits) {
            // Replacing the text fires this callback again with mCurrentText, which is then
            // accepted. The equality check stops that second pass from replacing the text again
            // when even the previous text no longer fits, for example after the box shrinks.
            if (!mCurrentText.equals(s.toString())) {
                s.replace(0, s.length(), mCurrentText);
            }
        } else {
            // Accepted text becomes the new rollback value and marks the data as edited, which
            // Save copies to the layer's userEditedText flag.
            mCurrentText = s.toString();
            mTextEditorData.setTextEditOccurred(true);
        }
    }

    protected void setupColorSelector() {
        // Colors from colorListArray, shown in a grid of 7 columns.
        final List<String> selectorColorsList = Arrays.asList(getResources().getStringArray(R.array.colorListArray));

        // getView is non-null only after onCreateView, which is why this runs from onViewCreated.
        RecyclerView colorListView = (RecyclerView) getView().findViewById(R.id.sfb_text_color_grid);
        colorListView.setLayoutManager(new GridLayoutManager(getContext(), 7));

        mColorAdapter = new ColorGridAdapter(getContext(), selectorColorsList,
                new BaseColorGridAdapter.IColorSelectListener() {
                    @Override
                    public void onColorSelected(String selectedColor) {
                        // need to apply the selected color on the text
                        mCurrentFontOptions.setFontColor(selectedColor);
                        applyColorSelection();
                    }
                });

        colorListView.setAdapter(mColorAdapter);

        mColorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the working color in the grid and disables typing while the color
                // panel is open.
                mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
                showLayout(mColorLayout, true);
                mTextEditorEditText.setEnabled(false);
            }
        });

        mColorAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String currentColor = mColorAdapter.getSelectedColor();

                // The working options are committed only when the grid reports a selected color;
                // otherwise the panel just closes.
                if (!TextUtils.isEmpty(currentColor)) {
                    mTextEditorData.setFontOptions(mCurrentFontOptions);
                    mColorCircleImageView.setImageDrawable(new ColorDrawable(Color.parseColor(currentColor)));
                }

                showLayout(mColorLayout, false);

                mTextEditorEditText.setEnabled(true);
            }
        });

        mColorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops any previewed color by reloading the committed options, then restores the
                // text and editor background colors from them.
                mCurrentFontOptions = mTextEditorData.getFontOptions();

                //Reset the text/background colors of the text editor.
                mTextEditorEditText.setTextColor(Color.parseColor(mCurrentFontOptions.getFontColor()));
                adjustTextBackground(Color.parseColor(mCurrentFontOptions.getFontColor()));

                showLayout(mColorLayout, false);

                mTextEditorEditText.setEnabled(true);

            }
        });

    }

    // the text color on the text editor window should always be inverse of the background color,
    //the background color of the text editor should always just be very light or very dark
    protected void adjustTextBackground(int textColor) {
        Context context = getContext();
        // Color.WHITE is -1 (0xFFFFFFFF as an int), so white text gets the dark editor background
        // and any other color gets the light one.
        if (textColor != -1) {
            getView().setBackgroundColor(ContextCompat
                    .getColor(context, R.color.sfb_text_editor_background_light));
        } else {
            getView().setBackgroundColor(ContextCompat
                    .getColor(context, R.color.sfb_text_editor_background_dark));
        }
    }

    private void setupFontsPagingAdapter() {

        // Typing stays disabled until the font panel's accept or cancel button re-enables it, or
        // until the load fails.
        mTextEditorEditText.setEnabled(false);

        // A tap on a font in the list starts downloadSelectedFontFile for that asset.
        mFontsAdapter = new FontsArrayAdapter(getContext(), new DiffUtil.ItemCallback<FontDesignAsset>() {
            @Override
            public boolean areContentsTheSame(@NotNull FontDesignAsset oldItem, @NotNull FontDesignAsset newItem) {
                // Contents count as the same only for the same instance, so a new object for the
                // same font is redrawn even if its fields match.
                return oldItem == newItem;
            }

            @Override
            public boolean areItemsTheSame(@NotNull FontDesignAsset oldItem, @NotNull FontDesignAsset newItem) {
                // Items are matched by id, ignoring case.
                return oldItem.getId().equalsIgnoreCase(newItem.getId());
            }
        }, selectedFontAsset -> downloadSelectedFontFile(selectedFontAsset));


        // Loads fonts in pages of 15 without placeholders, so the list grows as pages arrive.
        PagedList.Config pageListConfig = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(15)
                .build();

        // Each opening of the font panel builds a new adapter and a new paged subscription; all of
        // them stay in mDisposables until onDestroyView. Pages are fetched on the io scheduler and
        // delivered on the main thread.
        mDisposables.add
                (new RxPagedListBuilder<>(createFontDataSourceFactory(), pageListConfig)
                        .setFetchScheduler(Schedulers.io())
                        .setNotifyScheduler(AndroidSchedulers.mainThread())
                        .buildObservable()
                        .subscribeWith
                                (new DisposableObserver<PagedList<FontDesignAsset>>() {
                                    @Override
                                    public void onNext(PagedList<FontDesignAsset> pagedList) {
                                        // Each emitted PagedList replaces the previous one, and
                                        // the working font is marked again so the check stays on
                                        // the current choice.
                                        mFontsAdapter.submitList(pagedList);

                                        //Ensure the current selected font is being checked off
                                        mFontsAdapter.setSelectedFont(mCurrentFontOptions.getFontAsset());
                                        showProgress(false);

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        showProgress(false);
                                        showLayout(mFontsLayout, false); //close out the list view here, otherwise it is stuck on spinner

                                        // Reported as non-fatal, so the host shows the generic
                                        // message and the editor stays open.
                                        reportError
                                                ("Error downloading fonts data",
                                                        getContext().getString
                                                                (R.string.sfb_error_dialog_generic_msg),
                                                        false);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                }));

        mFontsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFontsList.setAdapter(mFontsAdapter);

        // The spinner stays up until the first page arrives or the load fails.
        showProgress(true);
        showLayout(mFontsLayout, true);
    }

    /**
     * Overridable hook that builds the paged font source for this SKU.
     */
    protected FontDataSourceFactory createFontDataSourceFactory() {
        return new FontDataSourceFactory
                (getContext(), mSkuId, false);
    }

    /**
     * Downloads the chosen font on the io scheduler and handles the result on the main thread,
     * where views may be touched.
     */
    private void downloadSelectedFontFile(FontDesignAsset selectedFontAsset) {
        // Start the download of the selected font file
        mDisposables.add(mDesignDataManager.downloadFontFile(selectedFontAsset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith
                        (new DisposableSingleObserver<FontDesignAsset>() {
                            @Override
                            public void onSuccess(FontDesignAsset fontDesignAsset) {
                                //reset the text editor font option with the new font asset
                                mCurrentFontOptions.setFontAsset(fontDesignAsset);

                                // Is this a new font
                                if (mCurrentFontOptions.getFontAsset() != mTextEditorData
                                        .getFontOptions().getFontAsset()) {

                                    // Will the new font fit with the current point size
                                    TextPaint textPaint = new TextPaint();

                                    textPaint.set(mTextEditorEditText.getPaint());


                                    // May lower the working point size to one that fits with the
                                    // new font.
                                    boolean fits = findFontSizeThatFits(textPaint);
                                    if (!fits) {
                                        // Revert back to the old font
                                        mCurrentFontOptions = mTextEditorData.getFontOptions();
                                        mFontsAdapter.setSelectedFont(mCurrentFontOptions.getFontAsset());
                                        mFontsAdapter.notifyDataSetChanged();
                                        Toast.makeText(getContext(), R.string
                                                .sfb_text_editor_font_too_big, 0)
                                                .show();

                                    }

                                    // Applies whichever options remain: the new font, possibly at
                                    // a smaller size, or the committed ones.
                                    applyTextOptions();

                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed download is reported as non-fatal and leaves the
                                // working options unchanged.
                                reportError
                                        ("Error downloading fonts file",
                                                getContext().getString
                                                        (R.string.sfb_error_dialog_generic_msg),
                                                false);

                            }
                        }));


    }

    /**
     * Measures with the working font asset (via the asset and context rather than the editor's
     * typeface). When the current size does not fit, it tries each smaller listed size and leaves
     * the working options at the first one that fits. Example with sizes 8, 10, 12 and 14 at 14:
     * 14 fails, 12 fits, so the size becomes 12 and true is returned. If none fits, it returns
     * false with the size left at the last one tried.
     */
    private boolean findFontSizeThatFits(TextPaint textPaint) {
        boolean fits = true;
        // Will the new font fit with the current point size

        boolean textFits = FontUtils.willTextFit(mTextEditorEditText.getText().toString(),
                mCurrentFontOptions.getFontAsset(), FontUtils.getScaledPixelsFromPointSize
                        (mCurrentFontOptions.getFontSize(), mSurfaceResolution,
                                mMainScaleFactor), getLineSpacingForFit(), mMainWidth,
                mMainHeight, textPaint, getContext());


        if (!textFits) {
            // Reduce the point size to one that will fit (if possible)
            int originalFontSizeIndex = 1;

            // Finds the list index of the current size; if several entries match, the last one
            // wins, and if none matches the start stays at 1, so only index 0 is tried.
            for (FontSize fontSize : mFontSizeList) {
                if (fontSize.getSize() == mCurrentFontOptions.getFontSize()) {
                    originalFontSizeIndex = mFontSizeList.indexOf(fontSize);
                }
            }

            int fontSizeIndexThatFits = -1;


            // Each step writes the trial size into the working options before measuring, which is
            // how the fitting size ends up stored there.
            for (int i = originalFontSizeIndex - 1; i >= 0; i--) {
                mCurrentFontOptions.setFontSize((mFontSizeList.get(i).getSize()));
                boolean fitsWithSmallerPointSize = FontUtils.willTextFit(mTextEditorEditText
                                .getText().toString(),
                        mCurrentFontOptions.getFontAsset(), FontUtils
                                .getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                                        mSurfaceResolution, mMainScaleFactor), getLineSpacingForFit(), mMainWidth, mMainHeight,
                        textPaint, getContext());

                if (fitsWithSmallerPointSize) {
                    fontSizeIndexThatFits = i;
                    break;
                }
            }

            // Use the font size if it was found, otherwise report that the text does not fit.
            if (fontSizeIndexThatFits == -1) {
                fits = false;
            }

        }
        return fits;
    }

    protected void setupFontSizeListView() {

        // Cast to int so it can be matched against list entries and used to find the highlighted
        // row.
        int currentFontSize = (int) mCurrentFontOptions.getFontSize();

        LinearLayoutManager llm = new LinearLayoutManager(getContext());

        mFontSizeListView.setLayoutManager(llm);

        // The adapter is given only the sizes that currently fit, from updateMaximumFontSize; the
        // callback returns the selected size to the adapter.
        final FontSizeListAdapter fontSizeListAdapter = new FontSizeListAdapter(getContext(), updateMaximumFontSize(), currentFontSize, selectedFontSize -> {


                mCurrentFontOptions.setFontSize(selectedFontSize.getSize());

                // Only a size different from the committed one is checked; choosing the committed
                // size skips the check.
                if (mCurrentFontOptions.getFontSize() != mTextEditorData.getFontOptions()
                        .getFontSize()) {

                    // Will the new font fit with the current point size
                    TextPaint textPaint = new TextPaint();
                    textPaint.set(mTextEditorEditText.getPaint());
                    boolean fits = FontUtils.willTextFit(mTextEditorEditText.getText().toString(),
                            mCurrentFontOptions.getFontAsset(), FontUtils
                                    .getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                                            mSurfaceResolution, mMainScaleFactor), getLineSpacingForFit(), mMainWidth,
                            mMainHeight, textPaint, getContext());

                    if (!fits) {
                        // Revert back to the old font
                        mCurrentFontOptions = mTextEditorData.getFontOptions();
                        Toast.makeText(getContext(), R.string.sfb_text_editor_size_too_big,
                                0).show();

                    }

                }

                // Reapplies options in both cases so the edit text previews the result while the
                // size panel stays open.
                applyTextOptions();
                return selectedFontSize;
        });

        mFontSizeListView.setAdapter(fontSizeListAdapter);

        int highlightedIndex = fontSizeListAdapter.getItemPosition(currentFontSize);

        // Scrolls only when the adapter gives a non-negative position for the current size.
        if (highlightedIndex >= 0) {
            llm.smoothScrollToPosition(mFontSizeListView, null, highlightedIndex);
        }
    }

    /**
     * Method that prevents emojis from being typed on the
     * custom label editor
     */
    private void setTextInputEmojiFilter() {

        mTextEditorEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any OTHER_SYMBOL character anywhere in the inserted text rejects the whole
                // insertion; returning "" replaces it with nothing.
                for (int index = 0; index < source.length(); index++) {
                    int type = Character.getType(source.charAt(index));

                    if (type == Character.OTHER_SYMBOL) {
                        return "";
                    }
                }

                // Checks positions start through end - 2 for surrogate halves. A character outside
                // the Basic Multilingual Plane arrives as a pair, so a pair ending at end - 1
                // still has its first half inside this range.
                for (int index = start; index < end - 1; index++) {

                    int type = Character.getType(source.charAt(index));

                    if (type == Character.SURROGATE) {
                        return "";
                    }

                }

                // Null tells the framework to accept the input unchanged.
                return null;
            }
        }});
    }


    private void adjustForSingleLine(View view) {
        // Limits the field to one line and hides the radioGroup2 group, so only the remaining
        // alignment controls can be used.
        mTextEditorEditText.setMaxLines(1);

        RadioGroup verticalGroup = view.findViewById(R.id.radioGroup2);
        verticalGroup.setVisibility(View.GONE);
    }

    private void setupTextView() {


        // Sizes the edit text to the layer's proportions at the scale that fits the field's
        // laid-out size.
        Pair<Float, Float> textEditorMeasurements = getScaledTextEditorMeasurements(mTextLayerItem);

        ViewGroup.LayoutParams params = mTextEditorEditText.getLayoutParams();

        params.width = Math.round(textEditorMeasurements.first);
        params.height = Math.round(textEditorMeasurements.second);

        mTextEditorEditText.setLayoutParams(params);
        // The text is set before applyTextOptions registers the TextWatcher, so this load is not
        // fit-checked and does not mark an edit.
        mTextEditorEditText.setText(mTextEditorData.getText());
    }


    private Pair<Float, Float> getScaledTextEditorMeasurements(LayerItem layerItem) {

        // These are the laid-out sizes, which is why setupTextView runs in a posted Runnable;
        // before layout they would be 0.
        float editText_width = mTextEditorEditText.getWidth();
        float editText_height = mTextEditorEditText.getHeight();

        float mainDesign_width = layerItem.getContainer().getWidth();
        float mainDesign_height = layerItem.getContainer().getHeight();

        // BuilderUtils turns the design size and the field size into one scale factor; it is
        // stored for the displayed text size as well as used for the layout size.
        double scaleFactor = BuilderUtils.calculateScaleFactor(mainDesign_width, mainDesign_height,
                editText_width, editText_height);

        mTextEditorFontScaleFactor = scaleFactor;


        // Example: a container 1000 by 500 with a factor of 0.5 gives an edit text of 500 by 250
        // pixels after rounding.
        Float scaledLabelWidth = (float) (mainDesign_width * scaleFactor);
        Float scaledLabelHeight = (float) (mainDesign_height * scaleFactor);

        Pair<Float, Float> adjusted_measurements = new Pair<>(scaledLabelWidth, scaledLabelHeight);

        return adjusted_measurements;
    }

    /**
     * Each entry's number is the text before its first space, so an entry such as "12 pt" gives
     * size 12, the full entry as its name and its list position as its index. An entry with no
     * space throws StringIndexOutOfBoundsException, and a non-numeric prefix throws
     * NumberFormatException.
     */
    private List<FontSize> formatFontSizeList(String[] fontSizes) {

        List<FontSize> mFontSizeArray = new ArrayList<>();

        for (int i = 0; i < fontSizes.length; i++) {

            String token = fontSizes[i];
            String temp = token.substring(0, token.indexOf(" "));
            int num = Integer.valueOf(temp);
            FontSize font = new FontSize();
            font.setIndex(i);
            font.setName(token);
            font.setSize(num);

            mFontSizeArray.add(font);

        }

        return mFontSizeArray;
    }

    /**
     * Overridable hook for the raw size entries; the default reads FontSizeListArray.
     */
    protected String[] getFontSizeArray() {
        return getResources().getStringArray(R.array.FontSizeListArray);
    }


    private boolean didFontChange(TextEditorData textEditorData) {

        // True only when both the previous and the committed options have a font asset with a
        // non-null id and the ids differ, ignoring case; any null gives false.
        return textEditorData.getPreviousFontOptions().getFontAsset() != null
                && textEditorData.getPreviousFontOptions().getFontAsset().getId() != null
                && textEditorData.getFontOptions().getFontAsset() != null
                && textEditorData.getFontOptions().getFontAsset().getId() != null
                && !textEditorData.getPreviousFontOptions().getFontAsset().getId()
                .equalsIgnoreCase
                        (textEditorData.getFontOptions().getFontAsset().getId());

    }

    private boolean didFontSizeChange(TextEditorData textEditorData) {
        // Compares the previous point size with the committed one.
        return textEditorData.getPreviousFontOptions().getFontSize() != textEditorData
                .getFontOptions().getFontSize();
    }

    /**
     * Shows or hides a panel and does the opposite to the save button, so Save cannot be tapped
     * while a panel is open.
     */
    protected void showLayout(View view, boolean show) {

        if (show) {
            mTextEditorSaveButton.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            mTextEditorSaveButton.setVisibility(View.VISIBLE);
        }
    }

    protected void showProgress(boolean toShow) {



        // Checks for null so the call does nothing when the progress views were not found in the
        // layout.
        if (mProgressDialog != null && mProgressGrayout != null) {
            int progressVisibility = toShow ? View.VISIBLE : View.GONE;

            mProgressDialog.setVisibility(progressVisibility);
            mProgressGrayout.setVisibility(progressVisibility);
        }
    }

    private void setOnClickListeners() {
        // The font text, label and arrow all open the same font panel.
        mFontText.setOnClickListener((view) -> {
            setupFontsPagingAdapter();
        });

        mFontLabel.setOnClickListener((view) -> {
            setupFontsPagingAdapter();
        });


        mFontArrowButton.setOnClickListener((view) -> {
            setupFontsPagingAdapter();
        });

        mFontAccept.setOnClickListener((view) -> {
            // Commits the working options, which after a download may include a lowered point
            // size.
            mTextEditorData.setFontOptions(mCurrentFontOptions);

            showLayout(mFontsLayout, false);

            mTextEditorEditText.setEnabled(true);
        });

        mFontCancel.setOnClickListener((view) -> {
            showLayout(mFontsLayout, false);

            // Drops any previewed font or size by reloading the committed options and reapplying
            // them to the edit text.
            mCurrentFontOptions = mTextEditorData.getFontOptions();
            applyTextOptions();
            mTextEditorEditText.setEnabled(true);
        });


        // The size list is rebuilt on each opening, so the largest size offered follows the
        // current text and typeface.
        mFontSizeSelectorLayout.setOnClickListener((view) -> {
            mTextEditorEditText.setEnabled(false);
            setupFontSizeListView();
            showLayout(mFontSizeLayout, true);

        });

        mSizeAccept.setOnClickListener((view) -> {
            // Commits the previewed size, closes the panel and reapplies the committed look.
            mTextEditorData.setFontOptions(mCurrentFontOptions);
            showLayout(mFontSizeLayout, false);
            applyTextOptions();
            mTextEditorEditText.setEnabled(true);
        });

        mSizeCancel.setOnClickListener((view) -> {
            showLayout(mFontSizeLayout, false);
            //Reset the current font option.
            mCurrentFontOptions = mTextEditorData.getFontOptions();
            applyTextOptions();
            mTextEditorEditText.setEnabled(true);
        });


        mRightAlign.setOnClickListener((view) -> {
            // Keeps the stored vertical gravity and replaces only the horizontal part; the stored
            // value is what saveAlignment later maps to an anchor.
            mTextEditorEditText.setGravity(mTextEditorData.getVerticalAlignment() | Gravity.END);
            mTextEditorData.setHorizontalAlignment(Gravity.END);
        });

        mLeftAlign.setOnClickListener((view) -> {
            mTextEditorEditText.setGravity(mTextEditorData.getVerticalAlignment() | Gravity.START);
            mTextEditorData.setHorizontalAlignment(Gravity.START);
        });


        mCenterAlign.setOnClickListener((view) -> {
            mTextEditorEditText.setGravity(mTextEditorData.getVerticalAlignment() | Gravity
                    .CENTER_HORIZONTAL);
            mTextEditorData.setHorizontalAlignment(Gravity.CENTER_HORIZONTAL);
        });

        mTopAlign.setOnClickListener((view) -> {
            // Keeps the stored horizontal gravity and replaces only the vertical part.
            mTextEditorEditText.setGravity(mTextEditorData.getHorizontalAlignment() | Gravity.TOP);
            mTextEditorData.setVerticalAlignment(Gravity.TOP);
        });

        mMidAlign.setOnClickListener((view) -> {
            mTextEditorEditText.setGravity(mTextEditorData.getHorizontalAlignment() | Gravity
                    .CENTER_VERTICAL);
            mTextEditorData.setVerticalAlignment(Gravity.CENTER_VERTICAL);
        });

        mBotAlign.setOnClickListener((view) -> {
            mTextEditorEditText.setGravity(mTextEditorData.getHorizontalAlignment() | Gravity
                    .BOTTOM);
            mTextEditorData.setVerticalAlignment(Gravity.BOTTOM);
        });


        // The order matters: text, anchor and lines go into the data first, the metadata check
        // compares previous and committed options, and the layer is updated before
        // storeLastUsedFont and logTextEditDetails, which read the new font and values from the
        // layer.
        mTextEditorSaveButton.setOnClickListener((view) -> {

            mTextEditorData.setText(mTextEditorEditText.getText().toString());

            saveAlignment();

            saveText();

            updateTextLayerMetadata(mTextLayerItem, mTextEditorData);

            applyTextEditorDataChangesToLayer(mTextEditorData, mTextLayerItem);

            // Blocks further typing while the dialog closes.
            mTextEditorEditText.setEnabled(false);

            mViewModel.textEditComplete();

            storeLastUsedFont(mTextLayerItem);

            logTextEditDetails(mTextLayerItem);

            dismiss();

        });

    }

    /**
     * Maps the nine gravity pairs to anchors "1" through "9" row by row: top left, center, right
     * are 1 to 3, middle 4 to 6, bottom 7 to 9. A pair matching none of these, such as one using
     * Gravity.LEFT, leaves the anchor unchanged.
     */
    private void saveAlignment() {
        //Set the anchor here
        if (mTextEditorData.getHorizontalAlignment() == Gravity.START && mTextEditorData
                .getVerticalAlignment() == Gravity.TOP) {
            mTextEditorData.setAlignmentAnchor("1");

        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL &&
                mTextEditorData.getVerticalAlignment() == Gravity.TOP) {
            mTextEditorData.setAlignmentAnchor("2");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END && mTextEditorData.getVerticalAlignment() == Gravity.TOP) {
            mTextEditorData.setAlignmentAnchor("3");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.START && mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("4");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL && mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("5");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END && mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("6");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.START && mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("7");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL && mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("8");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END && mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("9");
        }

        mTextEditorData.setHorizontalAlignment(mTextEditorData.getHorizontalAlignment());
        mTextEditorData.setVerticalAlignment(mTextEditorData.getVerticalAlignment());
    }

    private void saveText() {
        // One LineOfText per line that BuilderUtils reads from the edit text, so the stored lines
        // follow that helper's split rather than only typed line breaks.
        List<LineOfText> linesOfText = new ArrayList<>();

        for (String line : BuilderUtils.getLinesFromTextView(mTextEditorEditText)) {
            LineOfText lineOfTextItem = new LineOfText();
            lineOfTextItem.setText(line);

            linesOfText.add(lineOfTextItem);
        }

        mTextEditorData.setTextLines(linesOfText);
    }

    private void showKeyboard() {

        // Focuses the field first so the visible soft input state brings the keyboard up for it;
        // without a dialog window only the focus request happens.
        mTextEditorEditText.requestFocus();
        // Show the keyboard
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Stores the font of the given text layer as the last used font.
     */
    protected void storeLastUsedFont(TextLayerItem textLayerItem) {

        // Does nothing when the view model, the layer or its font asset is missing.
        if (mViewModel == null || textLayerItem == null || textLayerItem.getFontAsset() == null) {
            return;
        }
        mViewModel.setLastUsedFont(textLayerItem.getFontAsset());
    }

    /***
     * Responsible for logging text edit details that will be sent to splunk
     */
    protected void logTextEditDetails(TextLayerItem textLayerItem) {
        // Reads the values from the layer after they were applied on Save. A JSONException is
        // logged and no event is sent.
        JSONObject reportText = new JSONObject();
        try {
            JSONUtils.putString(reportText, "alignmentAnchor", textLayerItem.getContent().getUserData().getAlignmentAnchor());
            JSONUtils.putString(reportText, "color", textLayerItem.getContent().getUserData().getFontColor());
            JSONUtils.putString(reportText, "fontId", textLayerItem.getContent().getUserData().getAssetId());
            reportText.put("linesOfText", textLayerItem.getText());
            JSONUtils.putLong(reportText, "pointSize", textLayerItem.getContent().getUserData().getFontSize());
            JSONUtils.putString(reportText, "fill", textLayerItem.getContent().getUserData().getFill());

            SplunkReporter.getInstance().reportEvent("buildertexteditcomplete", SFSessionManager.getActiveSession(), reportText, AReporter.LogLevel.VERBOSE);
        } catch (JSONException e) {
            Logger.e(e);
        }
    }

    /**
     * Once the text editor has been created and accepted, the changes made need to be reflected on
     * the original layer. There are certain pieces of information that the text editor data has
     * that the original layer was lacking so they are grouped together here.
     */
    protected void applyTextEditorDataChangesToLayer(TextEditorData textEditorData, TextLayerItem textLayerItem) {

        // The layer's font asset and asset id change only when the committed options carry an
        // asset; otherwise the layer keeps its previous font.
        if(textEditorData.getFontOptions().getFontAsset() != null) {
            textLayerItem.getContent().getUserData().setAssetId(textEditorData.getFontOptions().getFontAsset().getId());
            textLayerItem.setFontAsset(textEditorData.getFontOptions().getFontAsset());
        }

        textLayerItem.getContent().getUserData().setFontColor(textEditorData.getFontOptions().getFontColor());

        textLayerItem.getContent().getUserData().setFontSize(textEditorData.getFontOptions().getFontSize());

        textLayerItem.getContent().getUserData().setAlignmentAnchor(textEditorData.getAlignmentAnchor());

        // Add the text
        textLayerItem.getContent().getUserData().setLinesOfText(textEditorData.getTextLines());

        //set userEdited on/off
        textLayerItem.getContent().getUserData().setUserEditedText(textEditorData.hasTextEditOccurred());

        //apply the content type - original or custom
        textLayerItem.getContent().setContentType(textEditorData.getFontOptions()
                .getContentType());

    }

    /**
     * Update the operation metadata of the current text layer item
     * to keep track of the last operation the user did on it
     *
     * Will only be updated if the font or size has changed
     */
    protected void updateTextLayerMetadata(TextLayerItem textLayerItem, TextEditorData textEditorData) {
        // check if either font or size has changed - want to make sure that if the user updated text that we don't clear out the last operation
        if(didFontChange(textEditorData) || didFontSizeChange(textEditorData)) {
            // Text or alignment-only edits leave the layer's last operation metadata untouched.
            CProjectUtil.updateLayerOperationMetadata(textLayerItem, "original_edit");
        }
    }

    /**
     * Must be called before the fragment is shown, since onViewCreated skips all setup when no
     * layer item is set.
     */
    public void setTextLayerItem(TextLayerItem textLayerItem) {
        this.mTextLayerItem = textLayerItem;
    }

    /**
     * Logs the message, sends it as a builder error, and forwards it to the host activity, which
     * must be a ProductBuilderActivity because of the cast.
     */
    protected void reportError(String errorMessage, String errorPopupMessage, boolean isFatal) {
        Logger.e(errorMessage);
        SplunkReporter.getInstance().reportBuilderError(getContext(), TAG, errorMessage);
        ((ProductBuilderActivity) getActivity()).reportError("Text editor error", errorPopupMessage, isFatal);
    }


}
