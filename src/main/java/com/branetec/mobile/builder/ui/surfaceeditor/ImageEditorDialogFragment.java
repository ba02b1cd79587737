/*
 * Full-screen dialog in which the user pans, zooms, rotates and resets the crop of one photo
 * layer. createInstance stores the layer on the fragment and packs SKU values into the arguments,
 * which onCreate reads. Once the view is laid out, a posted task backs up the layer's user data,
 * sizes the editor, renders the image and wires the buttons. When the image finishes loading, the
 * low-resolution warning is placed and the crop overlay is added. Done reports through the
 * activity-scoped ImageEditorViewModel. Back restores the backup before the dialog closes.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.gson.Gson;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.builder.ui.UserImageView;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.checkout.datamodel.project.LayerItem;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;
import com.branetec.mobile.checkout.datamodel.project.UserData;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;

import f.a.u0.b_2;

/**
 * The dialog fragment that hosts the image editor
 */
public class ImageEditorDialogFragment extends SFBaseDialogFragment {

	/**
	 * Tag under which the dialog is shown.
	 */
	public final static String IMAGE_EDITOR_DIALOG_FRAGMENT_TAG = "imageEditorDialog";

	/**
	 * Callback run from onDestroy, so it fires however the dialog closes.
	 */
	public interface DialogStatusListener {
		void onClose();
	}

	public final static String ARG_PRODUCT_VARIABLE =  "PRODUCT_VARIABLE";
	public final static String ARG_PRINT_RESOLUTION =  "PRINT_RESOLUTION";
	public final static String ARG_MINIMUM_RESOLUTION =  "MINIMUM_RESOLUTION";
	/**
	 * Saved-state flag set in onSaveInstanceState; onCreate reads it.
	 */
	public final static String ARG_DESTROY_ON_RECREATE = "DESTROY_ON_RECREATE";

	private String mProductVariable;
	/**
	 * Layer units to editor pixels; zero until calculateImageEditorScaleFactor runs after layout.
	 */
	private float mImageEditorScaleFactor = 0;

	// Dialog lifecycle listener
	private DialogStatusListener mDialogStatusListener;

	// Layer to crop and move
	protected PhotoLayerItem mLayer;

	// Original layer position
	private UserData mOriginalPhotoPosition;

	// Editor content data
	private UserImageView mUserImageView;
	private ReviewCropOverlay mReviewCropOverlay;

	private ProgressBarCircularIndeterminate mProgressBar;
	private ImageView mLowResImageWarning;
	private LinearLayout mDoneButton;
	private LinearLayout mResetButton;
	private LinearLayout mRotateButton;
	private RelativeLayout mImageEditorContainer;

	private ImageEditorViewModel mImageEditorViewModel;

	private int mPrintResolution;

	private int mMinimumResolution;

	/**
	 * Shared with each UserImageView built here and released in onDestroyView.
	 */
	protected b_2 mCompositeDisposable = new b_2();

	/**
	 * Only primitives and a string go into the arguments; the layer itself is not included.
	 */
	protected static Bundle configureArgsBundle(SKUInfo skuInfo) {
		Bundle argsBundle = new Bundle();
		argsBundle.putString(ARG_PRODUCT_VARIABLE, TrackingUtil.getProductVariableFromSku(skuInfo));
		argsBundle.putInt(ARG_PRINT_RESOLUTION, skuInfo.getAttributes().getPrintResolution());
		argsBundle.putInt(ARG_MINIMUM_RESOLUTION, skuInfo.getAttributes().getMinimumResolution());
		return argsBundle;
	}

	/**
	 * The layer is assigned to a field rather than the arguments, so only this instance holds it.
	 */
	public static ImageEditorDialogFragment createInstance(PhotoLayerItem photoLayerItem, SKUInfo skuInfo) {
		ImageEditorDialogFragment fragment = new ImageEditorDialogFragment();
		fragment.setArguments(configureArgsBundle(skuInfo));
		fragment.mLayer = photoLayerItem;
		return fragment;
	}

	/**
	 * Computes how much the image will be scaled inside the editor view
	 */
	private void calculateImageEditorScaleFactor() {

		// Ratios above 1 mean the layer container is larger than the view in that dimension; the
		// larger ratio marks the side that limits fitting.
		float imageEditHeightRatio = ((float) mLayer.getContainer().getHeight() / getView().getHeight());
		float imageEditWidthRatio = ((float) mLayer.getContainer().getWidth() / getView().getWidth());
		float scaleFactor = 0;
		// Example: a container of 1000x500 in a view of 800x1000 gives ratios 1.25 and 0.5. Width
		// wins, so 800 * 0.9 = 720 px, and the factor is 720 / 1000 = 0.72. COMPLEX_UNIT_PX
		// returns the value unchanged.
		if (imageEditWidthRatio > imageEditHeightRatio) {
			float parentWidth = getView().getWidth() * .9f;
			scaleFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, parentWidth, getResources().getDisplayMetrics());
			mImageEditorScaleFactor = scaleFactor / mLayer.getContainer().getWidth();
		} else {
			float parentHeight = getView().getHeight() * .87f;
			scaleFactor = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, parentHeight, getResources().getDisplayMetrics());
			mImageEditorScaleFactor = scaleFactor / mLayer.getContainer().getHeight();
		}
	}

	/**
	 * Compute new rotation value for the image, when rotation button is pressed
	 */
	private long getNewRotationForPhotoLayer(LayerItem layer) {
		// Rotation advances to the next multiple of 90. For example, 0 gives 90, 45 gives 45 +
		// min(90, 45) = 90, and 180 gives 270.
		long currentRotation = layer.getContent().getUserData().getRotation();
		long result = currentRotation;
		try {
			if (currentRotation >=0 && currentRotation < 90) {
				result += Math.min(90, 90 - currentRotation);
			} else if (currentRotation >= 90 && currentRotation < 180) {
				result += Math.min(90, 180 - currentRotation);
			} else if (currentRotation >= 180 && currentRotation < 270) {
				result += Math.min(90, 270 - currentRotation);
			} else {
				// Rotations of 270 or more, and negative values, wrap to 0.
				result = 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return result;
	}

	/**
	 * Remove the UserImageView and the crop overlay, then render the image again
	 */
	private void refreshUserImageView() {
		// Both views are dropped so that rendering adds fresh ones; the overlay returns only after
		// the next image load completes.
		mImageEditorContainer.removeView(mUserImageView);
		mImageEditorContainer.removeView(mReviewCropOverlay);
		renderUserImageView();
	}

	/**
	 * Add the crop overlay view
	 */
	private void renderReviewCropOverlay() {

		// Only layers of type "photo" get a crop frame.
		if (mLayer == null || !mLayer.getType().equals("photo")) {
			return;
		}
		// The frame is the layer container scaled to editor pixels, matching the size
		// setLayoutParams gives the image view.
		Float containerWidth = mLayer.getContainer().getWidth() * mImageEditorScaleFactor;
		Float containerHeight = mLayer.getContainer().getHeight() * mImageEditorScaleFactor;
		mReviewCropOverlay = new ReviewCropOverlay(getContext());
		mReviewCropOverlay.setContainerHeight(containerHeight.intValue());
		mReviewCropOverlay.setContainerWidth(containerWidth.intValue());
		// Drawing into a software layer lets the overlay's clearing paint cut through its own
		// background.
		mReviewCropOverlay.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mReviewCropOverlay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		mImageEditorContainer.addView(mReviewCropOverlay);
	}

	/**
	 * Render the UserImageView in our editable mode
	 */
	private void renderUserImageView() {

		// The image view receives the same scale factor and resolution limits, so its size and
		// low-resolution checks follow the editor's sizing.
		mUserImageView = new UserImageView(getContext(), mImageEditorScaleFactor, mLayer, mPrintResolution, mMinimumResolution, mProductVariable, mCompositeDisposable, new UserImageView.UserImageEventsHandler() {
			@Override
			public void userImageClick(UserImageView userImageView) {
				//Do nothing
			}

			@Override
			public void loadImageStarted() {
				showBusy(true);
			}

			@Override
			public void loadImageComplete() {
				// The warning is positioned and the overlay added only after loading, when the
				// container has its final dimensions.
				setupLowResImageView();
				renderReviewCropOverlay();
				showBusy(false);
			}

			@Override
			public void loadImageFailed(String errorMsg, UserImageView userImageView, IBuilderPhoto photoContainer) {
				showBusy(false);
				((ProductBuilderActivity) getActivity()).reportError("Image load failed", errorMsg, false);
			}
		});
		mUserImageView.setLowResView(mLowResImageWarning);
		setLayoutParams(mUserImageView, mLayer);
		mImageEditorContainer.addView(mUserImageView);
		IBuilderPhoto photo = BuilderUtils.getPhotoFromLayer(mLayer);
		mUserImageView.fetchImage(mUserImageView, photo);
	}

	/**
	 * Rotate image editor region
	 */
	private void rotateImage() {

		long newRotation = getNewRotationForPhotoLayer(mLayer);
		mLayer.getContent().getUserData().setRotation(newRotation);
		// Only 90 and 270 turn the photo sideways, so only those need the crop centred against
		// swapped width and height.
		if (newRotation == 90 || newRotation == 270) {
			//For 90 and 270 degrees, center the crop on a copy of the layer with width and height swapped
			LayerItem skuLayer = LayerItem.objectFromData(new Gson().toJson(mLayer));
			long width = skuLayer.getContainer().getWidth();
			long height = skuLayer.getContainer().getHeight();
			skuLayer.getContainer().setHeight(width);
			skuLayer.getContainer().setWidth(height);
			BuilderUtils.centerCropPosition(skuLayer);

			mLayer.getContent().setUserData(skuLayer.getContent().getUserData());
		} else {
			BuilderUtils.centerCropPosition(mLayer);
		}
		refreshUserImageView();
	}

	// Click listeners for done, reset and rotate buttons
	private void setUIListeners() {

		mDoneButton.setOnClickListener(view -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
			// Changes are already on mLayer, so Done only notifies the view model and closes.
			mImageEditorViewModel.imageEditComplete();
			dismiss();
		});

		mResetButton.setOnClickListener(view -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
			showBusy(true);
			// The backup taken when the dialog opened is applied to the layer.
			mLayer.getContent().setUserData(mOriginalPhotoPosition);
			// now reset original pan/zoom coordinates
			mOriginalPhotoPosition = UserData.objectFromData(new Gson().toJson(mLayer.getContent().getUserData()));
			refreshUserImageView();
		});

		mRotateButton.setOnClickListener(view -> {
			HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
			rotateImage();
		});
	}

	private void setupLowResImageView() {
		if (mLowResImageWarning != null) {
			//Place the warning icon at the top left corner of the crop frame
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLowResImageWarning.getLayoutParams();
			Float containerWidth = mLayer.getContainer().getWidth() * mImageEditorScaleFactor;
			Float containerHeight = mLayer.getContainer().getHeight() * mImageEditorScaleFactor;

			// Offsets of the centred crop frame inside the container. For example, a width of 1080
			// with a 720 frame gives 180; adding 10 dp at density 3 (30 px) puts the left margin
			// at 210.
			int leftX = (mImageEditorContainer.getWidth() - containerWidth.intValue()) / 2;
			int rightX = (mImageEditorContainer.getHeight() - containerHeight.intValue()) / 2;

			float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			layoutParams.leftMargin = Math.round(leftX + px);
			layoutParams.topMargin = Math.round(rightX + px);

			// Keeps the icon above the image view added after it.
			mLowResImageWarning.bringToFront();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Activity scoped ViewModel
		mImageEditorViewModel = new ViewModelProvider(getActivity()).get(ImageEditorViewModel.class);

		// Need to wait for the dialog to attach and display before we can get the view dimensions and show our content
		getView().post(() -> {
			try {
				// Backup of original photo user data
				String jsonLayer = new Gson().toJson(mLayer.getContent().getUserData());
				mOriginalPhotoPosition = UserData.objectFromData(jsonLayer);

				calculateImageEditorScaleFactor();
				renderUserImageView();
				setUIListeners();
			} catch (Exception ex) {
				dismiss();
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// A recreated fragment would lack mLayer, which only createInstance sets, so it closes
			// at once.
			if (savedInstanceState.containsKey(ARG_DESTROY_ON_RECREATE) &&
					savedInstanceState.getBoolean(ARG_DESTROY_ON_RECREATE)) {
				dismiss();
			}
		}

		Bundle args = getArguments();
		// Without arguments the resolutions stay 0 and the product variable stays null.
		if (args != null && !args.isEmpty()) {
			mProductVariable = args.getString(ARG_PRODUCT_VARIABLE);
			mPrintResolution = args.getInt(ARG_PRINT_RESOLUTION);
			mMinimumResolution = args.getInt(ARG_MINIMUM_RESOLUTION);
		}

		setStyle(STYLE_NO_TITLE, R.style.FullScreenDialog);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getContext(), getTheme()) {
			@Override
			public void onBackPressed() {
				// Back discards edits by restoring the backup before the default close.
				undoChanges();
				super.onBackPressed();
			}
		};
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.sfb_image_editor, container, false);

		mImageEditorContainer = view.findViewById(R.id.image_editor_container);
		mDoneButton = view.findViewById(R.id.menu_done_btn);
		mResetButton = view.findViewById(R.id.menu_reset_crop_btn);
		mRotateButton = view.findViewById(R.id.menu_rotate_btn);
		mProgressBar = view.findViewById(R.id.imageEditorLoadProgress);
		mLowResImageWarning = view.findViewById(R.id.image_editor_low_res_image);

		return view;
	}

	@Override
	public void onDestroy() {
		if (mDialogStatusListener != null) {
			mDialogStatusListener.onClose();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//Release the pending subscriptions held by the composite disposable
		if(mCompositeDisposable != null && !mCompositeDisposable.isDisposed()){
			// The check skips disposal when nothing is held or it already happened.
			mCompositeDisposable.e();
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The flag makes onCreate dismiss a recreated instance.
		outState.putBoolean(ARG_DESTROY_ON_RECREATE, true);
	}

	public void setDialogStatusListener(DialogStatusListener dialogStatusListener) {
		mDialogStatusListener = dialogStatusListener;
	}

	protected void setLayoutParams(View view, LayerItem layerItem) {
		// give it the correct size and location
		int width = (int) Math.round(layerItem.getContainer().getWidth() * mImageEditorScaleFactor);
		int height = (int) Math.round(layerItem.getContainer().getHeight() * mImageEditorScaleFactor);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);

		// -1 is the value of RelativeLayout.TRUE.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Show the busy indicator spinner
	 */
	private void showBusy(boolean show) {
		if(mUserImageView != null){
			// INVISIBLE keeps the image view's space in the layout while hiding it; the spinner
			// uses GONE when hidden.
			mUserImageView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void undoChanges() {
		// The guard covers a back press before the layer or its content exist. If the posted setup
		// never ran, the backup may still be null.
		if(mLayer != null && mLayer.getContent() != null){
			mLayer.getContent().setUserData(mOriginalPhotoPosition);
		}
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}
}
