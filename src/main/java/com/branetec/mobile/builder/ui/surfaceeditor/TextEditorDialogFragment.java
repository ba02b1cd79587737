/*
 * Runs a full-screen dialog where the user edits one text layer of a product design: its text,
 * font, point size, colour and nine-way alignment. The layer item comes in through
 * setTextLayerItem and the SKU and scale settings through the arguments bundle. onActivityCreated
 * copies the layer into a TextEditorData that holds the committed choices, while
 * mCurrentFontOptions holds the working choice of an open font, size or colour panel. Each panel's
 * accept button copies the working options into TextEditorData and cancel copies them back, and
 * changes are checked with FontUtils.willTextFit against the layer's container scaled to the main
 * canvas, reverting or shrinking when the text would overflow. Save writes the text, lines, anchor
 * and font options back onto the layer, tells the shared TextEditorViewModel, logs the edit and
 * dismisses.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.branetec.android.util.JSONUtils;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.network.DesignDataManager;
import com.branetec.mobile.builder.ui.BaseColorGridAdapter;
import com.branetec.mobile.builder.ui.ColorGridAdapter;
import com.branetec.mobile.builder.ui.FontSize;
import com.branetec.mobile.builder.ui.FontSizeAdapter;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.fontpicker.FontDataSourceFactory;
import com.branetec.mobile.builder.ui.fontpicker.FontsArrayAdapter;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.FontUtils;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.LineOfText;
import com.branetec.mobile.checkout.datamodel.project.TextLayerItem;
import com.branetec.mobile.checkout.datamodel.search.FontDesignAsset;
import com.branetec.mobile.checkout.internal.reporting.Splunk.AReporter;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CProjectUtil;
import com.branetec.mobile.component.util.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEditorDialogFragment extends SFBaseDialogFragment implements TextWatcher {

    /**
     * Argument keys that onCreate reads back; the layer item itself travels outside the bundle,
     * through setTextLayerItem.
     */
    public static final String ARG_SKU_ID = "SKU_ID";
    public static final String ARG_SURFACE_RESOLUTION = "SURFACE_RESOLUTION";
    public static final String ARG_MAIN_SCALE_FACTOR = "MAIN_SCALE_FACTOR";
    public static final String ARG_COMMERCE_OPTION_PRINT_COLOR = "COMMERCE_OPTION_PRINT_COLOR";
    public static final String TEXT_EDITOR_DIALOG_FRAGMENT_TAG = "textEditorDialog";

    private static final CLogger sLogger = CLogger
        .getInstance(TextEditorDialogFragment.class.getName());
    public static final String TAG = TextEditorDialogFragment.class.getName();
    /**
     * Index into mFontSizeList of the largest size at which the current text fits, as last found
     * by updateMaximumFontSize; -1 means not yet computed or no size fits, and either way the next
     * call rescans from the smallest size.
     */
    protected int maxFontSizeIndex = -1;

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Last edit-text contents that passed the fit check in afterTextChanged; an edit that
     * overflows is replaced by this string.
     */
    protected String mCurrentText;
    protected TextEditorViewModel mViewModel;
    /**
     * Committed state of the edit: panel accept buttons and the alignment radio buttons write
     * here, and Save copies it onto mTextLayerItem.
     */
    protected TextEditorData mTextEditorData;
    protected TextLayerItem mTextLayerItem;
    protected EditText mTextEditorEditText;
    private Button mTextEditorSaveButton;
    private String mSkuId;
    /**
     * Factor from layer container units to the main canvas, used with mSurfaceResolution for every
     * fit check; it is separate from mTextEditorFontScaleFactor, which sizes the text shown in the
     * editor.
     */
    protected double mMainScaleFactor;
    protected float mSurfaceResolution;
    protected String mPrintColor;
    /**
     * Container width and height on the main canvas, set in onActivityCreated as container size
     * times mMainScaleFactor; a 400 by 200 container with factor 0.5 gives 200 and 100.
     */
    protected float mMainWidth;
    protected float mMainHeight;
    /**
     * Container-to-editor factor computed in setupTextView; it stays 0 until that runs, which is
     * why the posted runnable calls setupTextView before applyTextOptions.
     */
    protected double mTextEditorFontScaleFactor = 0;
    private DesignDataManager mDesignDataManager;
    /**
     * Holds the font-page and font-download subscriptions; onDestroyView clears it.
     */
    protected CompositeDisposable mDisposables = new CompositeDisposable();

    // text editing elements
    private Button mFontArrowButton;
    private TextView mFontLabel;
    private TextView mFontText;
    private TextView mFontSizeText;
    private RadioButton mLeftAlign;
    private RadioButton mRightAlign;
    private RadioButton mCenterAlign;
    private RadioButton mTopAlign;
    private RadioButton mMidAlign;
    private RadioButton mBotAlign;
    /**
     * Working font options while a panel is open; cancel replaces it with
     * mTextEditorData.getFontOptions() and accept stores it there.
     */
    protected TextEditorData.FontOptions mCurrentFontOptions;

    // layout elements
    protected LinearLayout mColorLayout;
    private LinearLayout mFontsLayout;
    private LinearLayout mFontSizeLayout;

    // selector elements
    private LinearLayout mFontSizeSelectorLayout;
    protected LinearLayout mColorSelector;
    private RecyclerView mFontsList;
    private ListView mFontSizeListView;
    protected CircleImageView mColorCircleImageView;
    protected FontsArrayAdapter mFontsAdapter;
    private FontSizeAdapter fontSizeAdapter;
    //accepting/canceling selection changes
    private Button mFontAccept;
    private Button mFontCancel;
    private Button mSizeAccept;
    private Button mSizeCancel;
    protected Button mColorAccept;
    protected Button mColorCancel;
    /**
     * Sizes parsed from the resource array in array order; index 0 is used as the smallest size
     * when a new font overflows, and updateMaximumFontSize scans by index on the basis that sizes
     * grow with it.
     */
    protected List<FontSize> mFontSizeList;
    //progress
    private ProgressBarCircularIndeterminate mProgressDialog;
    private View mProgressGrayout;

    protected BaseColorGridAdapter mColorAdapter;

    /**
     * Packs the SKU, surface resolution, main scale factor and print colour under the ARG_ keys
     * that onCreate reads; protected and static so subclasses can build the same bundle.
     */
    protected static Bundle configureArgsBundle(String skuId, float surfaceResolution,
        double mainScaleFactor, String printColor) {

        Bundle args = new Bundle();
        args.putString(ARG_SKU_ID, skuId);
        args.putFloat(ARG_SURFACE_RESOLUTION, surfaceResolution);
        args.putDouble(ARG_MAIN_SCALE_FACTOR, mainScaleFactor);
        args.putString(ARG_COMMERCE_OPTION_PRINT_COLOR, printColor);

        return args;
    }

    /**
     * Creates a new instance of the text editor dialog fragment
     */
    public static TextEditorDialogFragment createTextEditorDialogFragment(
        TextLayerItem selectedTextLayerItem, String skuId, float surfaceResolution,
        double mainScaleFactor, String printColor) {
        // Only the scalar settings go into the arguments; the layer item is set on the instance
        // directly, so it is not part of what the framework restores when it recreates the
        // fragment.
        TextEditorDialogFragment fragment = new TextEditorDialogFragment();
        Bundle args = configureArgsBundle(skuId, surfaceResolution, mainScaleFactor, printColor);
        fragment.setArguments(args);
        fragment.setTextLayerItem(selectedTextLayerItem);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated dialog no longer has the layer item set through the factory, so it dismisses
        // itself.
        if (savedInstanceState != null) {
            dismiss();
        }

        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            mSkuId = args.getString(ARG_SKU_ID);
            mSurfaceResolution = args.getFloat(ARG_SURFACE_RESOLUTION);
            mMainScaleFactor = args.getDouble(ARG_MAIN_SCALE_FACTOR);
            mPrintColor = args.getString(ARG_COMMERCE_OPTION_PRINT_COLOR);
        }

        // No-title style with the full-screen theme, set in onCreate so it takes effect before the
        // dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sfb_text_editor, container, false);

        mTextEditorEditText = rootView.findViewById(R.id.sf_edit_text);
        mTextEditorSaveButton = rootView.findViewById(R.id.sfb_text_editor_save);
        mProgressDialog = rootView.findViewById(R.id.textEditorBuilderLoadProgress);
        mProgressGrayout = rootView.findViewById(R.id.textEditorBuilderGreyout);
        mLeftAlign = rootView.findViewById(R.id.sfb_text_editor_alignment_radioLeft);
        mCenterAlign = rootView.findViewById(R.id.sfb_text_editor_alignment_radioCenter);
        mRightAlign = rootView.findViewById(R.id.sfb_text_editor_alignment_radioRight);
        mTopAlign = rootView.findViewById(R.id.sfb_text_editor_position_radioTop);
        mMidAlign = rootView.findViewById(R.id.sfb_text_editor_position_radioCenter);
        mBotAlign = rootView.findViewById(R.id.sfb_text_editor_position_radioBottom);
        mFontAccept = rootView.findViewById(R.id.sfb_fonts_accept);
        mFontCancel = rootView.findViewById(R.id.sfb_fonts_cancel);
        mFontLabel = rootView.findViewById(R.id.sfb_font_label);
        mFontArrowButton = rootView.findViewById(R.id.font_arrow_button);
        mFontsLayout = rootView.findViewById(R.id.sfb_fonts_layout);
        mFontsList = rootView.findViewById(R.id.sfb_fonts_listview);
        mFontText = rootView.findViewById(R.id.sfb_font_text);

        // Parses the size list before the adapter needs it; a malformed entry throws here while
        // the view is being built.
        mFontSizeList = formatFontSizeList(getFontSizeArray());
        mFontSizeSelectorLayout = rootView.findViewById(R.id.size_selector_layout);
        mFontSizeLayout = rootView.findViewById(R.id.sfb_text_size_layout);
        mFontSizeListView = rootView.findViewById(R.id.sfb_text_size_list);
        fontSizeAdapter = new FontSizeAdapter(getContext(), mFontSizeList);
        mFontSizeListView.setAdapter(fontSizeAdapter);
        mFontSizeText = rootView.findViewById(R.id.sfb_text_editor_text_size);
        mSizeAccept = rootView.findViewById(R.id.sfb_size_accept);
        mSizeCancel = rootView.findViewById(R.id.sfb_size_cancel);

        mColorAccept = rootView.findViewById(R.id.sfb_colors_accept);
        mColorCancel = rootView.findViewById(R.id.sfb_colors_cancel);
        mColorSelector = rootView.findViewById(R.id.sfb_color_selector);
        mColorLayout = rootView.findViewById(R.id.sfb_text_colors_layout);
        mColorCircleImageView = rootView.findViewById(R.id.sfb_text_color_button);

        // A print colour of "bw", in any letter case, hides the colour picker; INVISIBLE rather
        // than GONE keeps its space in the layout. Any other value, or none, shows it.
        if (mPrintColor != null && mPrintColor.equalsIgnoreCase("bw")) {
            mColorSelector.setVisibility(View.INVISIBLE);
        } else {
            mColorSelector.setVisibility(View.VISIBLE);
        }

        setTextInputEmojiFilter();
        // showKeyboard sets the soft-input mode only when getDialog() already has a window;
        // otherwise it just requests focus.
        showKeyboard();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so the view model outlives this dialog and carries
        // textEditComplete and the last used font to whatever observes it in that activity.
        mViewModel = new ViewModelProvider(getActivity()).get(TextEditorViewModel.class);
        mDesignDataManager = new DesignDataManager(getContext());

        // Requires setTextLayerItem to have been called; the layer's container scaled by
        // mMainScaleFactor gives the box that every fit check measures against.
        mMainWidth = (float) (mTextLayerItem.getContainer().getWidth() * mMainScaleFactor);
        mMainHeight = (float) (mTextLayerItem.getContainer().getHeight() * mMainScaleFactor);

        boolean savedTextEditState = false;
        // A null user-edited flag on the layer counts as false.
        if (mTextLayerItem.getContent().getUserData().getUserEditedText() != null) {
            savedTextEditState = mTextLayerItem.getContent().getUserData().getUserEditedText();
        }

        // TextEditorData is built from the layer; its font options seed the working copy and its
        // text seeds mCurrentText, the baseline for the overflow revert.
        mTextEditorData = new TextEditorData(mTextLayerItem, savedTextEditState);
        mCurrentFontOptions = mTextEditorData.getFontOptions();
        mCurrentText = mTextEditorData.getText();

        // Posted so it runs after layout: setupTextView reads the edit text's width and height,
        // which are 0 before the first layout pass, and it has to run before applyTextOptions
        // because it sets mTextEditorFontScaleFactor.
        mTextEditorEditText.post(new Runnable() {
            @Override
            public void run() {
                setupTextView();
                applyTextOptions();
                applyLineSpacing();
            }
        });

        // setupColorSelector finds the grid through getView(), so it can only run once
        // onCreateView has returned a view.
        setOnClickListeners();
        setupColorSelector();
    }

    private void setTextInputEmojiFilter() {

        // The filter returns "" to drop the whole insertion or null to keep it unchanged.
        mTextEditorEditText.setFilters(new InputFilter[]{
            // Reject a single symbol character, such as a one-char emoji
            (source, start, end, dest, dstart, dend) -> {
                // A one-character insertion whose Unicode type is OTHER_SYMBOL is dropped; longer
                // insertions go on to the surrogate scan.
                if (source.length() == 1 &&
                    Character.getType(source.charAt(0)) == Character.OTHER_SYMBOL) {
                    return "";
                }
                // Scans from start up to but not including the last inserted char, and a surrogate
                // found there rejects the whole insertion. For a paste of "ab" plus one surrogate
                // pair, start is 0 and end is 4, index 2 holds the high surrogate, and the paste
                // is dropped.
                for (int i = start; i < end - 1; i++) {
                    // emoji addresses multiple code points
                    if (Character.getType(source.charAt(i)) == Character.SURROGATE) {
                        return "";
                    }
                }
                return null;
            }
        });
    }

    private void setOnClickListeners() {
        //add click listener for fonts list
        mFontText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The font name, its label and the arrow all open the font panel, and each click
                // builds a fresh paged adapter and subscription.
                setupFontsPagingAdapter();
            }
        });

        //add click listener for fonts list
        mFontLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupFontsPagingAdapter();
            }
        });

        //add click listener for fonts list
        mFontArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupFontsPagingAdapter();
            }
        });

        //set click listener for accepting font selection
        mFontAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //apply changes and close the layout
                mTextEditorData.setFontOptions(mCurrentFontOptions);
                // Closing the panel brings back the Save button that showLayout hid when the panel
                // opened.
                showLayout(mFontsLayout, false);
                mTextEditorEditText.setEnabled(true);
            }
        });

        //set click listener for canceling font selection
        mFontCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //undo changes and close the layout
                showLayout(mFontsLayout, false);
                // Restoring from mTextEditorData and reapplying discards any font chosen while the
                // panel was open, including one whose file was already downloaded.
                mCurrentFontOptions = mTextEditorData.getFontOptions();
                applyTextOptions();
                mTextEditorEditText.setEnabled(true);
            }
        });

        //set click listener for font size selector button
        mFontSizeSelectorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typing is blocked while a panel is open, so the text measured by the fit checks
                // cannot change before accept or cancel.
                mTextEditorEditText.setEnabled(false);
                // Recomputes the largest fitting size for the current text before the list is
                // shown.
                updateMaximumFontSize();
                showLayout(mFontSizeLayout, true);
            }
        });

        //set click listener for font size selection in the font size listview
        mFontSizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a size changes only the working options; the size is kept only if the
                // text still fits, and mSizeAccept commits it.
                FontSize fontSize = mFontSizeList.get(position);
                mCurrentFontOptions.setFontSize(fontSize.getSize());

                // Check if the new font size affected the text flow
                if (mCurrentFontOptions.getFontSize() !=
                    mTextEditorData.getFontOptions().getFontSize()) {

                    // A copy of the edit text's paint, so measuring at a new size leaves the
                    // on-screen paint as it is.
                    TextPaint textPaint = new TextPaint();
                    textPaint.set(mTextEditorEditText.getPaint());
                    String textToFit = mTextEditorEditText.getText().toString();
                    FontDesignAsset chosenFont = mCurrentFontOptions.getFontAsset();
                    long chosenFontSize = mCurrentFontOptions.getFontSize();

                    // Point size converted to pixels at the main-canvas scale, the same scale as
                    // mMainWidth and mMainHeight, not the editor's display scale.
                    float scaledFontSize = FontUtils
                        .getScaledPixelsFromPointSize(chosenFontSize, mSurfaceResolution,
                            mMainScaleFactor);

                    float chosenLineSpacing = getLineSpacingForFit();
                    // This overload takes the font asset and a context, while afterTextChanged and
                    // updateMaximumFontSize measure with the edit text's current typeface.
                    if (!FontUtils
                        .willTextFit(textToFit, chosenFont, scaledFontSize, chosenLineSpacing,
                            mMainWidth, mMainHeight, textPaint, getContext())) {
                        // If it didn't fit reset to old options
                        mCurrentFontOptions = mTextEditorData.getFontOptions();

                        Toast.makeText(getContext(), R.string.sfb_text_editor_size_too_big,
                            0).show();
                    }
                }
                // Runs in every case, so the labels, radio buttons and text show either the new
                // size or the restored options.
                applyTextOptions();
            }
        });

        //set click listener for accepting font size selection
        mSizeAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //apply changes and close the layout
                mTextEditorData.setFontOptions(mCurrentFontOptions);
                // Accept stores the working options and reapplies them; the fit check already ran
                // when the size was picked.
                showLayout(mFontSizeLayout, false);
                applyTextOptions();
                mTextEditorEditText.setEnabled(true);
            }
        });

        //set click listener for canceling font size selection
        mSizeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //undo changes and close the layout
                showLayout(mFontSizeLayout, false);
                mCurrentFontOptions = mTextEditorData.getFontOptions();
                applyTextOptions();
                mTextEditorEditText.setEnabled(true);
            }
        });

        //set listener for when the user clicks on right align radio button
        mRightAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Horizontal buttons combine the stored vertical gravity with the new horizontal
                // one and write straight into mTextEditorData, so alignment has no accept or
                // cancel step.
                mTextEditorEditText.setGravity(
                    mTextEditorData.getVerticalAlignment() | Gravity.END);
                mTextEditorData.setHorizontalAlignment(Gravity.END);

            }
        });
        //set listener for when the user clicks on left align radio button
        mLeftAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextEditorEditText.setGravity(
                    mTextEditorData.getVerticalAlignment() | Gravity.START);
                mTextEditorData.setHorizontalAlignment(Gravity.START);

            }
        });
        //set listener for when the user clicks on center align radio button
        mCenterAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextEditorEditText
                    .setGravity(mTextEditorData.getVerticalAlignment() | Gravity.CENTER_HORIZONTAL);
                mTextEditorData.setHorizontalAlignment(Gravity.CENTER_HORIZONTAL);
            }
        });
        //set listener for when the user clicks on top align radio button
        mTopAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Vertical buttons mirror the horizontal ones and keep the stored horizontal
                // gravity.
                mTextEditorEditText.setGravity(Gravity.TOP | mTextEditorData.getHorizontalAlignment());
                mTextEditorData.setVerticalAlignment(Gravity.TOP);
            }
        });
        //set listener for when the user clicks on middle align radio button
        mMidAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextEditorEditText
                    .setGravity(Gravity.CENTER_VERTICAL | mTextEditorData.getHorizontalAlignment());
                mTextEditorData.setVerticalAlignment(Gravity.CENTER_VERTICAL);
            }
        });
        //set listener for when the user clicks on bottom align radio button
        mBotAlign.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                mTextEditorEditText
                    .setGravity(Gravity.BOTTOM | mTextEditorData.getHorizontalAlignment());
                mTextEditorData.setVerticalAlignment(Gravity.BOTTOM);
            }
        });

        mTextEditorSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order matters: the text is stored first, saveAlignment turns the two
                // gravities into an anchor, and saveText takes the lines that
                // BuilderUtils.getLinesFromTextView splits from the edit text.
                mTextEditorData.setText(mTextEditorEditText.getText().toString());
                saveAlignment();
                saveText();

                // Update the layer
                updateTextLayerMetadata(mTextLayerItem, mTextEditorData);
                // Overwrites the layer with the edited values after updateTextLayerMetadata has
                // compared old and new options; storeLastUsedFont and logTextEditDetails read the
                // layer, so they see the saved values only because they run after this call.
                applyTextEditorDataChangesToLayer(mTextEditorData, mTextLayerItem);

                // Disable editing and close
                mTextEditorEditText.setEnabled(false);

                // Signals completion through the activity-scoped view model before the dialog
                // closes.
                mViewModel.textEditComplete();
                storeLastUsedFont(mTextLayerItem);
                logTextEditDetails(mTextLayerItem);
                dismiss();
            }
        });
    }

    private void setupTextView() {

        Pair<Float, Float> scaledFontCanvasMeasurements =
            getScaledTextEditorMeasurements(mTextLayerItem);

        ViewGroup.LayoutParams params = mTextEditorEditText.getLayoutParams();
        // Resizes the edit text to the container's proportions at editor scale, rounding each side
        // to whole pixels.
        params.width = Math.round(scaledFontCanvasMeasurements.first);
        params.height = Math.round(scaledFontCanvasMeasurements.second);

        mTextEditorEditText.setLayoutParams(params);

        // On first open the text watcher is not attached yet, because applyTextOptionsToTextView
        // adds it only after this call, so setting the text here skips the fit check.
        mTextEditorEditText.setText(mTextEditorData.getText());
    }

    private void saveText() {
        List<LineOfText> lines = new ArrayList<>();
        // One LineOfText is added per line that BuilderUtils.getLinesFromTextView returns, in the
        // same order.
        for (String line : BuilderUtils.getLinesFromTextView(mTextEditorEditText)) {
            LineOfText textLine = new LineOfText();
            textLine.setText(line);
            lines.add(textLine);
        }
        mTextEditorData.setTextLines(lines);
    }

    private void saveAlignment() {

        // Map the horizontal/vertical gravity pair to anchors "1".."9", row by row from the top left
        if (mTextEditorData.getHorizontalAlignment() == Gravity.START &&
            mTextEditorData.getVerticalAlignment() == Gravity.TOP) {
            // For example, START with CENTER_VERTICAL gives "4" and END with BOTTOM gives "9". A
            // pair outside these nine, such as plain LEFT, leaves the previous anchor in place.
            mTextEditorData.setAlignmentAnchor("1");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL &&
            mTextEditorData.getVerticalAlignment() == Gravity.TOP) {
            mTextEditorData.setAlignmentAnchor("2");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END &&
            mTextEditorData.getVerticalAlignment() == Gravity.TOP) {
            mTextEditorData.setAlignmentAnchor("3");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.START &&
            mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("4");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL &&
            mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("5");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END &&
            mTextEditorData.getVerticalAlignment() == Gravity.CENTER_VERTICAL) {
            mTextEditorData.setAlignmentAnchor("6");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.START &&
            mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("7");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.CENTER_HORIZONTAL &&
            mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("8");
        } else if (mTextEditorData.getHorizontalAlignment() == Gravity.END &&
            mTextEditorData.getVerticalAlignment() == Gravity.BOTTOM) {
            mTextEditorData.setAlignmentAnchor("9");
        }

        mTextEditorData.setHorizontalAlignment(mTextEditorData.getHorizontalAlignment());
        mTextEditorData.setVerticalAlignment(mTextEditorData.getVerticalAlignment());

    }

    protected void applyTextEditorDataChangesToLayer(TextEditorData data, TextLayerItem layerItem) {
        // If we picked a fancy font make sure to keep a copy for reference in userData
        if (data.getFontOptions().getFontAsset() != null) {
            // Only a chosen asset is copied; with none, the layer keeps its earlier asset id and
            // font asset.
            layerItem.getContent().getUserData()
                .setAssetId(data.getFontOptions().getFontAsset().getId());
            layerItem.setFontAsset(data.getFontOptions().getFontAsset());
        }

        layerItem.getContent().getUserData().setFontColor(data.getFontOptions().getFontColor());
        layerItem.getContent().getUserData().setFontSize(data.getFontOptions().getFontSize());
        layerItem.getContent().getUserData().setAlignmentAnchor(data.getAlignmentAnchor());
        layerItem.getContent().getUserData().setLinesOfText(data.getTextLines());
        // The user-edited flag set in afterTextChanged is saved, and onActivityCreated reads it
        // back the next time this layer is opened.
        layerItem.getContent().getUserData().setUserEditedText(data.hasTextEditOccurred());

        layerItem.getContent().setContentType(data.getFontOptions().getContentType());
    }

    private void downloadSelectedFontFile(FontDesignAsset selectedFont) {
        // The download runs on the io scheduler and the result is handled on the main thread,
        // where views may be touched; holding it in mDisposables lets onDestroyView cancel it.
        mDisposables.add(
            mDesignDataManager.downloadFontFile(selectedFont).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<FontDesignAsset>() {
                    @Override
                    public void onError(Throwable e) {
                        // Reported as non-fatal, so the dialog stays open and the working font is
                        // left as it was.
                        reportError("Error downloading fonts file",
                            getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
                    }

                    @Override
                    public void onSuccess(FontDesignAsset selectedFont) {
                        // The downloaded asset becomes the working font at once; fontChanged
                        // compares references, so getting back the same object as the committed
                        // asset skips both the fit check and the reapply.
                        mCurrentFontOptions.setFontAsset(selectedFont);
                        boolean fontChanged =
                            mCurrentFontOptions.getFontAsset() != mTextEditorData.getFontOptions()
                                .getFontAsset();
                        if (fontChanged) {
                            TextPaint textPaint = new TextPaint();
                            textPaint.set(mTextEditorEditText.getPaint());
                            String textToFit = mTextEditorEditText.getText().toString();
                            FontDesignAsset chosenFont = mCurrentFontOptions.getFontAsset();
                            long chosenFontSize = mCurrentFontOptions.getFontSize();

                            float scaledFontSize = FontUtils
                                .getScaledPixelsFromPointSize(chosenFontSize, mSurfaceResolution,
                                    mMainScaleFactor);

                            float chosenLineSpacing = getLineSpacingForFit();
                            boolean textWillFit = FontUtils
                                .willTextFit(textToFit, chosenFont, scaledFontSize, chosenLineSpacing,
                                    mMainWidth, mMainHeight, textPaint, getContext());

                            // If currentText won't fit with the new font update the
                            // font size to the smallest size
                            if (!textWillFit) {
                                // Falls back to the first entry of mFontSizeList. For example,
                                // text that overflows at 14 points in the new font is retried at
                                // index 0's size, and if it fits there that size is kept without a
                                // toast.
                                mCurrentFontOptions.setFontSize(mFontSizeList.get(0).getSize());
                                textToFit = mTextEditorEditText.getText().toString();
                                chosenFont = mCurrentFontOptions.getFontAsset();
                                chosenFontSize = mCurrentFontOptions.getFontSize();

                                scaledFontSize = FontUtils
                                    .getScaledPixelsFromPointSize(chosenFontSize,
                                        mSurfaceResolution, mMainScaleFactor);

                                chosenLineSpacing = getLineSpacingForFit();
                                textWillFit = FontUtils
                                    .willTextFit(textToFit, chosenFont, scaledFontSize,
                                        chosenLineSpacing, mMainWidth, mMainHeight, textPaint,
                                        getContext());

                                // If currentText won't fit even at the
                                // smallest text size reset to old options
                                // and stop
                                if (!textWillFit) {
                                    // Both the size and the font go back to the committed options,
                                    // and the list's highlight moves back to the committed font.
                                    mCurrentFontOptions = mTextEditorData.getFontOptions();
                                    mFontsAdapter
                                        .setSelectedFont(mCurrentFontOptions.getFontAsset());
                                    mFontsAdapter.notifyDataSetChanged();

                                    Toast.makeText(getContext(),
                                        R.string.sfb_text_editor_font_too_big, 0)
                                        .show();
                                }
                            }

                            // Reached for any changed font, whether it fitted at once, fitted at
                            // the smallest size or was restored.
                            applyTextOptions();
                        }
                    }
                }));
    }

    private void setupFontsPagingAdapter() {
        mTextEditorEditText.setEnabled(false);
        // Each opening builds a new adapter; tapping a row calls downloadSelectedFontFile for that
        // asset.
        mFontsAdapter = new FontsArrayAdapter(getContext(),
            new DiffUtil.ItemCallback<FontDesignAsset>() {
                @Override
                public boolean areItemsTheSame(@NotNull FontDesignAsset oldItem,
                    @NotNull FontDesignAsset newItem) {
                    // Rows count as the same asset when their ids match ignoring case; their
                    // contents compare by reference.
                    return oldItem.getId().equalsIgnoreCase(newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(
                    @NotNull FontDesignAsset oldItem, @NotNull FontDesignAsset newItem) {
                    return oldItem == newItem;
                }
            }, selectedFont -> downloadSelectedFontFile(selectedFont));

        // Pages of 10 assets with no placeholders, so the list grows as pages arrive and has no
        // empty rows.
        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
            .setEnablePlaceholders(false)
            .setPageSize(10)
            .build();
        // The paged list is fetched on io and delivered on the main thread; each opening adds one
        // more subscription to mDisposables.
        mDisposables.add(
            (new RxPagedListBuilder<>(createFontDataSourceFactory(), pagedListConfig))
                .setFetchScheduler(Schedulers.io()).setNotifyScheduler(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribeWith(new DisposableObserver<PagedList<FontDesignAsset>>() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On a load failure the spinner and panel close and the error goes through
                        // reportError as non-fatal.
                        showProgress(false);
                        showLayout(mFontsLayout, false);

                        reportError("Error downloading fonts data",
                            getContext().getString(R.string.sfb_error_dialog_generic_msg), false);
                    }

                    @Override
                    public void onNext(PagedList<FontDesignAsset> fontDesignAssets) {
                        // Each delivered list replaces the adapter's list and marks the working
                        // font as selected; the first delivery also hides the spinner shown below.
                        mFontsAdapter.submitList(fontDesignAssets);
                        mFontsAdapter.setSelectedFont(mCurrentFontOptions.getFontAsset());
                        showProgress(false);
                    }
                }));

        mFontsList.setLayoutManager(new LinearLayoutManager(getContext()));
        mFontsList.setAdapter(mFontsAdapter);
        // The spinner and panel are shown after subscribing, and showLayout hides Save while the
        // panel is open.
        showProgress(true);
        showLayout(mFontsLayout, true);
    }

    protected FontDataSourceFactory createFontDataSourceFactory() {
        // Protected so a subclass can supply a different source; the last argument is passed as
        // false.
        return new FontDataSourceFactory(getContext(), mSkuId, false);
    }

    protected String[] getFontSizeArray() {
        // Protected for subclasses; onCreateView reads the array and formatFontSizeList parses it.
        return getResources().getStringArray(R.array.FontSizeListArray);
    }

    private List<FontSize> formatFontSizeList(String[] fontSizeArray) {
        List<FontSize> fontSizeList = new ArrayList<>();
        for (int position = 0; position < fontSizeArray.length; position++) {
            String fontSizeName = fontSizeArray[position];
            // The size is the integer before the first space, so an entry such as "12 pt" gives
            // 12. An entry with no space makes indexOf return -1 and substring throw, and a
            // non-numeric prefix throws NumberFormatException.
            int increment = Integer.valueOf(fontSizeName.substring(0, fontSizeName.indexOf(" ")));
            FontSize fontSizeItem = new FontSize();
            fontSizeItem.setIndex(position);
            fontSizeItem.setName(fontSizeName);
            fontSizeItem.setSize(increment);

            fontSizeList.add(fontSizeItem);
        }
        return fontSizeList;
    }

    private Pair<Float, Float> getScaledTextEditorMeasurements(
        LayerItem userImageLayerItem) {

        // Current on-screen size of the edit text, which is why the caller is posted until after
        // layout.
        float editorCanvasWidth = mTextEditorEditText.getWidth();
        float editorCanvasHeight = mTextEditorEditText.getHeight();

        float containerWidth = (float) userImageLayerItem.getContainer().getWidth();
        float containerHeight = (float) userImageLayerItem.getContainer().getHeight();

        // Determine the scaling factor from the container size to the current editor size
        // (in pixels)
        mTextEditorFontScaleFactor = BuilderUtils.calculateScaleFactor(containerWidth, containerHeight,
            editorCanvasWidth, editorCanvasHeight);

        // Both sides use the same factor, so the returned box keeps the container's aspect ratio:
        // a 400 by 200 container with factor 2 gives 800 by 400.
        Float containerEditorScaledWidth = (float) (containerWidth * mTextEditorFontScaleFactor);
        Float containerEditorScaledHeight = (float) (containerHeight * mTextEditorFontScaleFactor);

        return new Pair<>(containerEditorScaledWidth, containerEditorScaledHeight);
    }

    private void showKeyboard() {
        mTextEditorEditText.requestFocus();
        // getDialog() or its window can be null when this runs, and then only focus is requested.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every change is measured at the main-canvas size, and an edit that overflows is undone
        // by writing back the last fitting text.
        TextPaint textPaint = new TextPaint();
        textPaint.set(mTextEditorEditText.getPaint());
        float fontSize = FontUtils
            .getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(), mSurfaceResolution,
                mMainScaleFactor);

        boolean textFits = FontUtils
            .willTextFit(editable.toString(), mTextEditorEditText.getTypeface(), fontSize,
                getLineSpacingForFit(), mMainWidth, mMainHeight,
                textPaint);

        if (!textFits) {
            // replace fires afterTextChanged again with mCurrentText; if even that text no longer
            // fits, this equality test stops the nested call from replacing a second time.
            if (!mCurrentText.equals(editable.toString())) {
                editable.replace(0, editable.length(), mCurrentText);
            }
        } else {
            // Only fitting text becomes the new baseline and marks the layer as user edited.
            mCurrentText = editable.toString();
            mTextEditorData.setTextEditOccurred(true);
        }
    }

    protected void initializeDisplay() {
        // Shows the raw point size and the font name, or an empty label when no asset is chosen.
        mFontSizeText.setText("" + mCurrentFontOptions.getFontSize());
        mFontText.setText(
            mCurrentFontOptions.getFontAsset() != null
                ? mCurrentFontOptions.getFontAsset().getName() : "");
    }

    protected void applyTextOptions() {
        // Refreshes the labels, the alignment radio buttons and the edit text from
        // mCurrentFontOptions and mTextEditorData.
        initializeDisplay();
        applyAlignment();
        applyTextOptionsToTextView();
    }

    private void applyAlignment() {
        int verticalGravity = mTextEditorData.getVerticalAlignment();
        // TOP and BOTTOM check their own buttons; any other value checks the middle button.
        switch (verticalGravity) {
            case Gravity.TOP:
                mTopAlign.setChecked(true);
                break;
            case Gravity.BOTTOM:
                mBotAlign.setChecked(true);
                break;
            default:
                mMidAlign.setChecked(true);
        }

        int horizontalGravity = mTextEditorData.getHorizontalAlignment();
        // START and END check left and right; any other value, including plain LEFT or RIGHT,
        // checks center.
        switch (horizontalGravity) {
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
        FontUtils.applyTypefaceToTextView(getContext(), mCurrentFontOptions.getFontAsset(),
            mTextEditorEditText);
        // The horizontal and vertical gravities are OR-ed into one value, such as START | BOTTOM.
        mTextEditorEditText.setGravity(
            mTextEditorData.getHorizontalAlignment() | mTextEditorData.getVerticalAlignment());
        applyColorSelection();

        // The display size uses mTextEditorFontScaleFactor, the editor scale, while fit checks use
        // mMainScaleFactor; both start from the same point size and mSurfaceResolution.
        mTextEditorEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            FontUtils.getScaledPixelsFromPointSize(mCurrentFontOptions.getFontSize(),
                mSurfaceResolution,
                mTextEditorFontScaleFactor));

        // The fragment is the watcher, so from here on each edit goes through the fit check in
        // afterTextChanged.
        mTextEditorEditText.addTextChangedListener(this);

        // Runs after setTextSize because the spacing is derived from getTextSize().
        applyLineSpacing();
    }

    private void applyLineSpacing() {
        Double lineSpacingDouble = mCurrentFontOptions.getLineSpacing();
        // A null, zero or negative spacing leaves the edit text's current spacing untouched.
        if (lineSpacingDouble != null && lineSpacingDouble > 0) {
            Log.d(TAG, "line spacing: " + lineSpacingDouble);
            // With a multiplier of 0 the font's own line height drops out, so each line is about
            // text size times the stored spacing: 40 px text with spacing 1.2 gives 48 px lines.
            mTextEditorEditText.setLineSpacing(
                mTextEditorEditText.getTextSize() * lineSpacingDouble.floatValue(), 0);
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

    protected void applyColorSelection() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored font colour has to be in a form it accepts, such as "#RRGGBB".
        mTextEditorEditText.setTextColor(Color.parseColor(mCurrentFontOptions.getFontColor()));
        adjustTextBackground(Color.parseColor(mCurrentFontOptions.getFontColor()));
        mColorCircleImageView
            .setImageDrawable(new ColorDrawable(Color.parseColor(mCurrentFontOptions.getFontColor())));
    }

    protected void adjustTextBackground(int textColorInt) {
        // Only exact white gets the dark background; every other colour, near-white included, gets
        // the light one.
        if (textColorInt != Color.WHITE) {
            getView().setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.sfb_text_editor_background_light));
        } else {
            getView().setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.sfb_text_editor_background_dark));
        }

    }

    protected void showLayout(View layout, boolean show) {
        // show/hide a particular layout based on the selection made by the user
        if (show) {
            // Save is hidden whenever a panel is visible, so working options that are not yet
            // committed cannot be saved mid-selection.
            mTextEditorSaveButton.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        } else {
            layout.setVisibility(View.GONE);
            mTextEditorSaveButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the current subscriptions but leaves the container usable, so a
        // recreated view can add new ones.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }

        super.onDestroyView();
    }

    /**
     * Logs the error, sends it to the shared reporter and passes the user message to the host
     * activity, which has to be a ProductBuilderActivity or the cast throws ClassCastException.
     */
    protected void reportError(String errorMsg, String userMsg, boolean fatal) {
        sLogger.error(errorMsg);
        SplunkReporter.getInstance().reportBuilderError(getContext(), TAG, errorMsg);
        ((ProductBuilderActivity) getActivity())
            .reportError("Text editor error", userMsg, fatal);
    }

    /**
     * Must be called before onActivityCreated, which reads the layer at once; the reference itself
     * is stored, and Save writes into this same object.
     */
    public void setTextLayerItem(TextLayerItem item) {
        mTextLayerItem = item;
    }

    protected void setupColorSelector() {
        // Colour swatches come from the colorListArray resource and are shown seven per row.
        String[] colorArray =  getResources().getStringArray(R.array.colorListArray);
        List<String> colorsList = Arrays.asList(colorArray);

        RecyclerView colorGrid = ((RecyclerView) getView().findViewById(R.id.sfb_text_color_grid));
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 7);
        colorGrid.setLayoutManager(layoutManager);

        mColorAdapter = new ColorGridAdapter(getContext(), colorsList, new BaseColorGridAdapter.IColorSelectListener() {
            @Override
            public void onColorSelected(String colorHex) {
                // A tapped swatch changes only the working options and the preview; mColorAccept
                // commits it.
                mCurrentFontOptions.setFontColor(colorHex);
                applyColorSelection();
            }
        });

        colorGrid.setAdapter(mColorAdapter);

        mColorSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel marks the current working colour in the grid.
                mColorAdapter.updateColorAdapter(mCurrentFontOptions.getFontColor());
                showLayout(mColorLayout, true);
                mTextEditorEditText.setEnabled(false);
            }
        });

        mColorAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selectedColor = mColorAdapter.getSelectedColor();
                // Accept commits only if the adapter reports a selected colour; with none, the
                // panel just closes.
                if (!TextUtils.isEmpty(selectedColor)) {
                    mTextEditorData.setFontOptions(mCurrentFontOptions);
                    mColorCircleImageView
                        .setImageDrawable(new ColorDrawable(Color.parseColor(selectedColor)));
                }
                showLayout(mColorLayout, false);
                mTextEditorEditText.setEnabled(true);
            }
        });

        mColorCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //undo changes and close the layout
                mCurrentFontOptions = mTextEditorData.getFontOptions();
                // Cancel restores the committed options and repaints the text colour and the
                // background from them.
                mTextEditorEditText.setTextColor(Color.parseColor(mCurrentFontOptions.getFontColor()));
                adjustTextBackground(Color.parseColor(mCurrentFontOptions.getFontColor()));
                showLayout(mColorLayout, false);
                mTextEditorEditText.setEnabled(true);
            }
        });

    }

    protected void updateTextLayerMetadata(TextLayerItem textLayerItem,
        TextEditorData textData) {
        // Set original edit metadata
        if (didFontChange(textData) || didFontSizeChange(textData)) {
            // Marks the layer with the "original_edit" operation when the font id or the point
            // size differs from the options the editor started with.
            CProjectUtil.updateLayerOperationMetadata(textLayerItem, "original_edit");
        }
    }

    private boolean didFontChange(TextEditorData textData) {
        // True only when the old and new assets and their ids are all present and the ids differ
        // ignoring case; choosing a first font for a layer that had no asset returns false.
        return textData.getPreviousFontOptions().getFontAsset() != null &&
            textData.getPreviousFontOptions().getFontAsset().getId() != null &&
            textData.getFontOptions().getFontAsset() != null &&
            textData.getFontOptions().getFontAsset().getId() != null &&
            !textData.getPreviousFontOptions().getFontAsset().getId()
                .equalsIgnoreCase(textData.getFontOptions().getFontAsset().getId());
    }

    private boolean didFontSizeChange(TextEditorData textData) {
        // Any difference in point size counts, larger or smaller.
        return (textData.getPreviousFontOptions().getFontSize() !=
            textData.getFontOptions().getFontSize());
    }

    /**
     * Show or hide the progress dialog spinner. Protect for when the progress views are null
     */
    protected void showProgress(boolean show) {
        if (mProgressDialog != null && mProgressGrayout != null) {
            mProgressDialog.setVisibility(show ? View.VISIBLE : View.GONE);
            mProgressGrayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void logTextEditDetails(TextLayerItem mTextLayerItem) {
        try {
            // Builds the event from the layer after Save has written to it, so the values are the
            // saved ones.
            JSONObject obj = new JSONObject();
            JSONUtils.putString(obj, "alignmentAnchor",
                mTextLayerItem.getContent().getUserData().getAlignmentAnchor());
            JSONUtils.putString(obj, "color",
                mTextLayerItem.getContent().getUserData().getFontColor());
            JSONUtils.putString(obj, "fontId",
                mTextLayerItem.getContent().getUserData().getAssetId());
            // obj.put with a null value removes the key, so a layer with no text sends no
            // linesOfText entry.
            obj.put("linesOfText", mTextLayerItem.getText());
            JSONUtils.putLong(obj, "pointSize",
                mTextLayerItem.getContent().getUserData().getFontSize());
            JSONUtils.putString(obj, "fill",
                mTextLayerItem.getContent().getUserData().getFill());

            // Sent as a verbose event tied to the active session.
            SplunkReporter.getInstance().reportEvent(
                "buildertexteditcomplete", SFSessionManager.getActiveSession(),
                obj, AReporter.LogLevel.VERBOSE);
        } catch (JSONException e) {
            // A JSON failure only prints the stack trace; the layer has already been updated by
            // then.
            e.printStackTrace();
        }
    }

    protected void storeLastUsedFont(TextLayerItem selectedTextLayerItem) {
        if (mViewModel != null) {
            // Records the layer's font only when both the view model and an asset exist; a layer
            // with no font asset leaves the last used font as it was.
            if (selectedTextLayerItem != null && selectedTextLayerItem.getFontAsset() != null) {
                mViewModel.setLastUsedFont(selectedTextLayerItem.getFontAsset());
            }
        }
    }

    protected void updateMaximumFontSize() {
        // Works on a copy of the edit text's paint and measures the current text with the current
        // typeface at the main-canvas scale.
        TextPaint textPaint = new TextPaint();
        textPaint.set(mTextEditorEditText.getPaint());
        boolean textFits;
        int newIndex = -1;

        // A negative cached index means there is no usable result, so this branch scans upward
        // from the smallest size and stops at the first size that overflows.
        if (maxFontSizeIndex < 0) {
            // Iterate all of the fonts and find the last one that will fit
            for (int i = 0; i < mFontSizeList.size(); i++) {
                float fontSize = FontUtils.getScaledPixelsFromPointSize(mFontSizeList.get(i).getSize(),
                    mSurfaceResolution, mMainScaleFactor);

                textFits = FontUtils
                    .willTextFit(mTextEditorEditText.getText().toString(), mTextEditorEditText.getTypeface(), fontSize,
                        getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint);
                if (textFits) {
                    newIndex = i;
                } else {
                    break;
                }

            }
        } else if (!FontUtils.willTextFit(
            mTextEditorEditText.getText().toString(), mTextEditorEditText.getTypeface(),
            FontUtils.getScaledPixelsFromPointSize(
                mFontSizeList.get(maxFontSizeIndex).getSize(), mSurfaceResolution, mMainScaleFactor),
            getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint)) {
            // Iterate down to find the max font size
            boolean foundFont = false;
            // The cached size no longer fits, for example after text was added, so the scan walks
            // down and takes the first size that fits. With sizes 8, 10, 12 and 14 and cached
            // index 2, if 12 now overflows and 10 fits, the result is index 1.
            for (int i = maxFontSizeIndex - 1; i >= 0; i--) {
                float fontSize = FontUtils.getScaledPixelsFromPointSize(mFontSizeList.get(i).getSize(),
                    mSurfaceResolution, mMainScaleFactor);

                textFits = FontUtils
                    .willTextFit(mTextEditorEditText.getText().toString(), mTextEditorEditText.getTypeface(), fontSize,
                        getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint);
                if (textFits) {
                    newIndex = i;
                    foundFont = true;
                    break;
                }

            }

            // If not even index 0 fits, the result is -1, which forces a full rescan on the next
            // call.
            if (!foundFont) {
                // If no font fits say any size will fail
                newIndex = -1;
            }
        } else {
            // Iterate up to find the max font size
            newIndex = maxFontSizeIndex;
            // The cached size still fits, so only larger sizes are tried, stopping at the first
            // overflow; if no larger size fits, the cached index stays.
            for (int i = maxFontSizeIndex + 1; i < mFontSizeList.size(); i++) {
                float fontSize = FontUtils.getScaledPixelsFromPointSize(mFontSizeList.get(i).getSize(),
                    mSurfaceResolution, mMainScaleFactor);

                textFits = FontUtils
                    .willTextFit(mTextEditorEditText.getText().toString(), mTextEditorEditText.getTypeface(), fontSize,
                        getLineSpacingForFit(), mMainWidth, mMainHeight, textPaint);
                if (textFits) {
                    newIndex = i;
                } else {
                    break;
                }
            }
        }

        // Cached for the next call and passed to the size adapter.
        maxFontSizeIndex = newIndex;
        fontSizeAdapter.updateMaxFontSize(newIndex);
    }

}
