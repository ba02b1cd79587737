/*
 * Bottom-anchored dialog that fetches the return address designs for a product and flap option and
 * lists them for picking. Each start does four things: it sizes and places the window, tells the
 * dismiss listener it is shown, starts the fetch on the io scheduler and handles results on the
 * main thread. There an adapter is built that forwards picks to the broadcaster. Fetch failures
 * and empty results go to the broadcaster's error callback. Pausing dismisses the dialog, and
 * dismissing notifies the listener and clears subscriptions held in the composite created in
 * onCreate.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ReturnAddressDesignsDialog extends SFBaseDialogFragment {

	private RecyclerView mAddressDesignPreview;
	private Button mDismissDialogButton;
	private OnDialogDismissedListener mDismissListener;
	private OnDesignAssetSelectedBroadcaster mEnvelopeOptionSelectedListener;
	private String mDesignAssetIdInProject;
	/**
	 * Holds the fetch subscription. It is cleared rather than disposed on dismiss, so it can still
	 * accept new subscriptions afterwards.
	 */
	private io.reactivex.disposables.CompositeDisposable mDisposable;
	private SKUInfo mProductSkuInfo;
	private CommerceOption mFlapAddressOption;
	/**
	 * The value passed in as screenHeight, used only to size the window.
	 */
	private int height;
	private ProgressBar mDesignListLoading;

	public ReturnAddressDesignsDialog(SKUInfo productSkuInfo, CommerceOption flapAddressOption,
			final OnDialogDismissedListener listener, String designAssetIdInProject, final int screenHeight, OnDesignAssetSelectedBroadcaster designAssetListener) {
		mEnvelopeOptionSelectedListener = designAssetListener;
		mFlapAddressOption = flapAddressOption;
		mDesignAssetIdInProject = designAssetIdInProject;
		mDismissListener = listener;
		mProductSkuInfo = productSkuInfo;
		height = screenHeight;
	}

	@Override
	protected String getAnalyticsReportScreenCategory() {
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue() {
		return null;
	}

	private int getAddressDesignPreviewHeight() {
		// Example: a 2000 pixel display and a height of 1500 give 2000 - (1500 - 100) = 600 pixels
		// for the window.
		return Resources.getSystem().getDisplayMetrics().heightPixels - (height - 100);
	}

	@Override
	public void onCreate(@Nullable final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.SF_ScreenBottomDialog);
		// Created here so it exists before onStart adds the fetch to it.
		mDisposable = new io.reactivex.disposables.CompositeDisposable();
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.envelope_design_picker_view, container, false);
		mAddressDesignPreview = (RecyclerView) mView.findViewById(R.id.envelope_return_address_list_view);
		mDismissDialogButton = (Button) mView.findViewById(R.id.hide_view_button);
		mDismissDialogButton.setOnClickListener(v -> dismiss());
		mDesignListLoading = (ProgressBar) mView.findViewById(R.id.loading_indicator);
		return mView;
	}

	@Override
	public void onDismiss(@NonNull final DialogInterface dialog) {
		super.onDismiss(dialog);
		mDismissListener.onDialogDismissed();
		if(mDisposable != null && !mDisposable.isDisposed()) {
			// Cancels an in-flight fetch so its callbacks do not reach the views after dismissal.
			mDisposable.clear();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen closes the picker, which in turn runs onDismiss and its listener
		// call.
		dismiss();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Without a dialog or window the layout cannot be set. The early return also skips the
		// displayed callback and the fetch.
		if(getDialog() == null) {
			return;
		}
		if(getDialog().getWindow() == null) {
			return;
		}
		getDialog().setCanceledOnTouchOutside(true);
		getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getAddressDesignPreviewHeight());
		if(mDismissListener != null) {
			mDismissListener.onDialogDisplayed();
		}

		// Runs on every start, so each return to the started state fetches the list again and adds
		// another subscription.
		setListAdapter();
	}

	private void setListAdapter() {
		mAddressDesignPreview.setVisibility(View.VISIBLE);
		// The loader stays visible until the layout manager below sees a laid-out item, or until
		// the result turns out empty.
		mDesignListLoading.setVisibility(View.VISIBLE);
		// The fetch runs on the io scheduler, and both callbacks run on the main thread because
		// they touch views.
		mDisposable.add(new CardsDesignDataManager(getContext()).getReturnAddressEnvelopeDesigns(mProductSkuInfo, mFlapAddressOption)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(new DisposableSingleObserver<List<DesignAsset>>() {
					@Override
					public void onSuccess(final List<DesignAsset> designAssets) {
						mAddressDesignPreview.setHasFixedSize(true);
						if(designAssets == null || designAssets.size() == 0) {
							mDesignListLoading.setVisibility(View.GONE);
							// A null or empty result closes the picker and reports an error to the
							// broadcaster.
							dismiss();
							mEnvelopeOptionSelectedListener.onDesignAssetError(new Throwable("No envelope designs found"));
						}
						mAddressDesignPreview.setLayoutManager(new LinearLayoutManager(getContext()) {
							@Override
							public void onLayoutCompleted(final RecyclerView.State state) {
								super.onLayoutCompleted(state);
								// Hide the loader once items have been laid out
								if(findLastVisibleItemPosition() >= 0) {
									mDesignListLoading.setVisibility(View.GONE);
								}
							}
						});
						// The adapter gets the SKU and option ids, the design id already in the
						// project for preselection, and the fetched list. Taps go straight on to
						// the broadcaster.
						mAddressDesignPreview.setAdapter(new ReturnAddressDesignListAdapter(mProductSkuInfo.get_id(), mFlapAddressOption.get_id(), mDesignAssetIdInProject, designAssets, designAsset ->
								mEnvelopeOptionSelectedListener.onDesignAssetSelected(designAsset)));
					}

					@Override
					public void onError(final Throwable throwable) {
						// Logs the cause, which may be null, then the full throwable, before
						// reporting the failure.
						Logger.d("return address design list adapter setup failed: " + throwable.getCause());
						Logger.e(throwable);
						mEnvelopeOptionSelectedListener.onDesignAssetError(throwable);
					}
				}));

	}

	public interface OnDialogDismissedListener {
		void onDialogDismissed();
		void onDialogDisplayed();
	}

	/**
	 * Narrow callback used by the list adapter; the dialog bridges it to the broadcaster.
	 */
	public interface OnDesignAssetSelectedListener {
		void onDesignAssetSelected(DesignAsset designAsset);
	}

	/**
	 * Receives both the picked design and any failure to load or find designs.
	 */
	public interface OnDesignAssetSelectedBroadcaster {
		void onDesignAssetSelected(DesignAsset designAsset);
		void onDesignAssetError(Throwable e);
	}
}
