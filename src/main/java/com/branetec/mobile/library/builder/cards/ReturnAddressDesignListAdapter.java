/*
 * Shows return address designs as image previews in a RecyclerView and tracks one selected design.
 * Each holder loads its preview through Picasso. If that load fails, it drops the design from the
 * shared list. On a tap it records the new position, redraws every row and reports the design to
 * the listener. The selected position is adapter state shared by all holders. It starts at -1 and
 * is first set either by a tap or by binding the design that matches the id given to the
 * constructor.
 */
package com.branetec.mobile.library.builder.cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.EnvelopeUtil;
import com.branetec.mobile.library.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.squareup.picasso.Callback;

import java.util.List;

public class ReturnAddressDesignListAdapter extends RecyclerView.Adapter<ReturnAddressDesignListAdapter.ReturnAddressViewHolder> {
	/**
	 * Backing list, kept by reference as passed in. Failed preview loads remove entries from it,
	 * so its size and positions can change after rows are bound.
	 */
	private List<DesignAsset> mDesignAssetsList;
	private ReturnAddressDesignsDialog.OnDesignAssetSelectedListener mAssetSelectedListener;
	protected class ReturnAddressViewHolder extends RecyclerView.ViewHolder {
		FrameLayout mParentLayout;
		ImageView mReturnAddressDesignView;
		CheckBox mDesignSelectedCheck;

		/**
		 * A null asset returns early and leaves the row as it was, including any selection state
		 * from its last binding.
		 */
		private void bind(final DesignAsset asset) {
			if(asset == null) {
				return;
			}
			setReturnAddressDesignPreview(asset);
			setOnClickListener(asset);
			// Preselect the design already applied to the project, if nothing is selected yet
			if(mSelectedItemPosition == -1 && EnvelopeUtil.isDesignSurfaceAppliedToEnvelopeSurface(mSelectedDesignAssetId, asset)) {
				mSelectedItemPosition = getLayoutPosition();
				setDesignSelected();
			} else if(mSelectedItemPosition == getLayoutPosition()) {
				setDesignSelected();
			} else {
				setDesignDeselected();
			}
		}

		private void setDesignDeselected() {
			mDesignSelectedCheck.setVisibility(View.GONE);
			mReturnAddressDesignView.setSelected(false);
		}

		private void setDesignSelected() {
			mDesignSelectedCheck.setVisibility(View.VISIBLE);
			mReturnAddressDesignView.setSelected(true);
		}

		private String buildPreviewUrl(final DesignAsset asset) {
			// Appends the stored context setting, the option id and a fixed ht value to the
			// preview URL as further ampersand-joined parameters. The context used was captured in
			// onCreateViewHolder, which runs before any bind.
			return asset.getPreview() + "&cx=" + CommonSettingsPreferences.getBranetecContext(mContext) + "&op=" + mOptionId + "&ht=600";
		}

		private void setReturnAddressDesignPreview(final DesignAsset asset) {
			final String previewUrl = buildPreviewUrl(asset);
			PicassoWrapper.getInstance(mContext)
					.load(previewUrl)
					.placeholder(R.drawable.ic_branetec_placeholder_new)
					.into(mReturnAddressDesignView, new Callback() {
						@Override
						public void onSuccess() {

						}

						@Override
						public void onError(final Exception e) {
							// Drop designs whose preview cannot be loaded
							final int removedIndex = mDesignAssetsList.indexOf(asset);
							mDesignAssetsList.remove(asset);
							if(removedIndex != -1 && removedIndex < mSelectedItemPosition) {
								mSelectedItemPosition--;
							}
							// Full refresh because a removal shifts every later position.
							notifyDataSetChanged();
						}
					});
		}

		private void setOnClickListener(final DesignAsset asset) {
			itemView.setOnClickListener(v -> {
				// Tapping the row that is already selected does nothing, so the listener is not
				// called again for the same choice.
				if(mSelectedItemPosition != getLayoutPosition()) {
					mSelectedItemPosition = getLayoutPosition();
					setDesignSelected();
					// Redraws all rows so the previously selected one falls to the deselected
					// branch in bind.
					notifyDataSetChanged();
					mAssetSelectedListener.onDesignAssetSelected(asset);
				}
			});
		}

		private ReturnAddressViewHolder(@NonNull View itemView) {
			super(itemView);
			mDesignSelectedCheck = (CheckBox) itemView.findViewById(R.id.design_selected);
			mParentLayout = (FrameLayout) itemView.findViewById(R.id.return_address_preview_layout);
			mReturnAddressDesignView = (ImageView) itemView.findViewById(R.id.address_design_preview_item);
		}
	}

	/**
	 * -1 means nothing chosen yet, which is the only state in which bind may preselect the
	 * project's design.
	 */
	private int mSelectedItemPosition = -1;
	private Context mContext;
	private String mSelectedDesignAssetId;
	private String mOptionId;
	private String mSkuId;

	private DesignAsset getItem(final int position) {
		return mDesignAssetsList.get(position);
	}

	public ReturnAddressDesignListAdapter(String skuId , String flapOptionId, String selectedDesignAssetId,
			final List<DesignAsset> deviceAssets, ReturnAddressDesignsDialog.OnDesignAssetSelectedListener listener) {
		mAssetSelectedListener = listener;
		mSelectedDesignAssetId = selectedDesignAssetId;
		mDesignAssetsList = deviceAssets;
		mOptionId = flapOptionId;
		mSkuId = skuId;
	}

	@NonNull
	@Override
	public ReturnAddressDesignListAdapter.ReturnAddressViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
		// The context is captured here for the preview loading done in the holders.
		mContext = parent.getContext();
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.return_address_design_view, parent, false);
		return new ReturnAddressViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final ReturnAddressDesignListAdapter.ReturnAddressViewHolder holder, final int position) {
		holder.bind(getItem(position));
	}

	@Override
	public int getItemCount() {
		return mDesignAssetsList.size();
	}
}
