/*
 * Shows the chosen pickup store in a checkout section, with its name, pickup time, address and up
 * to three lines of store hours. The store itself lives in ShoppingCartViewModel, and this class
 * only renders it and caches whether one is present. Instances come from getInstance, whose
 * constructor looks up the views, saves the default edit icon and renders at once.
 * onViewStateChanged writes a new selection, or null, to the view model and renders again. The
 * static helpers convert StoreRowData to and from JSON strings.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.view.View;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.CRetailerListFragment.StoreRowData;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CStroreInfoSectionUtil extends AInfoSectionUtil {

	private final static CLogger sLogger = CLogger
			.getInstance(CStroreInfoSectionUtil.class.getName());
	private AOrderDetailView mDeliveryMethodView;
	private ImageView mEditStoreIcon;
	/**
	 * The edit icon as inflated, saved so it can be restored when the store selection is cleared.
	 */
	private Drawable mDefaultEditIcon;
	private TextView mSectionTitle;
	private TextView mPickupTimeTxt, mStoreStreetAddrTxt, mStoreCityAddrTxt,
			mStoreHrsHeaderTxt, mStoreHrsWeekDayTxt, mStoreHrsSatTxt,
			mStoreHrsSunTxt;

	/**
	 * A cached flag that is refreshed only in the constructor and in onViewStateChanged. A store
	 * set on the view model by other code is not reflected here until one of those runs.
	 */
	private boolean mHaveStoreInfo;

	private ShoppingCartViewModel mShoppingCartViewModel;

	private CStroreInfoSectionUtil(AOrderDetailView deliveryMethodView,
			ViewGroup srcView, ShoppingCartViewModel cartViewModel) {

		super(deliveryMethodView, srcView);

		mShoppingCartViewModel = cartViewModel;
		mDeliveryMethodView = deliveryMethodView;

		mEditStoreIcon = (ImageView) srcView
				.findViewById(R.id.editP2RIcon);
		// Must be read before setStoreInfoDisplay runs, because that method may replace the
		// drawable with the edit icon.
		mDefaultEditIcon = mEditStoreIcon.getDrawable();
		mSectionTitle = (TextView) srcView.findViewById(R.id.p2rSection);
		mSectionTitle.setText(R.string.sf_print_to_retail_activity_title);

		FontUtils.setCustomFontBold(mSectionTitle);

		mSectionTitle.setVisibility(View.VISIBLE);

		mPickupTimeTxt = (TextView) srcView.findViewById(R.id.storePickupTime);

		mStoreStreetAddrTxt = (TextView) srcView
				.findViewById(R.id.storeP2RStreet);

		mStoreCityAddrTxt = (TextView) srcView
				.findViewById(R.id.stroreP2RCityState);

		mStoreHrsHeaderTxt = (TextView) srcView
				.findViewById(R.id.storeHours_header);

		mStoreHrsWeekDayTxt = (TextView) srcView
				.findViewById(R.id.storeHours_wdays);

		mStoreHrsSatTxt = (TextView) srcView.findViewById(R.id.storeHours_sat);

		mStoreHrsSunTxt = (TextView) srcView.findViewById(R.id.storeHours_sun);

		//set mHaveStoreInfo if there is a store

		mHaveStoreInfo = mShoppingCartViewModel.getStoreRowData() != null;
		setStoreInfoDisplay();
	}

	/**
	 * Parse errors are printed and give null, so callers must handle a null result.
	 */
	public static StoreRowData convert2StoreData(String jsonstrStoreInfo) {

		StoreRowData storeData = null;
		try {
			JSONObject ob = new JSONObject(jsonstrStoreInfo);
			storeData = (StoreRowData) StoreRowData.newFromJSON(ob);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return storeData;
	}

	/**
	 * Needs a non-null storeData, since toJSON() is called on it directly.
	 */
	public static String convertStoreData2String(StoreRowData storeData) {

		return storeData.toJSON().toString();
	}

	/**
	 * Restores every row before rendering, because an earlier render may have set rows to GONE.
	 */
	private void enableViewVisibility() {

		mPickupTimeTxt.setVisibility(View.VISIBLE);
		mStoreStreetAddrTxt.setVisibility(View.VISIBLE);
		mStoreCityAddrTxt.setVisibility(View.VISIBLE);
		mStoreHrsHeaderTxt.setVisibility(View.VISIBLE);
		mStoreHrsWeekDayTxt.setVisibility(View.VISIBLE);
		mStoreHrsSatTxt.setVisibility(View.VISIBLE);
		mStoreHrsSunTxt.setVisibility(View.VISIBLE);
	}

	public static CStroreInfoSectionUtil getInstance(
			AOrderDetailView pickupStoreView, ViewGroup srcView,
			ShoppingCartViewModel cartViewModel) {
		CStroreInfoSectionUtil storeInfoSection = new CStroreInfoSectionUtil(
				pickupStoreView, srcView, cartViewModel);
		return storeInfoSection;
	}

	/**
	 * The pickup time uses INVISIBLE so its space is kept, while the address and hours rows use
	 * GONE so the section collapses.
	 */
	private void hideViews() {
		mPickupTimeTxt.setVisibility(View.INVISIBLE);
		mStoreStreetAddrTxt.setVisibility(View.GONE);
		mStoreCityAddrTxt.setVisibility(View.GONE);
		mStoreHrsHeaderTxt.setVisibility(View.GONE);
		mStoreHrsWeekDayTxt.setVisibility(View.GONE);
		mStoreHrsSatTxt.setVisibility(View.GONE);
		mStoreHrsSunTxt.setVisibility(View.GONE);
	}

	private void setCustomFont() {

		FontUtils.setCustomFontBold(mSectionTitle);
		FontUtils.setCustomFontBold(mPickupTimeTxt);
		FontUtils.setCustomFontRegular(mStoreStreetAddrTxt);
		FontUtils.setCustomFontBold(mStoreHrsHeaderTxt);
		FontUtils.setCustomFontRegular(mStoreHrsWeekDayTxt);
		FontUtils.setCustomFontRegular(mStoreHrsSatTxt);
		FontUtils.setCustomFontRegular(mStoreHrsSunTxt);
	}

	private void setStoreInfoDisplay() {

		StoreRowData storeData = mShoppingCartViewModel.getStoreRowData();
		if (mShoppingCartViewModel.getStoreRowData() != null) {

			sLogger.debug("setting store info display - retailer: "
					+ storeData.getRetailerName());

			enableViewVisibility();
			mEditStoreIcon.setImageResource(R.drawable.ic_edit_alt);
			mSectionTitle.setText(storeData.getRetailerName());
			mPickupTimeTxt.setText(storeData.getPickupTime());
			mStoreStreetAddrTxt.setText(storeData.getAddressLine1() + " "
					+ storeData.getAddressLine2() + " "
					+ storeData.getAddressLine3());

			mStoreCityAddrTxt.setText(storeData.getCity() + ", "
					+ storeData.getState() + " " + storeData.getZipCode());

			// The hours list must hold at least one entry. Index 0 fills the weekday row, 1 the
			// Saturday row and 2 the Sunday row. With two entries, for example, the Sunday row is
			// GONE.
			mStoreHrsWeekDayTxt.setText((CharSequence) storeData.getStoreHours().get(0));

			if (storeData.getStoreHours().size() > 1) {
				mStoreHrsSatTxt.setText((CharSequence) storeData.getStoreHours().get(1));
			} else {
				mStoreHrsSatTxt.setVisibility(View.GONE);
			}

			if (storeData.getStoreHours().size() > 2) {
				mStoreHrsSunTxt.setText((CharSequence) storeData.getStoreHours().get(2));
			} else {
				mStoreHrsSunTxt.setVisibility(View.GONE);
			}

			// Fonts are applied after the text is set; the city/state row is not among the views
			// styled here.
			setCustomFont();

		} else {

			// With no store, the section goes back to its initial state: the saved icon, the
			// default title and collapsed rows.
			mEditStoreIcon.setImageDrawable(mDefaultEditIcon);
			mSectionTitle.setText(R.string.sf_print_to_retail_activity_title);
			hideViews();
		}

	}

	/**
	 * Reads the view model directly, unlike isStoreInfoPresent, which returns the cached flag.
	 */
	public StoreRowData getStoreInfo() {

		return mShoppingCartViewModel.getStoreRowData();
	}

	public boolean isStoreInfoPresent() {

		return mHaveStoreInfo;
	}

	/**
	 * Passing null clears the selection and shows the empty section.
	 */
	public void onViewStateChanged(StoreRowData selectedStore) {

		mShoppingCartViewModel.setStoreRowData(selectedStore);
		mHaveStoreInfo = mShoppingCartViewModel.getStoreRowData() != null;
		setStoreInfoDisplay();
	}
}
