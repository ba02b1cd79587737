/*
 * Drives the photo book preview screen. Once the view model's builder data loads off the main
 * thread, it wires the order button and the page spinner, then builds either a landscape pager of
 * two-page spreads or a portrait two-column grid, depending on the orientation at that moment.
 * Every navigation path writes the view model's current user page number, so the spinner, pager,
 * grid and builder launch agree on one page. An extra-pages commerce option and its price are
 * fetched in the background and fed to the options toolbar and the info bubble. Ordering first
 * checks for missing content and low resolution, then either shows the upsell flow, which locks
 * portrait, or prepares the project and adds it to the cart.
 */
package com.branetec.mobile.builder.books;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.commands.ICommand;
import com.branetec.mobile.builder.common.BaseBuilderFragment;
import com.branetec.mobile.builder.common.BaseUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.BooksUpsellTakeoverFragment;
import com.branetec.mobile.builder.common.IBuilderPhoto;
import com.branetec.mobile.builder.ui.HelpBubble;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.builder.ui.info.BooksPreviewInfoBubbleLayout;
import com.branetec.mobile.builder.ui.onboarding.BooksOnboardingLayout;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.builder.ui.toolbar.BooksAdditionalOptionsToolbar;
import com.branetec.mobile.builder.util.BooksProjectConverter;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectConverter;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.datamodel.project.SurfaceCategory;
import com.branetec.mobile.checkout.internal.biz.AddToCartHelper;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.internal.biz.OptionsDataManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This is the Books Preview Fragment
 */
public class BooksPreviewFragment extends BaseBuilderFragment<BooksBuilderViewModel> implements BaseBuilderFragment.OnAdditionalProductSelectedListener{

	/**
	 * Log tag for this class, taken from its fully qualified class name.
	 */
	public static final String TAG = BooksPreviewFragment.class.getName();

	private ViewPager mPagerView;
	private RecyclerView mRecyclerView;
	private View mLeftNav;
	private View mRightNav;
	private TextView mLeftPageNumber;
	private TextView mRightPageNumber;
	private ViewGroup mPageSelectionGroup;
	private Spinner mPageSelectionSpinner;
	
	/**
	 * Kept in a field so that onPause can dismiss the first-launch "more photos than fit" dialog
	 * while it is still showing.
	 */
	private AlertDialog mInitialAlertDialog;

	//Undo/redo command
	private Button mUndoBtn;
	private Button mRedoBtn;

	//Orignial adapters
	private BooksPreviewLandscapeAdapter mLandscapeAdapter;
	/**
	 * loadAdapter creates one of these two adapters per load, based on orientation. gotoUserPage
	 * checks the landscape adapter first, so a non-null landscape adapter means spread navigation
	 * is used.
	 */
	private BooksPreviewPortraitAdapter mPortraitAdapter;

	private BooksAdditionalOptionsToolbar mBuilderOptionsToolbar;
	private View mOrderBtnLayout;

	/**
	 * Created on the first help tap and reused for every later tap.
	 */
	private HelpBubble mHelpDialog = null;

	/**
	 * Built in the load completion callback from the project and SKU. Until then it is null, and
	 * showInfoDialog skips the photo count check.
	 */
	private BooksSurfaceManager mBooksServiceManager;
	private CommerceOption mCommerceOption;
	private ProductPricingInfo mCommerceOptionPrice;

	public BooksPreviewFragment() {
	}

	/**
	 * The arguments bundle is empty. All state comes from the view model the base class supplies,
	 * not from fragment arguments.
	 */
	public static BooksPreviewFragment getInstance() {
		Bundle args = new Bundle();

		BooksPreviewFragment fragment = new BooksPreviewFragment();
		fragment.setArguments(args);

		return fragment;
	}

	/*********************************************private methods*****************/

	private void gotoSpread(int spreadIndex) {
		// Does nothing until the landscape adapter and the pager exist, which means portrait mode
		// never reaches this code.
		if (mLandscapeAdapter != null && mPagerView != null) {
			// Clamps the index into 0..count-1. For example, with 10 spreads, -1 becomes 0 and 12
			// becomes 9.
			if (spreadIndex < 0) {
				spreadIndex = 0;
			}
			if (spreadIndex >= mLandscapeAdapter.getCount()) {
				spreadIndex = mLandscapeAdapter.getCount() - 1;
			}
			int leftPageNumber = mLandscapeAdapter.convertFragmentIndexToLeftPageNumber(spreadIndex);
			// A spread with no left page, such as the front cover, returns a negative left number.
			// The right page number is used instead, because the value becomes a spinner position
			// and must not be negative.
			if(leftPageNumber < 0) {
				leftPageNumber = mLandscapeAdapter.convertFragmentIndexToRightPageNumber(spreadIndex);
			}
			// The pager, the spinner and the view model are all moved to the same page, so
			// whichever control the user touches next starts from a consistent position.
			mPagerView.setCurrentItem(spreadIndex, true);
			mPageSelectionSpinner.setSelection(leftPageNumber);
			mViewModel.setCurrentUserPageNumber(leftPageNumber);
		}
	}

	/**
	 * Landscape converts the page to its spread. Portrait converts the page number to its surface
	 * index before scrolling the recycler.
	 */
	private void gotoUserPage(int pageNumber) {
		// Landscape maps a page number to the spread that holds it. Portrait maps it to a grid
		// surface index, because the two adapters number their items differently.
		if (mLandscapeAdapter != null) {
			gotoSpread(mLandscapeAdapter.getSpreadIndexOf(pageNumber));
		} else if (mRecyclerView != null && mPortraitAdapter != null) {
			mRecyclerView.scrollToPosition(mPortraitAdapter.convertPageToSurfaceIndex(pageNumber));
		}
	}

	/**
	 * Returns false when the layout has no add-pages toolbar, so updateMenu then restyles the
	 * order button as usual.
	 */
	private boolean isAddRemovePagesModeOn() {
		if (mBuilderOptionsToolbar == null) {
			return false;
		}
		return mBuilderOptionsToolbar.isEditModeOn();
	}

	/**
	 * Reads the orientation at call time. The adapter choice and the landscape-only menu groups
	 * both depend on it.
	 */
	private boolean isLandscape() {
		return this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void loadAdapter() {
		// One handler serves whichever adapter is built. Image and viewer errors go to the base
		// class error reporting. A finished render re-enables the order button, which both load
		// methods disable, so ordering stays blocked until a surface has rendered.
		SurfaceViewer.SurfaceViewerEventsHandler eventsHandler = new SurfaceViewer.SurfaceViewerEventsHandler() {
										@Override
										public void imageLoadError(
												String imageId, IBuilderPhoto image) {
											handleImageLoadError(image);
										}

										@Override
										public void surfaceViewerError(
												String message, boolean finishActivityOnClose) {
											// Passes finishActivityOnClose straight through, so
											// the surface viewer decides whether closing the error
											// dialog ends the activity.
											reportError(message, getContext().getString(R.string.sfb_error_dialog_generic_msg), finishActivityOnClose);
										}

										@Override
										public void remoteImageLoadError(
												int httpStatus,
												String errorCode,
												String imageId,
												IBuilderPhoto image) {
											handleRemoteImageLoadError(httpStatus);
										}
										
										@Override
										public void renderSurfaceViewerComplete() {
											mOrderBtn.setEnabled(true);
										}
			
										
										
									};
		// The orientation at this moment decides which of the two views gets an adapter. The other
		// view keeps none.
		if (isLandscape()) {
			loadLandscapeAdapter(eventsHandler);
		} else {
			loadPortraitAdapter(eventsHandler);
		}
	}

	/**
	 * Fetches the options for the SKU on an io thread. It picks the first option that is both an
	 * extra-pages option and available, then fetches that option's price. mCommerceOption is
	 * assigned inside flatMap before the price arrives, so on a price failure the info bubble can
	 * show the option with a null price.
	 */
	private void loadCommerceOptions() {
		OptionsDataManager dataManager = new OptionsDataManager(getContext());
		mDisposables.add(dataManager.getCommerceOptionsForSku(mViewModel.getSku().get_id(), true)
				.subscribeOn(Schedulers.io())
				.toSingle()
				.doOnError(throwable -> showInfoButton(getContext()))
				.flatMap(commerceOptionList -> {
					for (CommerceOption option : commerceOptionList) {
						// Options are scanned in list order, and the first one that passes both
						// checks wins. Any later matches are ignored.
						if (OptionsDataManager.isExtraPagesOption(option)) {
							if (OptionsDataManager.isOptionAvailable(getContext(), option)) {
								mCommerceOption = option;
								return dataManager.getCommerceOptionPrice(option.get_id()).toSingle();
							}
						}
					}
					// When no option qualifies, the chain errors. onError then shows the info
					// button and logs the error, and showOptionsToolbar is never called.
					return Single.error(new Exception("no available extra pages commerce option"));
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<ProductPricingInfo>() {
					@Override
					public void onSuccess(@io.reactivex.annotations.NonNull ProductPricingInfo priceInfo) {
						// The price is stored before the two calls below, because both of them
						// read it from the fields.
						mCommerceOptionPrice = priceInfo;
						showOptionsToolbar(mCommerceOption, mCommerceOptionPrice);
						showInfoButton(getContext());
					}

					@Override
					public void onError(@io.reactivex.annotations.NonNull Throwable e) {
						showInfoButton(getContext());
						Logger.e(TAG, "Error getting commerce option price: "+e.getMessage());
					}
				}));
	}

	/**
	 * Uses the child fragment manager for the spread adapter, so the spread pages are tied to this
	 * fragment's lifecycle.
	 */
	private void loadLandscapeAdapter(final SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
		mLandscapeAdapter = new BooksPreviewLandscapeAdapter(getChildFragmentManager(), mViewModel, eventsHandler);
		// Every selected spread runs spreadSelected, which updates the left and right page labels
		// and the view model's current page.
		mPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
				//do nothing
			}

			@Override
			public void onPageSelected(int i) {
				spreadSelected(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				//do nothing
			}
		});
		mPagerView.setAdapter(mLandscapeAdapter);
		// Restores the saved page once the adapter is attached. The order button is then disabled
		// until renderSurfaceViewerComplete fires.
		gotoUserPage(mViewModel.getCurrentUserPageNumber());
		mOrderBtn.setEnabled(false);
	}

	private void loadPortraitAdapter(final SurfaceViewer.SurfaceViewerEventsHandler eventsHandler) {
		// Receives the SKU and the view model, and reads page layout from them.
		mPortraitAdapter = new BooksPreviewPortraitAdapter(mViewModel.getSku(), mViewModel, eventsHandler);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setDrawingCacheEnabled(true);
		// Two columns place facing pages side by side in portrait.
		GridLayoutManager layout = new GridLayoutManager(getContext(), 2);
		mRecyclerView.setLayoutManager(layout);
		mOrderBtn.setEnabled(false);
		// Tapping a page in the grid stores that page and switches the activity to the builder
		// fragment, through openBuilderOn.
		mPortraitAdapter.setOnBooksBuilderStartEvent(new BooksPreviewFragment.StartBooksBuilderEvent() {
			@Override
			public void onBooksBuilderFragmentStart(final int pageIndex) {
				openBuilderOn(pageIndex);
			}
		});
		mRecyclerView.setAdapter(mPortraitAdapter);
		// Scrolls to the surface index of the stored page, not to the page number itself.
		mRecyclerView.scrollToPosition(mPortraitAdapter.convertPageToSurfaceIndex(mViewModel.getCurrentUserPageNumber()));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Callbacks with zero delta, such as those that follow a layout pass, are ignored
				// so the stored page does not move without a real scroll.
				if(dx != 0 || dy != 0) {
					int firstVisibleItem = ((GridLayoutManager)mRecyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
					int lastVisibleItem = ((GridLayoutManager)mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
					// Both positions are -1 when no item is fully visible, and then the stored
					// page is left alone.
					if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
						BooksBuilderViewModel viewModel = ((BooksBuilderViewModel) mViewModel);
						int currentUserPage = viewModel.getCurrentUserPageNumber();
						// The stored page is replaced only when it falls outside the fully visible
						// range. For example, if positions 4 through 7 are fully visible and the
						// stored page is 2, it becomes convertSurfaceIndexToPageNumber(4).
						if (currentUserPage < firstVisibleItem || currentUserPage > lastVisibleItem) {
							viewModel.setCurrentUserPageNumber(mPortraitAdapter.convertSurfaceIndexToPageNumber(firstVisibleItem));
						}
					}
				}
			}
		});

		// A drag reorders pages by producing a command. The command runs through the shared
		// command manager, which lets the undo and redo buttons reverse it, and each drag is
		// tracked for analytics.
		BooksDragCallback callback =
				new BooksDragCallback(mPortraitAdapter, new CommandListener() {
					@Override
					public void executeCommand(ICommand command) {
						TrackingManager.getInstance().trackBuilderDragAndDropInSession(getContext(), ((BooksBuilderViewModel) mViewModel).getSku());
						mCommandManager.executeCommand(command);
					}
				});
		ItemTouchHelper helper = new ItemTouchHelper(callback);
		helper.attachToRecyclerView(mRecyclerView);
		
		// Subscribes the adapter and the order button to the toolbar streams. onResume adds the
		// same pair again after it replaces mDisposables.
		if (mBuilderOptionsToolbar != null) {
			mDisposables.add(mPortraitAdapter.getToolBarActionDisposable(mBuilderOptionsToolbar.getToolbarActionObservable()));
			mDisposables.add(onToolbarActionDisposable());
		}

		// Gives the adapter the grid layout manager that was set above.
		mPortraitAdapter.setLayoutManager(mRecyclerView.getLayoutManager());
	}

	/**
	 * Subscribes on io and delivers on main. If the stream errors or completes, the order button
	 * is made visible and clickable again, so it cannot stay hidden.
	 */
	private DisposableObserver<Integer> onToolbarActionDisposable() {
						return mBuilderOptionsToolbar.getToolbarStateChangeUpdates()
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribeWith(new DisposableObserver<Integer>() {
									@Override
									public void onNext(Integer toolbarOption) {
										// Toolbar option 0 hides the "order" button, any other option shows it
										mOrderBtn.setVisibility((toolbarOption != 0) ? View.VISIBLE : View.GONE);
									}

									@Override
									public void onError(Throwable e) {
										mOrderBtn.setVisibility(View.VISIBLE);
										mOrderBtn.setClickable(true);
									}

									@Override
									public void onComplete() {
										mOrderBtn.setVisibility(View.VISIBLE);
										mOrderBtn.setClickable(true);
									}
								});
	}
	
	/**
	 * Works only when the host is BooksBuilderActivity. The page is stored before the switch so
	 * that the builder fragment opens on it.
	 */
	private void openBuilderOn(int startPosition) {
		FragmentActivity activity = getActivity();
		if (activity instanceof BooksBuilderActivity) {
			mViewModel.setCurrentUserPageNumber(startPosition);
			((BooksBuilderActivity) activity).launchBooksBuilderFragment();
		}
	}


	private void setupBuilderUploadManagerEvent() {
		// Registers an empty events handler with the upload manager.
		mViewModel.getBuilderUploadManager().setBuilderUploadManagerEventsHandler(() -> {
		});
	}

	/**
	 * The checks run in priority order: missing images and text together, then missing images
	 * alone, then missing text alone, then low-resolution images. A warning's continue button
	 * calls initiateOrder directly, which skips the low-resolution check.
	 */
	private void setupOrderButton() {
		mOrderBtn.setText(getResources().getString(R.string.sfb_order_btn_title));
		mOrderBtn.setTypeface(FontUtils.getCustomFontBold(getContext()));
		mOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean isMissingLocalImages = ProjectUtil.isProjectMissingUserImages(mViewModel.getProject());
				boolean isMissingText = ProjectUtil.isProjectMissingUserText(mViewModel.getProject());

				if (isMissingLocalImages && isMissingText) {
					showOrderWarning(getString(R.string.books_preview_missing_images_and_text_title), getString(R.string.books_preview_missing_images_and_text));
				} else if (isMissingLocalImages) {
					showOrderWarning(getString(R.string.sfb_empty_box_warning_title), getString(R.string.books_preview_missing_images));
				} else if (isMissingText) {
					showOrderWarning(getString(R.string.books_preview_missing_text_title), getString(R.string.books_preview_missing_text));
				} else if (ProjectUtil.hasLowResImages(mViewModel.getProject(), mViewModel.getSku())) {
					showLowResWarning();
				} else {
					initiateOrder();
				}
			}
		});
	}

	/**
	 * Spinner position equals user page number: 0 is the front cover, 1 to N are the pages, and
	 * N+1 is the back cover. For example, with N = 20 the spinner holds 22 entries.
	 */
	private void setupPageSelectionSpinner() {
		if (mPageSelectionSpinner != null) {
			List<String> spinnerValues = new ArrayList<String>();
			//Add FRONT COVER label
			spinnerValues.add(getString(R.string.books_preview_front_cover_page_description));
			// N is the surface count of the second surface category. get(1) throws if the project
			// has fewer than two categories.
			int pageCount = ((SurfaceCategory) mViewModel.getProject().getSurfaceCategories().get(1)).getSurfaces().size();
			for (int i = 1; i <= pageCount; i++) {
				spinnerValues.add(String.valueOf(i));
			}
			//Add BACK COVER label
			spinnerValues.add(getString(R.string.books_preview_back_cover_page_description));

			ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, spinnerValues) {
				@Override
				public View getDropDownView(int position, View convertView,ViewGroup parent) {
					TextView view = ((TextView) super.getDropDownView(position, convertView,parent));
					// The drop-down row width is fixed at 400 pixels.
					view.setWidth(400);
					view.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
					view.setGravity(Gravity.CENTER);
					view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
					return view;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = ((TextView) super.getView(position, convertView,parent));
					view.setBackgroundColor(getResources().getColor(R.color.sfb_builder_background));
					view.setTextColor(getResources().getColor(R.color.sfb_text_highlight_color));
					view.setGravity(Gravity.CENTER);
					view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

					return view;
				}
			};
			mPageSelectionSpinner.setAdapter(spinnerAdapter);
			// The initial selection comes from the view model's stored page, because positions and
			// page numbers match.
			mPageSelectionSpinner.setSelection(mViewModel.getCurrentUserPageNumber());
			mPageSelectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Analytics runs only when the user picks a page other than the stored one.
					// Navigation always happens, including for a selection that repeats the
					// current page.
					if (((BooksBuilderViewModel) mViewModel).getCurrentUserPageNumber() != position) {
						TrackingManager.getInstance().trackBuilderGoToPage(getContext(), ((BooksBuilderViewModel) mViewModel).getSku());
					}
					gotoUserPage(position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		// A tap anywhere on the group opens the spinner's drop-down.
		if (mPageSelectionGroup != null) {
			mPageSelectionGroup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mPageSelectionSpinner != null) {
						mPageSelectionSpinner.performClick();
					}
				}
			});
		}
	}

	/**
	 * The save button and spinner are set up first, and the project copy is saved if needed before
	 * the adapter loads. The commerce fetch and the initial dialogs run last, so they find the
	 * views in place.
	 */
	private void setupViews() {
		showSaveButton();
		setupPageSelectionSpinner();

		enableSaveIfSupported();
		saveProjectCopyIfNeeded();

		//Load the Adapter and display the pages
		loadAdapter();
		loadCommerceOptions();
		showInitialDialogs();
	}

	/**
	 * Applies only on first launch. The preference defaults to true, so the onboarding shows until
	 * the flag is stored as false.
	 */
	private boolean shouldShowOnboardingHelp() {
		if (isInitialLaunch()) {
			SharedPreferences prefs = getContext().getSharedPreferences("AppParameters", Context.MODE_PRIVATE);
			return prefs.getBoolean("settings_show_books_onboarding", true);
		} else {
			return false;
		}
	}

	/**
	 * Called from both the success path and the error path of the commerce fetch, so the button
	 * appears either way. The bubble uses whatever option and price are known at that moment, and
	 * either may be null. With no context or no SKU, the button is hidden.
	 */
	private void showInfoButton(Context context) {
		if (mInfoButton != null) {
			if (context != null && mViewModel.getSku() != null) {
				mInfoButton.setVisibility(View.VISIBLE);
				//Set the layout info for preview
				BooksPreviewInfoBubbleLayout layout = new BooksPreviewInfoBubbleLayout(getContext()).inflateInfoBubbleLayout(mViewModel.getSku(), mCommerceOption, mCommerceOptionPrice);
				InfoBubbleButton.InfoButtonParameters param = mInfoButton.new InfoButtonParameters(layout, 0, 210, 200);
				mInfoButton.setInfoBubbleLayout(param);
			} else {
				mInfoButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a dialog only on a first launch in create mode that did not come from a saved-project
	 * reorder, and only when more photos were selected than there are photo containers. For
	 * example, 30 selected and 22 containers put 8 in the message and 22 in the title.
	 */
	private void showInfoDialog() {
		if (isInitialLaunch()
				&& mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE)
				&& !mBuilderLaunchedFrom.equals(BuilderUtils.BuilderLaunchedFrom.SAVED_PROJECTS_REORDER)) {
			if (mBooksServiceManager != null) {
				List<IBuilderPhoto> selectedPhotos = mBooksServiceManager.getSelectedImages();
				if (selectedPhotos != null) {
					int selectedImageCount = selectedPhotos.size();
					int autoFilledImageCount = mBooksServiceManager.getPhotoContainerCount();
					Logger.d(TAG, "Selected Count: "+selectedImageCount);
					Logger.d(TAG, "Auto Filled Count: "+autoFilledImageCount);
					if (selectedImageCount > autoFilledImageCount) {
						String message = String.format(getString(R.string.books_preview_msg_more_than_22_msg), selectedImageCount - autoFilledImageCount);
						String title = String.format(getString(R.string.books_preview_msg_more_than_22_title), autoFilledImageCount);
						SpannableStringBuilder spanMessage = new SpannableStringBuilder(message);
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						builder.setMessage(spanMessage);
						builder.setPositiveButton(getString(R.string.books_preview_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
								setInitialLaunch(false);
							}
						});

						if (title != null) {
							builder.setTitle(title);
						}

						mInitialAlertDialog = builder.create();
						mInitialAlertDialog.show();
					}
				}
			}
		}

		// Runs whether or not the dialog was shown, so this check happens at most once per project
		// launch.
		setInitialLaunch(false);
	}

	/**
	 * The onboarding overlay is added to the window's root view so that it covers the whole
	 * screen. Dismissing it chains to the info dialog. In the other branch, a save dialog that was
	 * open before rotation is reopened by simulating a tap, and in that case the info dialog is
	 * skipped.
	 */
	private void showInitialDialogs() {
		if (shouldShowOnboardingHelp() && mBuilderState.equals(BuilderUtils.BuilderState.CREATE_MODE)) {
			mBuilderOnboardingLayout = new BooksOnboardingLayout(getContext());
			mBuilderOnboardingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			ViewGroup activityRootView = ((ViewGroup) getActivity().getWindow().getDecorView().getRootView());
			activityRootView.addView(mBuilderOnboardingLayout);

			//Set the show next dialog
			mBuilderOnboardingLayout.setDismissListener(() -> {
				showInfoDialog();
			});

		} else {
			if (mShowSaveDialogOnRotate && mSaveProjectButton != null) {
				mSaveProjectButton.callOnClick();
			} else {
				showInfoDialog();
			}
		}
	}

	/**
	 * Does nothing when the layout has no toolbar. Otherwise it passes the SKU, the view model,
	 * the option and the price, then makes the toolbar visible.
	 */
	private void showOptionsToolbar(CommerceOption commerceOption, ProductPricingInfo priceInfo) {
		if (mBuilderOptionsToolbar != null) {
			mBuilderOptionsToolbar.setSkuInfo(mViewModel.getSku());
			mBuilderOptionsToolbar.setViewModel(mViewModel);
			mBuilderOptionsToolbar.setCommerceOptions(commerceOption);
			mBuilderOptionsToolbar.setCommerceOptionsPrice(priceInfo);
			mBuilderOptionsToolbar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The adapter reports the pages of a spread as a pair, where -1 means no page on that side.
	 * Four edge spreads get special labels. For example, with 24 user pages, the pair (22, -1) is
	 * the inside back cover, labeled "22" on the left, and (23, -1) is the back cover.
	 */
	private void spreadSelected(int spreadIndex) {
		if (mLandscapeAdapter != null) {
			Pair<Integer, Integer> pages = mLandscapeAdapter.getPageNumbers(spreadIndex);
			int pageCount = mViewModel.getUserPageCount();
			int userPageNumber;
			String leftPageLabel;
			String rightPageLabel;

			// Front cover: nothing on the left, and the cover label on the right.
			if(pages.first == -1 && pages.second == 0) { //Front Cover
				leftPageLabel = "";
				userPageNumber = 0;
				rightPageLabel = getResources().getString(R.string.books_preview_front_cover_page_description);
			} else if(pages.first == -1 && pages.second == 1) { //Inside Cover Left
				leftPageLabel = getResources().getString(R.string.books_preview_inside_cover_page_description);
				userPageNumber = 1;
				rightPageLabel = String.valueOf(1);
			} else if (pages.first == pageCount - 2 && pages.second == -1) { //Inside Cover Right
				leftPageLabel = String.valueOf(pages.first);
				userPageNumber = pages.first;
				rightPageLabel = getResources().getString(R.string.books_preview_inside_cover_page_description);
			} else if (pages.first == pageCount - 1 && pages.second == -1) { //Back Cover
				leftPageLabel = getResources().getString(R.string.books_preview_back_cover_page_description);
				// The back cover's page number comes from the last spread's left page number, not
				// from the raw pair value.
				userPageNumber = mLandscapeAdapter.convertFragmentIndexToLeftPageNumber(mLandscapeAdapter.getCount() - 1);
				rightPageLabel = "";
			} else { //user pages as normal case
				leftPageLabel = String.valueOf(pages.first);
				userPageNumber = pages.first;
				rightPageLabel = String.valueOf(pages.second);
			}

			// The view model is updated on every spread change, so rotating or opening the builder
			// resumes on this page.
			mViewModel.setCurrentUserPageNumber(userPageNumber);
			mLeftPageNumber.setText(leftPageLabel);
			mRightPageNumber.setText(rightPageLabel);
		}
	}
	
	/**
	 * Updates three things: the action bar title, the order button's style (skipped while pages
	 * are being added or removed), and the landscape-only save and help action views. The upsell
	 * text update runs last so that it applies on top of the styling.
	 */
	private void updateMenu() {
		if (mParentActivity != null && mViewModel.getSku() != null) {
			mParentActivity.updateActionbar(CSKUManager.getSkuTitle(mViewModel.getSku()), mBuilderState == BuilderUtils.BuilderState.EDIT_MODE);
		}
		
		if (mMenu != null && mOrderBtn != null && !isAddRemovePagesModeOn()) {
			// Edit mode gets "Done" with a white outlined border on a transparent background.
			// Create mode gets a white background with app-colored text.
			if (mBuilderState == BuilderUtils.BuilderState.EDIT_MODE) {
				mOrderBtn.setText(R.string.sfb_done_btn_title);
				mOrderBtn.setBackgroundColor(getResources().getColor(R.color.sfb_action_bar_transparent_background));

				//Set the outline
				GradientDrawable shape =  new GradientDrawable();
				// Draws a 10-pixel white stroke as the button outline.
				shape.setStroke(10, android.graphics.Color.WHITE);
				mOrderBtn.setBackground(shape);
				mOrderBtn.setTextColor(android.graphics.Color.WHITE);
			} else {
				mOrderBtn.setBackgroundColor(android.graphics.Color.WHITE);
				mOrderBtn.setTextColor(getResources().getColorStateList(R.color.primary_app_color));
				mOrderBtn.setClickable(true);
			}

			MenuItem orderItem = mMenu.findItem(R.id.books_action_item_order);
			if (orderItem != null) {
				// The button's layout becomes the menu item's action view, so the order button
				// appears in the action bar.
				orderItem.setActionView(mOrderBtnLayout);
				mMenu.setGroupVisible(R.id.books_action_group, true);
			}
		}

		if (mMenu != null && isLandscape()) {
			MenuItem menuItem = mMenu.findItem(R.id.books_action_item_save);
			if (menuItem != null && mSaveProjectButton != null) {
				menuItem.setActionView(mSaveProjectButton);
			}
			menuItem = mMenu.findItem(R.id.books_action_item_help);
			if (menuItem != null && mHelpButton != null) {
				menuItem.setActionView(mHelpButton);
			}
			mMenu.setGroupVisible(R.id.books_landscape_action_group, true);
		}

		updateOrderBtnTextForUpsell();
	}

	@Override
	protected void continueToInitiateOrder() {
		try {
			mOrderBtn.setClickable(false);
			showProgress(true);
			Logger.d(TAG, "Prepare project for save");
			prepareProjectForSave();
			Logger.d(TAG, "Add or save to cart");
			addOrSaveToCart();
		} catch(Exception e) {
			reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
			showProgress(false);
		}
		
	}

	@Override
	protected ProjectConverter getProjectConverter() {
		return new BooksProjectConverter(getContext());
	}

	@Override
	protected BaseUpsellTakeoverFragment getTakeoverFragment() {
		BaseUpsellTakeoverFragment upsellTakeoverFragment = BooksUpsellTakeoverFragment.getInstance();
		upsellTakeoverFragment.setUpsellFinishedListener(this);
		return upsellTakeoverFragment;
	}

	@Override
	protected String getUpsellEnablement(ApplicationMetadata appMetadata) {
		return appMetadata.getBooksUpsell();
	}

	@Override
	protected Class<BooksBuilderViewModel> getViewModel() {
		return BooksBuilderViewModel.class;
	}

	/**
	 * Loads builder data on an io thread and finishes on the main thread. On success, it copies
	 * the builder state and launch source before the setup calls, because showInitialDialogs,
	 * showOrderWarning and updateMenu all read them. A load error is reported with true as the
	 * last argument, while the order paths pass false.
	 */
	public void getViewModelAndSetupViews() {
		mDisposables.add(mViewModel.loadBuilderData().subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableCompletableObserver() {
					@Override
					public void onError(Throwable e) {
						reportError(e.getMessage(), getString(R.string.sfb_error_dialog_generic_msg), e, true);
					}

					@Override
					public void onComplete() {
						mBuilderState = ((BooksBuilderViewModel) mViewModel).getBuilderState();
						mBuilderLaunchedFrom = ((BooksBuilderViewModel) mViewModel).getBuilderLaunchedFrom();
						mBooksServiceManager = new BooksSurfaceManager(((BooksBuilderViewModel) mViewModel).getProject(), ((BooksBuilderViewModel) mViewModel).getSku());

						setupOrderButton();
						setupViews();
						updateMenu();
						setupBuilderUploadManagerEvent();
					}
				}));
	}

	/**********************************************public methods*****************************************/
	public void goToNextPage() {
		if (mPagerView != null && mLandscapeAdapter != null) {
			int spread = mPagerView.getCurrentItem() + 1;
			if (spread < mLandscapeAdapter.getCount()) {
				gotoSpread(spread);
			}
		}
	}

	/**
	 * Landscape only. Does nothing on the first spread.
	 */
	public void goToPreviousPage() {
		if (mPagerView != null && mLandscapeAdapter != null) {
			int spread = mPagerView.getCurrentItem() - 1;
			if (spread >= 0) {
				gotoSpread(spread);
			}
		}
	}

	@Override
	protected void initiateOrder() {
		super.initiateOrder();

		try {
			if (mUpsellAvailable) {
				showUpsell();
			} else {
				continueToInitiateOrder();
			}
		} catch (Exception e) {
			reportError(e.getMessage(), getContext().getString(R.string.sfb_error_dialog_generic_msg), e, false);
			showProgress(false);
		}
	}

	/**
	 * Returns false until the view model exists.
	 */
	public boolean isInitialLaunch() {
		if(mViewModel != null)
			return ((BooksBuilderViewModel)mViewModel).isInitialLaunch();
		return false;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getViewModelAndSetupViews();
	}

	@Override
	public void onAdditionalProductCancelled() {
		showProgress(false);
		mOrderBtn.setClickable(true);
		Activity activity = getActivity();
		if (activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		}
	}

	@Override
	public void onAdditionalProductSelection(SKUInfo additionalProduct) {
		saveOriginalProjectAndInitiateOrder(additionalProduct);
	}

	@Override
	public boolean onBackPressed() {
		if(! mInProgress) {
			return super.onBackPressed();
		} else {
			return true;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		super.onCreateOptionsMenu(menu, menuInflater);

		if (mMenu == null) {
			mMenu =  menu;
		}

		menuInflater.inflate(R.menu.books_menu, mMenu);

		//update the menu items if needed
		updateMenu();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
		View rootView = layoutInflater.inflate(R.layout.books_preview_fragment, viewGroup, false);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// The pager's child views are removed before the base class tears down the view.
		if (mPagerView != null) {
			mPagerView.removeAllViews();
		}

		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// Both dialogs are dismissed on pause so that none stays attached once the fragment is
		// paused.
		if (mInitialAlertDialog != null && mInitialAlertDialog.isShowing()) {
			mInitialAlertDialog.dismiss();
		}

		if (mSaveProjectDialog != null) {
			mSaveProjectDialog.dismiss();
		}

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// A fresh container is created on every resume. For that reason the toolbar subscriptions
		// are added again whenever the portrait adapter and the toolbar already exist.
		mDisposables = new CompositeDisposable();

		if (mPortraitAdapter != null && mBuilderOptionsToolbar != null) {
			mDisposables.add(mPortraitAdapter.getToolBarActionDisposable(mBuilderOptionsToolbar.getToolbarActionObservable()));
			mDisposables.add(onToolbarActionDisposable());
		}

		updateMenu();
		// Returns to the stored page, which the builder or another screen may have changed.
		gotoUserPage(mViewModel.getCurrentUserPageNumber());
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//Initialize the views
		mOrderBtn = (Button) view.findViewById(R.id.sfb_actionbarItemOrder);
		mOrderBtnLayout = view.findViewById(R.id.sfb_actionbarItemOrder_layout);
		mBuilderOptionsToolbar = view.findViewById(R.id.addPagesToolbar);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.books_preview_recycler_view);
		mPagerView = (ViewPager) view.findViewById(R.id.books_preview_pager_view);
		//Set the info button as visible
		View infoButton = getActivity().findViewById(R.id.books_preview_info_btn);
		if (infoButton != null) {
			infoButton.setVisibility(View.VISIBLE);
		}

		mLeftNav = view.findViewById(R.id.book_preview_navigate_left);
		if (mLeftNav != null) {
			mLeftNav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goToPreviousPage();
				}
			});
		}

		mRightNav = view.findViewById(R.id.book_preview_navigate_right);
		if (mRightNav != null) {
			mRightNav.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					goToNextPage();
				}
			});
		}

		mLeftPageNumber = (TextView) view.findViewById(R.id.book_preview_left_page_number_display);
		mRightPageNumber = (TextView) view.findViewById(R.id.book_preview_right_page_number_display);
		mPageSelectionSpinner = (Spinner) view.findViewById(R.id.book_preview_spinner);
		mPageSelectionGroup = (ViewGroup) view.findViewById(R.id.page_selection_viewgroup);

		mSaveProjectButton = getActivity().findViewById(R.id.save_project_btn);
		mHelpButton = getActivity().findViewById(R.id.sfb_actionbar_help_btn);
		if (mHelpButton != null) {
			mHelpButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					//Button click create the PopUp layout
					if (mHelpDialog == null) {
						mHelpDialog = new HelpBubble(getContext());
					}
					mHelpDialog.createTooltipPopup(getContext().getString(R.string.books_preview_landscape_help_text))
							.showAsDropDown(mHelpButton, -900, -50);
				}
			});
		}

		//Undo/Redo button
		mUndoBtn = (Button) view.findViewById(R.id.books_preview_undo_button);
		if (mUndoBtn != null) {
			mUndoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Undo and redo act on the same command manager that drag-and-drop commands
					// run through.
					mCommandManager.undoLatest();
				}
			});
		}

		mRedoBtn = (Button) view.findViewById(R.id.books_preview_redo_button);
		if (mRedoBtn != null) {
			mRedoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mCommandManager.redoLatest();
				}
			});
		}

		mInfoButton = (InfoBubbleButton) getActivity().findViewById(R.id.books_preview_info_btn);
	}

	@Override
	protected void prepareProjectForSave() {
		super.prepareProjectForSave();
		AddToCartHelper.removeInactiveLayers(mViewModel.getProject());
		ProjectUtil.removeEmptyPhotoContent(mViewModel.getProject());
	}

	@Override
	protected void reportUpsellSelected(SKUInfo baseProduct, SKUInfo additionalProduct, int totalEvents, String layoutPickerInfo) {
		super.reportUpsellSelected(baseProduct, additionalProduct, totalEvents, layoutPickerInfo);
	}

	public void setInitialLaunch(boolean isInitialLaunch) {
		// Does nothing when the view model does not exist yet.
		if(mViewModel != null)
			((BooksBuilderViewModel)mViewModel).setInitialLaunch(isInitialLaunch);
	}

	/********************************************** Interface to open the Builder Fragment*******/
	public interface StartBooksBuilderEvent extends Serializable {
		/**
		 * Receives the page the builder should open on, which is also the value stored as the
		 * current user page.
		 */
		void onBooksBuilderFragmentStart(int startPosition);
	}

	/*****************************************SAVE/SAVE as process*************************************************/
	public void showOrderWarning(String title, String message){
		// The neutral button only closes the dialog, so the user can go back and fix the content.
		// The positive label reflects where the order goes: upsell first, then edit mode, then the
		// default add-to-cart text. Either way, the positive button calls initiateOrder.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
		AlertDialog dialog = alertDialog.create();
		dialog.setTitle(title);
		dialog.setMessage(message);

		// doesn't do anything, just closes dialog
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getString(R.string.books_preview_missing_images_continue_option),
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// continue with purchase or save of project
		int donePrompt = R.string.books_preview_missing_images_add_to_cart_option; // default message
		if (mUpsellAvailable) {
			donePrompt = R.string.books_preview_missing_images_continue_upsell_option;
		} else if (mBuilderState.equals(BuilderUtils.BuilderState.EDIT_MODE)) {
			donePrompt = R.string.books_preview_missing_images_save_to_cart_option;
		}

		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(donePrompt),
				new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						initiateOrder();
					}
				});
		dialog.show();
	}

	@Override
	public void showProgress(boolean show) {
		// mInProgress changes only when the host is BooksBuilderActivity, so with any other host
		// onBackPressed does not block back presses.
		if(getActivity() != null && getActivity() instanceof BooksBuilderActivity)
		{
			mInProgress = show;
			((BooksBuilderActivity) getActivity()).showProgress(show);
		}
	}

	@Override
	protected void showUpsellNow() {
		// if on portrait, show up sell
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//Forcing portrait mode for upsell takover
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mViewModel.setShouldDoUpsellNow(false);
			mUpsellManager.showUpsellScreen(getActivity(), getTakeoverFragment(), mViewModel.getSku(), this);
		} else {
			// else, need to transition from landscape to portrait.
			// wait until we come back to fragment to complete process
			mViewModel.setShouldDoUpsellNow(true);
			//Forcing portrait mode for upsell takover
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	@Override
	protected boolean upsellPending() {
		return mViewModel.shouldDoUpsellNow();
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return "builder";
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return "photo-books";
	}
}
