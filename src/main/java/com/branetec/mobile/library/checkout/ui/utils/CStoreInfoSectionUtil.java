/*
 * Fills the pickup-store section of an order detail screen from the store row held by the shopping
 * cart view model. Instances come from getInstance, whose constructor looks up each child view of
 * the section parent, gives the title its default text and bold font, then calls
 * setStoreInfoDisplay once. That method either fills and shows the pickup time, address, phone and
 * hours rows, or hides them when the store row or its info resource is null or any step throws.
 * The presence flag is fixed at construction, while getStoreInfo reads the view model on each
 * call.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.datamodel.retail.PickupStoreData;
import com.branetec.mobile.library.checkout.datamodel.retail.StoreInfoResource;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.RetailCoreAPIManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.List;

public class CStoreInfoSectionUtil extends AInfoSectionUtil {

    /**
     * Set once in the constructor from whether the view model had a store row; later changes in
     * the view model do not update it, unlike getStoreInfo.
     */
    private boolean mHaveStoreInfo;
    private ShoppingCartViewModel mShoppingCartViewModel;
    private AOrderDetailView mDeliveryMethodView;
    private ImageView mEditStoreIcon;
    private TextView mSectionTitle;
    private TextView mPickupTimeTxt;
    private TextView mStoreStreetAddrTxt;
    private TextView mStoreAddrHeaderTxt;
    private TextView mStoreCityAddrTxt;
    private TextView mStorePhoneTxt;
    private TextView mStoreHrsHeaderTxt;
    private TextView mStoreHrDefaults;
    private TextView mStoreHrOverrides;

    /**
     * Private so callers go through getInstance. All lookups must finish before
     * setStoreInfoDisplay runs, because that method writes to each of these views; the title text
     * set here is replaced with the collection-time text when store info is found.
     */
    private CStoreInfoSectionUtil(AOrderDetailView parentView,
                                  ViewGroup sectionParent,
                                  ShoppingCartViewModel shoppingCartViewModel) {
        super(parentView, sectionParent);
        mShoppingCartViewModel=shoppingCartViewModel;
        mDeliveryMethodView=parentView;
        mEditStoreIcon = (ImageView) sectionParent.findViewById(R.id.editP2RIcon);
        mSectionTitle = (TextView) sectionParent.findViewById(R.id.p2rSection);

        mSectionTitle.setText(R.string.sf_print_to_retail_activity_title);
        mSectionTitle.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontBold(mSectionTitle);
        mStoreAddrHeaderTxt = (TextView) sectionParent.findViewById(R.id.storeAddress_header);
        mPickupTimeTxt = (TextView) sectionParent.findViewById(R.id.storePickupTime);
        mStoreStreetAddrTxt = (TextView) sectionParent.findViewById(R.id.storeP2RStreet);
        mStoreCityAddrTxt = (TextView) sectionParent.findViewById(R.id.storeP2RCityState);
        mStorePhoneTxt = (TextView) sectionParent.findViewById(R.id.storeP2RPhone);
        mStoreHrsHeaderTxt = (TextView) sectionParent.findViewById(R.id.storeHours_header);
        mStoreHrDefaults = (TextView) sectionParent.findViewById(R.id.storeHourDefaults);
        mStoreHrOverrides = (TextView) sectionParent.findViewById(R.id.storeHourOverrides);
        mHaveStoreInfo = mShoppingCartViewModel.getStoreRowData() != null;
        setStoreInfoDisplay();
    }

    /**
     * Serialises the store data through the PickupStoreData companion's jsonFromObject; static, so
     * it needs no section instance.
     */
    public static String convertStoreData2String(PickupStoreData s){
        return PickupStoreData.Companion.jsonFromObject(s);
    }

    /**
     * Reverses hideViews; setStoreInfoDisplay may then hide the phone or hour-override row again,
     * depending on the data.
     */
    private void enableViewVisibility(){
        mPickupTimeTxt.setVisibility(View.VISIBLE);
        mStoreAddrHeaderTxt.setVisibility(View.VISIBLE);
        mStoreStreetAddrTxt.setVisibility(View.VISIBLE);
        mStoreCityAddrTxt.setVisibility(View.VISIBLE);
        mStorePhoneTxt.setVisibility(View.VISIBLE);
        mStoreHrsHeaderTxt.setVisibility(View.VISIBLE);
        mStoreHrDefaults.setVisibility(View.VISIBLE);
        mStoreHrOverrides.setVisibility(View.VISIBLE);
    }

    public static CStoreInfoSectionUtil getInstance(final AOrderDetailView parentView,
                                                    ViewGroup sectionParent,
                                                    ShoppingCartViewModel shoppingCartViewModel){

        return new CStoreInfoSectionUtil(parentView, sectionParent, shoppingCartViewModel);
    }

    /**
     * The pickup time row is made INVISIBLE so it keeps its layout space, while the other store
     * rows are GONE and collapse.
     */
    private void hideViews(){
        mPickupTimeTxt.setVisibility(View.INVISIBLE);
        mStoreAddrHeaderTxt.setVisibility(View.GONE);
        mStoreStreetAddrTxt.setVisibility(View.GONE);
        mStoreCityAddrTxt.setVisibility(View.GONE);
        mStorePhoneTxt.setVisibility(View.GONE);
        mStoreHrsHeaderTxt.setVisibility(View.GONE);
        mStoreHrDefaults.setVisibility(View.GONE);
        mStoreHrOverrides.setVisibility(View.GONE);
    }

    /**
     * Title, headers and pickup time get the bold font; address, phone and hours text get the
     * regular one.
     */
    private void setCustomFont(){
        FontUtils.setCustomFontBold(mSectionTitle);
        FontUtils.setCustomFontBold(mStoreAddrHeaderTxt);
        FontUtils.setCustomFontBold(mPickupTimeTxt);
        FontUtils.setCustomFontRegular(mStoreStreetAddrTxt);
        FontUtils.setCustomFontRegular(mStoreCityAddrTxt);
        FontUtils.setCustomFontRegular(mStorePhoneTxt);
        FontUtils.setCustomFontBold(mStoreHrsHeaderTxt);
        FontUtils.setCustomFontRegular(mStoreHrDefaults);
        FontUtils.setCustomFontRegular(mStoreHrOverrides);
    }

    /**
     * Runs once, from the constructor. Any exception while building the texts, such as calling
     * get(0) on an empty phone or hours list, is logged and the rows are hidden, so the section
     * ends up collapsed even if some texts were already set.
     */
    private void setStoreInfoDisplay() {
        try{
            PickupStoreData pickupStoreData = mShoppingCartViewModel.getStoreRowData();
            if (pickupStoreData != null) {
                StoreInfoResource storeInfoData = pickupStoreData.getStoreInfoResource();
                if (storeInfoData != null) {
                    // Shown first so the later branches can hide only the phone or override row.
                    enableViewVisibility();
                    RetailCoreAPIManager retailMgr = new RetailCoreAPIManager();
                    Logger.d("setting store info display - retailer: " + storeInfoData
                            .getStoreName());
                    // The date pattern is read from a string resource and passed with the cart to
                    // the retail manager, which builds the whole pickup message.
                    String pickupTimeMessage = retailMgr.getStorePickupTime(storeInfoData,
                            mShoppingCartViewModel.getCart(),
                            getParentView().getContext().getResources()
                                    .getString(R.string.sf_retail_pickup_date_format_display));
                    mEditStoreIcon.setImageResource(R.drawable.ic_edit_alt);
                    mSectionTitle.setText(R.string.sf_earliest_collection_time);
                    mStoreAddrHeaderTxt.setText(retailMgr.getStoreName(
                            CommonSettingsPreferences.getAppLocale(
                                    mShoppingCartViewModel.getApplication()), storeInfoData));
                    mPickupTimeTxt.setText(pickupTimeMessage);
                    mStoreStreetAddrTxt.setText(storeInfoData.getStoreAddress().getStreet());
                    // For city Springfield, state IL and zip 62701 this yields "Springfield, IL
                    // 62701".
                    String cityStateZip = storeInfoData.getStoreAddress().getCity() + ", "
                            + storeInfoData.getStoreAddress().getState() + " "
                            + storeInfoData.getStoreAddress().getZip();
                    mStoreCityAddrTxt.setText(cityStateZip);
                    // Only the first number in the returned list is shown; a null or empty first
                    // entry hides the phone row instead of leaving a blank line.
                    String phoneNum = retailMgr.getStorePhoneNumbers(pickupStoreData,
                            CommonSettingsPreferences.getAppLocale(
                                    mShoppingCartViewModel.getApplication())).get(0);
                    if (!(phoneNum == null) && !phoneNum.isEmpty())
                        mStorePhoneTxt.setText(phoneNum);
                    else
                        mStorePhoneTxt.setVisibility(View.GONE);
                    // Unlike the store name and phone, the locale here is read through the parent
                    // view's context rather than the application.
                    List<String> storeHrs =
                            retailMgr.getStoreBusinessHours(storeInfoData,
                                    CommonSettingsPreferences.getAppLocale(
                                            getParentView().getContext()),
                                    getParentView().getContext());
                    // The first entry is the default hours. Any further entries mean overrides
                    // exist, and the whole list goes to getStoreHrOverridesString; with a single
                    // entry the overrides row is collapsed.
                    mStoreHrDefaults.setText(storeHrs.get(0));
                    if (storeHrs.size() > 1) {
                        String hrOverrides = retailMgr.getStoreHrOverridesString(storeHrs);
                        mStoreHrOverrides.setVisibility(View.VISIBLE);
                        mStoreHrOverrides.setText(hrOverrides);
                        FontUtils.setCustomFontRegular(mStoreHrOverrides);
                    } else
                        mStoreHrOverrides.setVisibility(View.GONE);
                    // Reapplies the fonts to every row once the texts are set.
                    setCustomFont();
                } else {
                    hideViews();
                }
            } else {
                hideViews();
            }
        }catch(Exception e){
            Logger.e(e);
            hideViews();
        }
    }

    public PickupStoreData getStoreInfo(){
        return mShoppingCartViewModel.getStoreRowData();
    }

    /**
     * Reflects only whether the view model held a store row when this section was built.
     */
    public boolean isStoreInfoPresent() {
        return mHaveStoreInfo;
    }
}
