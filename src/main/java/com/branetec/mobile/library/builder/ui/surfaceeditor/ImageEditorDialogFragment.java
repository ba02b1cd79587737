/*
 * Full-screen dialog for editing one photo layer in place: the user can turn it in 90-degree
 * steps, reset it to where it was when the editor opened, and tune brightness and contrast with
 * two sliders. The layer object comes from createInstance, while resolutions and the product
 * variable travel in the arguments bundle. Once the view is laid out, a posted task snapshots the
 * layer's user data, computes the scale factor, wires the listeners and builds a UserImageView.
 * When that view's image loads, the low-res warning, crop overlay and saved filters are applied.
 * Back restores the snapshot, and Done reports completion to the activity-scoped view model.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.IBuilderPhoto;
import com.branetec.mobile.library.builder.ui.HelpBubble;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.ui.BranetecSeekBar;
import com.branetec.mobile.library.builder.ui.UserImageView;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.library.checkout.datamodel.project.UserData;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.imaging.ImageUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Map;

public class ImageEditorDialogFragment extends SFBaseDialogFragment {

    public static final String IMAGE_EDITOR_DIALOG_FRAGMENT_TAG = "imageEditorDialog";
    public static final String ARG_DESTROY_ON_RECREATE = "DESTROY_ON_RECREATE";

    public static final String ARG_PRODUCT_VARIABLE = "PRODUCT_VARIABLE";
    public static final String ARG_PRINT_RESOLUTION = "PRINT_RESOLUTION";
    public static final String ARG_MINIMUM_RESOLUTION = "MINIMUM_RESOLUTION";
    /**
     * Converts layer container units to on-screen pixels. It stays 0 until
     * calculateImageEditorScaleFactor runs in the posted task, and every view size in this class
     * is multiplied by it.
     */
    private float mImageEditorScaleFactor = 0f;
    /**
     * Assigned directly by createInstance and not stored in the arguments; rotation, reset and
     * filter saves all change this object in place.
     */
    protected PhotoLayerItem mLayer;
    private String mProductVariable;
    /**
     * Handed to each UserImageView so its image loads can be cancelled; onDestroyView clears it
     * rather than disposing it, so it can still take new work.
     */
    protected CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private ImageEditorViewModel mImageEditorViewModel;
    private RelativeLayout mImageEditorContainer;
    private LinearLayout mDoneButton;
    private LinearLayout mResetButton;
    private LinearLayout mRotateButton;
    private ProgressBar mProgressBar;
    private ImageView mLowResImageWarning;
    private BranetecSeekBar mBrightnessSeekBar;
    private BranetecSeekBar mContrastSeekBar;
    private ImageView mCancelBrightnessBtn;
    private ImageView mOkBrightnessBtn;
    private ImageView mCancelContrastBtn;
    private ImageView mOkContrastBtn;
    private LinearLayout mBrightnessBtn;
    private LinearLayout mContrastBtn;
    private View mBrightnessToolbar;
    private View mContrastToolbar;
    private View mMainToolbar;
    private LinearLayout mRotateToolbar;
    private UserImageView mUserImageView;
    /**
     * Separate copy of the layer's user data taken when the editor opens; back press and reset
     * both write it back into the layer.
     */
    private UserData mOriginalPhotoPosition;
    /**
     * Slider-driven filter values shown in the preview; they reach the layer only through
     * saveBrightnessContrastToLayerItem (the OK buttons, or reset when either is non-zero).
     */
    private float currentBrightness = 0f;
    private float currentContrast = 0f;
    private int mPrintResolution;
    private int mMinimumResolution;
    private ReviewCropOverlay mReviewCropOverlay;
    private ImageEditorDialogFragment.DialogStatusListener mDialogStatusListener;

    /**
     * Builds the arguments that onCreate reads back: the tracking product variable and the print
     * and minimum resolutions from the SKU attributes.
     */
    protected static Bundle configureArgsBundle(SKUInfo skuInfo) {
        Bundle bundle = new Bundle();
        bundle.putString(ImageEditorDialogFragment.ARG_PRODUCT_VARIABLE, TrackingUtil.getProductVariableFromSku(skuInfo));
        bundle.putInt(ImageEditorDialogFragment.ARG_PRINT_RESOLUTION, skuInfo.getAttributes().getPrintResolution());
        bundle.putInt(ImageEditorDialogFragment.ARG_MINIMUM_RESOLUTION, skuInfo.getAttributes().getMinimumResolution());
        return bundle;
    }

    /**
     * The layer is set on the field rather than in the bundle, so it exists only on this instance.
     */
    public static ImageEditorDialogFragment createInstance(PhotoLayerItem layer, SKUInfo skuInfo) {
        ImageEditorDialogFragment fragment = new ImageEditorDialogFragment();
        fragment.setArguments(configureArgsBundle(skuInfo));

        fragment.mLayer = layer;
        return fragment;
    }

    /**
     * Fits the container into 80% of the view along whichever axis is tighter. Example: container
     * 1000x500 in an 800x1200 view gives widthFactor 1.25 and heightFactor about 0.42, so scale =
     * 800*0.8/1000 = 0.64 and the image shows as 640x320. COMPLEX_UNIT_PX returns the value
     * unchanged. The view must already be laid out, or the division uses zero sizes.
     */
    private void calculateImageEditorScaleFactor() {
        float heightFactor = (float) mLayer.getContainer().getHeight() / getView().getHeight();
        float widthFactor = (float) mLayer.getContainer().getWidth() / getView().getWidth();

        if (widthFactor > heightFactor) {
            mImageEditorScaleFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getView().getWidth() * 0.8f, getResources().getDisplayMetrics()) / (float) mLayer.getContainer().getWidth();
        } else {
            mImageEditorScaleFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, (float) getView().getHeight() * 0.8f, getResources().getDisplayMetrics()) / (float) mLayer.getContainer().getHeight();
        }
    }

    /**
     * Puts the warning icon 10dp inside the top-left corner of the centred, scaled image. Example:
     * a 1080px-wide container view holding a 640px-wide image gives (1080-640)/2 = 220px, plus
     * 10dp, as the left margin.
     */
    private void setupLowResImageView() {
        if (mLowResImageWarning != null) {
            RelativeLayout.LayoutParams lowResImageWarningLayoutParams = (RelativeLayout.LayoutParams) mLowResImageWarning.getLayoutParams();
            Float scaledImageWidth = (float) (mLayer.getContainer().getWidth()) * mImageEditorScaleFactor;
            Float scaledImageHeight = (float) (mLayer.getContainer().getHeight()) * mImageEditorScaleFactor;
            int pixelsToLeftOfImage = (mImageEditorContainer.getWidth() - scaledImageWidth.intValue()) / 2;
            int pixelsToTopOfImage = (mImageEditorContainer.getHeight() - scaledImageHeight.intValue()) / 2;
            float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

            lowResImageWarningLayoutParams.leftMargin = Math.round(pixelsToLeftOfImage + margin);
            lowResImageWarningLayoutParams.topMargin = Math.round(pixelsToTopOfImage + margin);
            mLowResImageWarning.bringToFront();
        }
    }

    public void setDialogStatusListener(ImageEditorDialogFragment.DialogStatusListener listener) {
        this.mDialogStatusListener = listener;
    }

    /**
     * Reads the platform's navigation bar height dimen by name and returns 0 when the resource
     * does not exist.
     */
    private int getNavBarHeight() {
        Context context = getContext();
        int result = 0;
        Resources resources = context.getResources();
        int resourceID = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceID > 0) {
            result = resources.getDimensionPixelSize(resourceID);
        }
        return result;
    }

    // Advances the rotation to the next multiple of 90 degrees, wrapping back to 0 from 270 and above.
    private long getNewRotationForPhotoLayer(LayerItem layer) {
        // Values in between are moved up to the next boundary. Example: 45 becomes 90 and 90
        // becomes 180. Anything from 270 up, or any negative value, becomes 0.
        long rotation = layer.getContent().getUserData().getRotation();

        try {
            if (rotation >= 0 && rotation < 90) {
                rotation += Math.min(90, (90 - rotation));
            } else if (rotation >= 90 && rotation < 180) {
                rotation += Math.min(90, (180 - rotation));
            } else if (rotation >= 180 && rotation < 270) {
                rotation += Math.min(90, (270 - rotation));
            } else {
                rotation = 0;
            }
        } catch (Exception e) {
            Logger.e(e);
        }

        return rotation;
    }

    /**
     * The overlay is removed along with the image view because renderUserImageView adds a new
     * overlay once the new image has loaded.
     */
    private void refreshUserImageView() {
        mImageEditorContainer.removeView(mUserImageView);
        mImageEditorContainer.removeView(mReviewCropOverlay);
        renderUserImageView();
    }

    private boolean filtersDisabled() {
       return mLayer.containsUnsupportedFiltersInLayerItem();
    }

    /**
     * Puts the snapshot object itself back into the layer. Later edits would then change the
     * snapshot too, which is why reset takes a fresh copy straight after restoring.
     */
    private void undoChanges() {
        if (mLayer != null && mLayer.getContent() != null) {
            mLayer.getContent().setUserData(mOriginalPhotoPosition);
        }
    }

    /**
     * Sizes the view to the scaled container and centres it in the RelativeLayout; -1 is
     * RelativeLayout.TRUE.
     */
    protected void setLayoutParams(View view, LayerItem item) {
        int width = Math.round(item.getContainer().getWidth() * mImageEditorScaleFactor);
        int height = Math.round(item.getContainer().getHeight() * mImageEditorScaleFactor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        view.setLayoutParams(params);
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the help-bubble flags and the edit-complete signal are shared
        // with the hosting screen and persist across editor openings.
        mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);
        // Set by onSaveInstanceState, so any instance rebuilt from saved state closes at once. Its
        // layer was never saved, so it has no layer to edit.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_DESTROY_ON_RECREATE) && savedInstanceState.getBoolean(ARG_DESTROY_ON_RECREATE)) {
            dismiss();
        }
        final Bundle argsBundle = getArguments();
        if ((argsBundle != null) && !argsBundle.isEmpty()) {
            mProductVariable = argsBundle.getString(ARG_PRODUCT_VARIABLE);
            mPrintResolution = argsBundle.getInt(ARG_PRINT_RESOLUTION);
            mMinimumResolution = argsBundle.getInt(ARG_MINIMUM_RESOLUTION);
        }
        // Must run before onCreateDialog, which builds the dialog from getTheme().
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialog);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Subclassed so the system back press first rolls the layer back to the snapshot before
        // the dialog closes.
        return new Dialog(getContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                undoChanges();
                super.onBackPressed();
            }
        };
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sfb_image_editor, container, false);
    }

    @Override
    public void onDestroy() {
        // Called on every destroy, whether through Done, back or the recreate dismiss.
        if (mDialogStatusListener != null) {
            mDialogStatusListener.onClose();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // A recreated editor dismisses itself instead of restoring its state.
        outState.putBoolean(ARG_DESTROY_ON_RECREATE, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageEditorContainer = view.findViewById(R.id.image_editor_container);
        mDoneButton = view.findViewById(R.id.menu_done_btn);
        mResetButton = view.findViewById(R.id.menu_reset_crop_btn);
        mRotateButton = view.findViewById(R.id.menu_rotate_btn);
        mProgressBar = view.findViewById(R.id.imageEditorLoadProgress);
        mLowResImageWarning = view.findViewById(R.id.image_editor_low_res_image);
        mBrightnessSeekBar = view.findViewById(R.id.brightness_seek_bar);
        mContrastSeekBar = view.findViewById(R.id.contrast_seek_bar);
        mCancelBrightnessBtn = view.findViewById(R.id.cancel_brightness_btn);
        mOkBrightnessBtn = view.findViewById(R.id.ok_brightness_btn);
        mCancelContrastBtn = view.findViewById(R.id.cancel_contrast_btn);
        mOkContrastBtn = view.findViewById(R.id.ok_contrast_btn);
        mBrightnessBtn = view.findViewById(R.id.menu_brightness_btn);
        mContrastBtn = view.findViewById(R.id.menu_contrast_btn);
        mBrightnessToolbar = view.findViewById(R.id.brightness_toolbar);
        mContrastToolbar = view.findViewById(R.id.contrast_toolbar);
        mMainToolbar = view.findViewById(R.id.main_toolbar);
        mRotateToolbar = view.findViewById(R.id.rotate_toolbar);

        // Posted so the view has real sizes before the scale factor is computed. Order matters:
        // the snapshot is taken before any edit, and the scale factor is set before the image view
        // is sized. Any exception closes the dialog.
        getView().post(() -> {
            try {
                // A JSON round trip through Gson gives a copy that shares no objects with the
                // layer's live user data.
                mOriginalPhotoPosition = UserData.objectFromData(new Gson().toJson(mLayer.getContent().getUserData()));

                if (filtersDisabled()) {
                    hideFilterButtons();
                }

                calculateImageEditorScaleFactor();

                setUIListeners();

                // The bubble appears once; clearing the flag on the activity-scoped view model
                // keeps it from showing again.
                if (mImageEditorViewModel.showDoneInfoBubble()) {
                    showDoneHelpBubble();
                    mImageEditorViewModel.setShowDoneInfoBubble(false);
                }

                renderUserImageView();

            } catch (Exception e) {
                dismiss();
            }
        });
    }

    private void setUIListeners() {
        mDoneButton.setOnClickListener(view -> {
            mImageEditorViewModel.imageEditComplete();
            dismiss();
        });

        // Reset restores position and rotation only. Non-zero slider values are saved to the layer
        // first, so the filters reapplied on image load keep the current brightness and contrast.
        // The snapshot is copied again so the layer and the snapshot stay separate objects.
        mResetButton.setOnClickListener(view -> {
                showBusy(true);
                mLayer.getContent().setUserData(mOriginalPhotoPosition);
                mOriginalPhotoPosition = UserData.objectFromData(new Gson().toJson(mLayer.getContent().getUserData()));
                if ((currentContrast != 0 || currentBrightness != 0)) {
                    saveBrightnessContrastToLayerItem();
                }
                refreshUserImageView();
        });

        mRotateButton.setOnClickListener(view -> {
            rotateImage();
        });

        mContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Progress when the drag began, handed to snapToHalf. Whenever that returns true,
            // progress is forced to 50, the slider midpoint.
            int contrastStart = 50;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                boolean snapped = mContrastSeekBar.snapToHalf(progress, contrastStart);
                progress = snapped ? 50 : progress;
                currentContrast = mContrastSeekBar.getFilterValue(progress);
                // Both current values are applied together so moving one slider keeps the other
                // adjustment.
                mUserImageView.setColorFilter(ImageUtils.getContrastBrightnessFilter(currentContrast, currentBrightness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TrackingManager.getInstance().trackContrastAdjusted(getContext());
                contrastStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mBrightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Same start-and-snap scheme as the contrast slider.
            int brightnessStart = 50;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                boolean snapped = mBrightnessSeekBar.snapToHalf(progress, brightnessStart);
                progress = snapped ? 50 : progress;
                currentBrightness = mBrightnessSeekBar.getFilterValue(progress);
                mUserImageView.setColorFilter(ImageUtils.getContrastBrightnessFilter(currentContrast, currentBrightness));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                TrackingManager.getInstance().trackBrightnessAdjusted(getContext());
                brightnessStart = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mContrastBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackContrastButtonClick(getContext());
                    mUserImageView.enabledPreview(true);
                    showContrastToolbar();
                    if (mImageEditorViewModel.showTapHoldBubble()) {
                        showTapHoldInfoBubble();
                        mImageEditorViewModel.setShowTapHoldBubble(false);
                    }
                }
        );
        mBrightnessBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackBrightnessButtonClick(getContext());
                    mUserImageView.enabledPreview(true);
                    showBrightnessToolbar();
                    if (mImageEditorViewModel.showTapHoldBubble()) {
                        showTapHoldInfoBubble();
                        mImageEditorViewModel.setShowTapHoldBubble(false);
                    }
                }
        );

        // Saves both brightness and contrast, not just brightness.
        mOkBrightnessBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackBrightnessOKClick(getContext());
                    mUserImageView.enabledPreview(false);
                    saveBrightnessContrastToLayerItem();
                    showMainToolbar();
                }
        );

        // Cancel reloads brightness from the values saved on the layer, undoing unsaved slider
        // moves.
        mCancelBrightnessBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackBrightnessCancelClick(getContext());
                    mUserImageView.enabledPreview(false);
                    Float originalValue = mLayer.getBrightnessContrastValues().get("brightness");
                    handleBrightness(originalValue);
                    showMainToolbar();
                }
        );

        mOkContrastBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackContrastOKClick(getContext());
                    mUserImageView.enabledPreview(false);
                    saveBrightnessContrastToLayerItem();
                    showMainToolbar();
                }
        );

        mCancelContrastBtn.setOnClickListener(view -> {
                    TrackingManager.getInstance().trackContrastCancelClick(getContext());
                    mUserImageView.enabledPreview(false);
                    Float originalValue = mLayer.getBrightnessContrastValues().get("contrast");
                    handleContrast(originalValue);
                    showMainToolbar();
                }
        );
    }

    /**
     * Anchors the tooltip a quarter of the way across and halfway down the image view, and lets a
     * touch outside dismiss it.
     */
    private void showTapHoldInfoBubble() {
        HelpBubble helpBubble = new HelpBubble(requireContext());
        helpBubble.centerAnchorPosition();
        helpBubble.setAnchorPosition(HelpBubble.ANCHOR_POSITION_BOTTOM);
        helpBubble.setTextSize(16);
        PopupWindow tooltip = helpBubble.createTooltipPopup(getResources().getString(R.string.menu_tap_hold_info_dialog_msg),
                false, true);
        tooltip.setTouchable(true);
        tooltip.setOutsideTouchable(true);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        tooltip.showAtLocation(mUserImageView,
                Gravity.NO_GRAVITY,
                (int) mUserImageView.getX() + (mUserImageView.getWidth() / 4),
                (int) mUserImageView.getY() + (mUserImageView.getHeight() / 2)
        );
    }

    private void showDoneHelpBubble() {
        HelpBubble helpBubble = new HelpBubble(requireContext());
        helpBubble.centerAnchorPosition();
        helpBubble.setAnchorPosition(HelpBubble.ANCHOR_POSITION_BOTTOM);
        helpBubble.setTextSize(16);
        PopupWindow tooltip = helpBubble.createTooltipPopup(getResources().getString(R.string.menu_done_help_dialog_msg),
                false, true);
        // Places the bubble above the main toolbar, raised by the navigation bar height and 60% of
        // the way across the toolbar.
        int y = ((int) mMainToolbar.getY() - getNavBarHeight());
        tooltip.showAtLocation(mMainToolbar, Gravity.NO_GRAVITY, (int)(mMainToolbar.getWidth() * 0.6) + (int) mMainToolbar.getX(), y);
    }

    /**
     * Each handle call redraws the filter with both current values, so after the second call the
     * preview shows both saved settings.
     */
    private void applyFilterFromLayerItem() {
        Map<String, Float> brightnessContrast = mLayer.getBrightnessContrastValues();
        handleBrightness(brightnessContrast.get("brightness"));
        handleContrast(brightnessContrast.get("contrast"));
    }

    private void hideFilterButtons() {
        mBrightnessBtn.setVisibility(View.GONE);
        mContrastBtn.setVisibility(View.GONE);
    }

    /**
     * Only layers of type "photo" get an overlay. It fills the container and is given the scaled
     * image size, and it is drawn with a software layer.
     */
    private void renderReviewCropOverlay() {
        if (mLayer != null && mLayer.getType().equals("photo")) {
            Float scaledContainerWidth = (float)(mLayer.getContainer().getWidth()) * mImageEditorScaleFactor;
            Float scaledContainerHeight = (float) mLayer.getContainer().getHeight() * mImageEditorScaleFactor;
            mReviewCropOverlay = new ReviewCropOverlay(getContext());
            mReviewCropOverlay.setContainerHeight(scaledContainerHeight.intValue());
            mReviewCropOverlay.setContainerWidth(scaledContainerWidth.intValue());
            mReviewCropOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            mReviewCropOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            mImageEditorContainer.addView(mReviewCropOverlay);
        }
    }

    private void applyFilters() {
        applyFilterFromLayerItem();
    }

    /**
     * For 90 and 270, centring runs on a Gson copy whose container width and height are swapped,
     * so the crop matches the turned image. Only the copy's user data is written back, and the
     * layer's own container is left unchanged. Example: a 600x400 container is centred as 400x600.
     */
    private void rotateImage() {
        long rotation = getNewRotationForPhotoLayer(mLayer);
        mLayer.getContent().getUserData().setRotation(rotation);

        if (rotation == 90 || rotation == 270) {
            LayerItem layerCopy = LayerItem.objectFromData(new Gson().toJson(mLayer));
            long width = layerCopy.getContainer().getWidth();
            long height = layerCopy.getContainer().getHeight();
            layerCopy.getContainer().setHeight(width);
            layerCopy.getContainer().setWidth(height);

            BuilderUtils.centerCropPosition(layerCopy);
            mLayer.getContent().setUserData(layerCopy.getContent().getUserData());
        } else {
            BuilderUtils.centerCropPosition(mLayer);
        }
        refreshUserImageView();
    }

    /**
     * Writes both current values in one call, which is why either OK button saves both filters.
     */
    private void saveBrightnessContrastToLayerItem() {
        mLayer.saveBrightnessContrast(currentBrightness, currentContrast);
    }

    /**
     * setProgress can fire the slider listener, which recomputes currentContrast from the progress
     * and may snap it to the midpoint.
     */
    private void handleContrast(float contrast) {
        currentContrast = contrast;
        int contrastValue = mContrastSeekBar.getSliderValue(contrast);
        mContrastSeekBar.setProgress(contrastValue);
        mUserImageView.setColorFilter(ImageUtils.getContrastBrightnessFilter(currentContrast, currentBrightness));
    }

    private void handleBrightness(float brightness) {
        currentBrightness = brightness;
        int brightnessValue = mBrightnessSeekBar.getSliderValue(brightness);
        mBrightnessSeekBar.setProgress(brightnessValue);
        mUserImageView.setColorFilter(ImageUtils.getContrastBrightnessFilter(currentContrast, currentBrightness));
    }

    private void showBrightnessToolbar() {
        mMainToolbar.setVisibility(View.GONE);
        mContrastToolbar.setVisibility(View.GONE);
        mBrightnessToolbar.setVisibility(View.VISIBLE);
    }

    private void showContrastToolbar() {
        mMainToolbar.setVisibility(View.GONE);
        mContrastToolbar.setVisibility(View.VISIBLE);
        mBrightnessToolbar.setVisibility(View.GONE);
    }

    private void showMainToolbar() {
        mMainToolbar.setVisibility(View.VISIBLE);
        mContrastToolbar.setVisibility(View.GONE);
        mBrightnessToolbar.setVisibility(View.GONE);
    }

    /**
     * Builds a new image view each time. The load callbacks drive the busy state and, on success,
     * attach the warning position, crop overlay and saved filters that depend on the loaded image.
     */
    private void renderUserImageView() {
        mUserImageView = new UserImageView(getContext(), mImageEditorScaleFactor, mLayer, mPrintResolution, mMinimumResolution, mProductVariable, mCompositeDisposable, new UserImageView.UserImageEventsHandler() {
            @Override
            public void loadImageStarted() {
                showBusy(true);
            }

            @Override
            public void loadImageComplete() {
                mUserImageView.setBackgroundColor(Color.TRANSPARENT);
                setupLowResImageView();
                renderReviewCropOverlay();
                if (!filtersDisabled()) {
                    applyFilters();
                }
                showBusy(false);
            }

            @Override
            public void userImageClick(UserImageView imageView) {
            }

            @Override
            public void loadImageFailed(String errorMsg, UserImageView imageView, IBuilderPhoto photo) {
                showBusy(false);
                String uri = "Image load failed";

                if (photo != null && photo.getUri() != null) {
                    uri = String.format("Image load failed: %s", photo.getUri());
                }

                ((ProductBuilderActivity) getActivity()).reportError(uri, errorMsg, false);
            }
        });

        mUserImageView.setDragEnabled(false);
        mUserImageView.setPanSensitivity(10);
        mUserImageView.setLowResView(mLowResImageWarning);
        setLayoutParams(mUserImageView, mLayer);
        // Added before its overlay, which loadImageComplete adds later, so the overlay draws on
        // top of the image.
        mImageEditorContainer.addView(mUserImageView);
        // Starts the asynchronous load; loadImageStarted and the completion or failure callbacks
        // switch the busy state.
        mUserImageView.fetchImage(mUserImageView, BuilderUtils.getPhotoFromLayer(mLayer));

    }

    /**
     * INVISIBLE keeps the image view's layout space while loading, whereas the spinner is removed
     * from layout with GONE.
     */
    private void showBusy(boolean busy) {
        if (mUserImageView != null) {
            mUserImageView.setVisibility(busy ? View.INVISIBLE : View.VISIBLE);
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Notified from onDestroy whenever the editor goes away.
     */
    public interface DialogStatusListener {
        void onClose();
    }
}
