/*
 * Shows a full-screen dialog that pages through photos one at a time and lets the user pick or
 * unpick the photo on screen. onCreateView takes the GalleryViewModel scoped to the parent
 * fragment, and setupAdapter builds a Pager from that view model's paging source. The pager's
 * PagingData is loaded on the IO scheduler and delivered on the main thread into GalleryAdapter. A
 * load-state listener moves the pager once to the view model's selected offset after the first
 * successful load and shows the header. A page-change callback then rebinds the date, location
 * text and checkbox for each new position. Checkbox changes go to the parent
 * BasePhotosGridFragment when there is one, and to the PhotoPicker singleton otherwise.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LoadState;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.rxjava2.PagingRx;
import androidx.viewpager2.widget.ViewPager2;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.google.googlephotos.GooglePhotoDataSource;
import com.branetec.mobile.library.component.util.DateUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class GalleryFragment extends SFBaseDialogFragment {
	private static final String TAG = "GalleryFragment";

	private CheckBox mCheckboxPhotoSelected;
	private GalleryAdapter mGalleryAdapter;
	private GalleryViewModel mGalleryViewModel;
	private ViewPager2 mGalleryViewPager;
	private View mGalleryHeader;
	private View mProgressBar;
	private TextView mTextViewPhotoTime;
	private TextView mTextViewPhotoDescription;

	private CompositeDisposable mDisposables;
	/**
	 * Becomes true after the pager has been moved to the selected offset, so later successful
	 * loads such as appends do not jump back to it.
	 */
	private boolean mInitialNavigationDone;

	/**
	 * Each page selection rebinds the overlay text and the checkbox listener for the new position,
	 * and hides the checkbox for unsupported formats.
	 */
	private ViewPager2.OnPageChangeCallback mPageChangeCallback = new ViewPager2.OnPageChangeCallback() {
		@Override
		public void onPageSelected(final int position) {
			super.onPageSelected(position);
			Logger.d("Selected photo " + position);
			setupGalleryUIComponentsWithPhotoData(position);
			checkPhotoAvailability(position);
		}
	};
	/**
	 * Reads the photo from the adapter's loaded snapshot; any exception, such as a position
	 * outside the loaded items, is only logged and leaves the checkbox visibility as it was.
	 */
	private void checkPhotoAvailability(int position) {
		try {
			Photo photo = mGalleryAdapter.snapshot().get(position);
			if (!photo.isSupportedPhoto()) {
				mCheckboxPhotoSelected.setVisibility(View.GONE);
			} else {
				mCheckboxPhotoSelected.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			Logger.e(e);
		}
	}

	/**
	 * getString needs the fragment attached, so a detached fragment returns "" and setupTextDate
	 * then shows blank text; the result is the day number followed by the resource pattern plus "
	 * - hh:mm", which is a 12-hour clock with no AM/PM marker.
	 */
	private String getDateStringFromPhoto(long date_taken) {
		if (!isAdded()) {
			return "";
		}
		try {
			Date resultDate = new Date(date_taken);

			SimpleDateFormat sdfDay = new SimpleDateFormat("d");
			String dateString = "";

			SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.gallery_fragment_photo_view_album_date) + " - hh:mm");

			// English app locales get an ordinal suffix from DateUtil after the day, then a space;
			// for example day 3 becomes "3" + suffix + " " + the formatted rest.
			boolean englishSpeaking = isEnglishSpeakingCountry();

			String dateDiffString;
			if (englishSpeaking) {
				String day = sdfDay.format(resultDate);
				int dayInt = Integer.parseInt(day);
				String dayOrdinal = DateUtil.getOrdinalStringForDateNumber(dayInt);
				dateDiffString = sdfDay.format(resultDate) + dayOrdinal + " " + sdf.format(resultDate);
				dateString = dateDiffString;
			} else {
				String day = sdfDay.format(resultDate);
				// No separator is inserted here, so in non-English locales the day runs straight
				// into whatever the resource pattern produces first.
				dateDiffString = day.trim() + sdf.format(resultDate);
				dateString = dateDiffString;
			}

			return dateString;

		} catch (Exception e) {
			Logger.e(e);
			Logger.e(e.getMessage());
		}
		return "";
	}

	private void hideGalleryUIComponents() {
		Logger.d( "hideGalleryUIComponents");
		mGalleryHeader.setVisibility(View.GONE);
		mTextViewPhotoDescription.setVisibility(View.GONE);
		mTextViewPhotoTime.setVisibility(View.GONE);
	}

	/**
	 * Checks the language stored in the app's own locale setting rather than the device locale;
	 * "en" matches every English region.
	 */
	private boolean isEnglishSpeakingCountry() {
		Locale locale = CommonSettingsPreferences.getAppLocale(getContext());
		String language = locale.getLanguage();
		return language.equalsIgnoreCase("EN");
	}

	private boolean isPhotoInProject(Photo photo) {
		return PhotoPicker.getInstance().isPhotoPickedAndInProject(photo);
	}

	public static GalleryFragment newInstance() {
		return new GalleryFragment();
	}

	/**
	 * initialLoadSize is max(10, offset + 1), so the first page always reaches the selected photo;
	 * offset 24 gives 25 and offset 3 gives 10. PagingConfig takes page size, prefetch distance,
	 * placeholders and initial load size, and placeholders are off, so snapshot() holds only
	 * loaded photos.
	 */
	private void setupAdapter() {
		try {
			mGalleryAdapter = new GalleryAdapter(this);
			mGalleryViewPager.setAdapter(mGalleryAdapter);
			mGalleryViewPager.registerOnPageChangeCallback(mPageChangeCallback);

			int initialLoadSize = Math.max(10, mGalleryViewModel.getSelectedOffset() + 1);
			PagingConfig pagingConfig;

			// The Google Photos source loads everything up to the selected position in a single page
			if(mGalleryViewModel.getPagingSource() instanceof GooglePhotoDataSource) {
				pagingConfig = new PagingConfig(initialLoadSize, initialLoadSize, false, initialLoadSize);
			} else {
				pagingConfig = new PagingConfig(10, 10, false, initialLoadSize);
			}
			Pager<Integer, Photo> pager = new Pager<Integer, Photo>( pagingConfig,
					() -> mGalleryViewModel.getPagingSource());

			// The subscription goes into mDisposables so onDestroy can clear it; a stream error is
			// reported and closes the dialog.
			mDisposables.add(
					PagingRx.getObservable(pager)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeWith(new DisposableObserver<PagingData<Photo>>() {
						@Override
						public void onError(Throwable e) {
							SplunkReporter.getInstance().reportPhotosIssue(TAG, e,"setupAdapter",null);
							dismiss();
						}

						@Override
						public void onNext(PagingData<Photo> pagingData) {
							// getViewLifecycleOwner() is only valid while the fragment's view
							// exists, which ties the submitted data to the view rather than to the
							// fragment.
							mGalleryAdapter.submitData(getViewLifecycleOwner().getLifecycle(), pagingData);
							// Registers the load-state listener that does the one-time jump to the
							// selected photo once this data has loaded.
							setupPagingListener();
						}

						@Override
						public void onComplete() {
						}
					})
			);
		} catch (Exception ex) {
			Logger.e(ex);
			dismiss();
		}
	}

	/**
	 * Replaces the checkbox listener on every page change so it captures the photo now on screen.
	 * By the time onClick runs, the checkbox has already toggled. A photo already in the project
	 * is forced back to checked, and an unsupported photo is unchecked with a toast. Otherwise the
	 * change goes to the parent grid or straight to PhotoPicker.
	 */
	private void setupGalleryUIComponentsWithPhotoData(final int currentItem) {
		try {
			Photo photo = mGalleryAdapter.snapshot().get(currentItem);

			setupTextDate(mTextViewPhotoTime, photo);
			setupTextDescription(mTextViewPhotoDescription, photo);

			boolean isPickedPhoto = PhotoPicker.getInstance().isPickedPhoto(photo);

			mCheckboxPhotoSelected.setChecked(isPickedPhoto);
			mCheckboxPhotoSelected.setOnClickListener(view -> {
				boolean photoInProject = isPhotoInProject(photo);
				if (photoInProject)
					mCheckboxPhotoSelected.setChecked(true);
				if (!photo.isSupportedPhoto()) {
					showUnsupportedImageError();
					mCheckboxPhotoSelected.setChecked(false);
				} else if (getParentFragment() instanceof BasePhotosGridFragment) {
					((BasePhotosGridFragment) getParentFragment()).handleCheckBox(photo, mCheckboxPhotoSelected.isChecked());
				} else if (mCheckboxPhotoSelected.isChecked()) {
					if (photo.isSupportedPhoto()) {
						// Adding is refused once the picker holds 800 photos; with 799 picked the
						// add goes through, and with 800 picked the error dialog shows and the box
						// is unchecked again.
						int photoLimit = 800;
						if (PhotoPicker.getInstance().getSize() < photoLimit) {
							PhotoPicker.getInstance().addPickedPhoto(photo);
						} else {
							String errorMessage = getActivity().getString(R.string.photo_selection_exceeds_limit,
									String.valueOf(photoLimit));
							BranetecDialogFragment.showErrorDialog(getActivity(), errorMessage);
							mCheckboxPhotoSelected.setChecked(false);
						}
					} else {
						showUnsupportedImageError();
						mCheckboxPhotoSelected.setChecked(false);
					}
				} else {
					// An unchecked box with no grid parent removes the photo from the picker.
					PhotoPicker.getInstance().removePickedPhoto(photo);
				}
			});
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * Only the source's refresh and append states are checked. An error in either reports the
	 * failure, preferring the refresh error, and dismisses the dialog. Any state with neither
	 * loading nor an error counts as success.
	 */
	private void setupPagingListener() {

		mGalleryAdapter.addLoadStateListener(loadState -> {
			// Loading state
			if (loadState.getSource().getRefresh() instanceof LoadState.Loading
					|| loadState.getSource().getAppend() instanceof LoadState.Loading) {
				// Nothing to do until loading has finished
			}
			// Error state
			else if (loadState.getSource().getRefresh() instanceof LoadState.Error
					|| loadState.getSource().getAppend() instanceof LoadState.Error) {
				LoadState.Error errorState = (LoadState.Error) (loadState.getSource().getRefresh() instanceof LoadState.Error
							? loadState.getSource().getRefresh()
						: loadState.getSource().getAppend());
				SplunkReporter.getInstance().reportPhotosIssue(TAG, errorState.getError(), "loadingPhotos", null);
				dismiss();
			}

			// Success state
			else {
				// Scroll the ViewPager to the selected photo once, after the initial load.
				if(!mInitialNavigationDone) {
					// Passing false jumps without a scroll animation; the offset is reachable
					// because the initial load covers offset + 1 items.
					mGalleryViewPager.setCurrentItem(mGalleryViewModel.getSelectedOffset(), false);
					showGalleryUIComponents();
					mInitialNavigationDone = true;
				}
			}

			// The listener is a Kotlin function returning Unit
			return null;
		});
	}

	private void setupTextDate(TextView textView, Photo photo) {
		String dateString = getDateStringFromPhoto(photo.getDate_taken());

		// A date_taken of 0 is treated as unknown and left blank instead of showing the epoch
		// date.
		if (TextUtils.isEmpty(dateString) || (photo.getDate_taken() == 0)) {
			textView.setText("");
		} else {
			textView.setText(dateString);
		}
	}

	private void setupTextDescription(TextView textView, Photo photo) {
		String locationName = photo.getLocation_name();
		if (TextUtils.isEmpty(locationName)) {
			textView.setText("");
		} else {
			textView.setText(locationName);
		}
	}

	private void showGalleryUIComponents() {
			try {
				Logger.d( "showGalleryUIComponents");
				// Rebinds the current item before making the overlays visible, so they never show
				// text from a previous page.
				setupGalleryUIComponentsWithPhotoData(mGalleryViewPager.getCurrentItem());
				mGalleryHeader.setVisibility(View.VISIBLE);
				mTextViewPhotoDescription.setVisibility(View.VISIBLE);
				mTextViewPhotoTime.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				Logger.e(e);
			}
	}

	private void showUnsupportedImageError() {
		// Posts to the UI thread and assumes the fragment is still attached to an activity.
		getActivity().runOnUiThread(() -> {
				Toast toast = Toast.makeText(getActivity(), R.string.unsupported_image, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			});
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
		mDisposables = new CompositeDisposable();
	}

	/**
	 * The empty RelativeLayout only fills the translucent, title-less window until DialogFragment
	 * installs the view returned by onCreateView as the dialog content.
	 */
	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);

		RelativeLayout view = new RelativeLayout(getActivity());

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(layoutParams);

		Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}

	@Override
	public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_photos_gallery, container, false);

		View galleryLayout = view.findViewById(R.id.my_photos_gallery);
		mGalleryViewPager = view.findViewById(R.id.my_photos_gallery_viewpager);
		mProgressBar = view.findViewById(R.id.my_photos_gallery_progressbar);
		mGalleryHeader = view.findViewById(R.id.my_photos_gallery_header);
		ImageButton backButton = view.findViewById(R.id.my_photos_gallery_backbutton);
		mCheckboxPhotoSelected = view.findViewById(R.id.my_photos_gallery_checkbox);
		mTextViewPhotoDescription = view.findViewById(R.id.my_photos_gallery_description);
		mTextViewPhotoTime = view.findViewById(R.id.my_photos_gallery_datetaken);

		galleryLayout.setBackgroundColor(getResources().getColor(android.R.color.black));

		backButton.setOnClickListener((clickedView) -> {
				dismiss();
			});

		// The view model is scoped to the parent fragment, so the grid that opened this dialog
		// must already have set the paging source and offset; without a parent the dialog closes
		// at once.
		if (this.getParentFragment() != null) {
			mGalleryViewModel = new ViewModelProvider(this.getParentFragment()).get(GalleryViewModel.class);
			setupAdapter();
		} else {
			dismiss();
		}

		return view;
	}

	/**
	 * clear() disposes the paging subscription but keeps the container usable; the callback is
	 * unregistered only when the view pager was created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGalleryViewPager != null) {
			mGalleryViewPager.unregisterOnPageChangeCallback(mPageChangeCallback);
		}
		if (mDisposables != null) {
			mDisposables.clear();
		}
	}

	/**
	 * The header's visibility alone decides the direction: visible hides all overlays, and
	 * anything else shows them and rebinds the current photo.
	 */
	void toggleGalleryUIComponents() {
		if (mGalleryHeader.getVisibility() == View.VISIBLE) {
			hideGalleryUIComponents();
		} else {
			showGalleryUIComponents();
		}
	}
}
