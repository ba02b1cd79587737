/*
 * Shows one wallet credit as a clickable row with its use count, formatted end date and
 * description, and greys the row out once the end date has passed. Tapping the row looks up the
 * promotion's applicable SKUs in the loaded catalog. If a category with a mobile-builder product
 * category is found, the promotion counts as an in-app product: a custom-scheme deep link is
 * handed to MainActivity and tracked at once. Otherwise the local web-store URI is opened through
 * ACTION_VIEW, but only after the user confirms a dialog. Every check reads the promotion id from
 * mPromoDetail, so that field must be set before initViews runs.
 */
package com.branetec.mobile.ui.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.catalog.Product;
import com.branetec.mobile.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.navigationdrawer.NavigationDrawerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreditsLayout extends LinearLayout {

    private static final String TAG = AccountCreditsLayout.class.getName();
    private TextView mItemDescription;
    private TextView mExpiryDate;
    private TextView mQuantityText;
    private TextView mQuantityCount;
    private TextView mMakeProductApp;
    private TextView mMakeOnBranetec;
    private View mViewLayout;
    /**
     * Wallet entry whose promotion id drives every wallet and catalog lookup and whose id and name
     * go into analytics events.
     */
    private WalletEntry mPromoDetail;

    public AccountCreditsLayout(final Context context, WalletEntry detail) {
        super(context);
        // Must be assigned before initViews, because initViews calls isMobileProduct, which reads
        // this field.
        mPromoDetail = detail;
        initViews(context);
        setData(detail);
    }

    /**
     * Returns without touching the views on null. A missing use count is shown as 1: useCount null
     * gives "1", and useCount 3 gives "3".
     */
    public void setData(final WalletEntry detail) {
        if (detail == null) {
            return;
        }
        Integer useCount = detail.getUseCount();
        if (useCount != null) {
            setQuantity(useCount);
        } else {
            setQuantity(1);
        }
        // Parsing the end date also disables the row when the date is in the past, so the expired
        // look follows from the date alone.
        setPromotionExpiryDate(detail.getEndDate());
        setPromotionDescription(detail.getDescription());
    }

    /**
     * Builds the web-store address for the app's current locale string. It is the click target
     * whenever no catalog category matches.
     */
    private Uri getLocalizedWebShopUri() {
        String locale = CommonSettingsPreferences.getAppLocale(getContext()).toString();
        String webShopUrl = NavigationDrawerUtils.getBranetecWebStoreUrl(getContext(), locale);
        Uri uri = Uri.parse(webShopUrl);

        return uri;
    }

    /**
     * Falls back to "PRINTS" when the catalog yields no category. In that case isMobileProduct is
     * also false, so makeStoreCategoryUri returns the web-store URI instead of the string built
     * from the category.
     */
    private String getProductCategory() {
        String productCategory = getProductCategoryNameFromCatalog();
        if (productCategory == null) {
            productCategory = "PRINTS";
        }
        return productCategory;
    }

    /**
     * Walks the promotion's applicable SKUs in order and stops at the first one whose category has
     * at least one SKU. The result comes from that category's first SKU, which need not be the
     * matched SKU. Returns null when the catalog is not loaded, when nothing matches, or when any
     * step throws.
     */
    private String getProductCategoryNameFromCatalog() {
        String productCategoryName = null;
        try {
            ArrayList<String> applicableSkuList =
                    WalletManager.getInstance().getApplicablePromoSkuList(mPromoDetail.getPromotionId());
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();
            if (catalog != null) {
                for (String sku : applicableSkuList) {
                    Category category = catalog.getRootCategory().getCategoryForSku(sku);

                    // Categories with a null or empty SKU list are skipped, so get(0) below always
                    // has an element.
                    if ((category != null) && (category.getSKUs() != null) && !category.getSKUs().isEmpty()) {
                        SKUInfo skuInfo = (SKUInfo) category.getSKUs().get(0);
                        productCategoryName = skuInfo.getAttributes().getMobileBuilderProductCategory();
                        break;
                    }
                }
            }
        } catch (Exception exception) {
            Log.e(TAG, exception.getMessage());
        }

        return productCategoryName;
    }

    /**
     * Attached to the whole row in initViews. The category is resolved before the URI is built,
     * and isMobileProduct repeats the lookup to pick the branch. The in-app branch dispatches and
     * tracks immediately, while the web branch defers both to the dialog buttons.
     */
    View.OnClickListener mCreateProductListener = new View.OnClickListener() {
        public void onClick(View v) {
            String category = getProductCategory();

            Uri appUri = makeStoreCategoryUri(category);
            Intent intent = new Intent();
            intent.setData(appUri);

            Log.d(TAG, "mobile product URI: " + appUri.toString());
            if (isMobileProduct()) {
                ((MainActivity) HpBranetecApp.getCurrentActivity()).onDeepLinkDetected(intent);
                TrackingManager.getInstance().trackMakeProductClicked(getAnalyticsEventProperties());
            } else {
                intent.setAction(Intent.ACTION_VIEW);
                showRedirectDialog(intent);
            }
        }
    };

    /**
     * When the promotion maps to an in-app product found by its first SKU, starts from that
     * product's SKU-derived tracking variables; otherwise starts from an empty object. It then
     * adds PromotionID and PromotionName. On JSONException it returns whatever was built so far.
     */
    private JSONObject getAnalyticsEventProperties() {
        JSONObject eventProps = new JSONObject();
        try {
            Catalog catalog = CatalogDataManager.getInstance().getCatalog();
            if (isMobileProduct()) {
                Product product = catalog.getProductById(getPromotionSku());
                if (product != null) {
                    eventProps = new JSONObject(TrackingUtil.prepareProductVariableFromSku(product.getSkuInfo()));
                }
            }
            eventProps.put("PromotionID", mPromoDetail.getPromotionId());
            eventProps.put("PromotionName", mPromoDetail.getName());
        } catch (JSONException e) {
            Logger.e(TAG, "cannot create the make product report: " + e);
        }
        return eventProps;
    }

    /**
     * True exactly when a catalog category could be resolved. Each call repeats the full wallet
     * and catalog lookup.
     */
    private boolean isMobileProduct() {
        String productCategory = getProductCategoryNameFromCatalog();
        if (productCategory != null) {
            return true;
        }
        return false;
    }

    /**
     * First applicable SKU for the promotion, or an empty string when the list is empty: an empty
     * list gives "", and a list starting with a SKU gives that SKU.
     */
    private String getPromotionSku(){
        final long promoId = mPromoDetail.getPromotionId();
        ArrayList<String> applicableSkuList = WalletManager.getInstance().getApplicablePromoSkuList(promoId);
        return applicableSkuList.size() > 0 ? applicableSkuList.get(0): "";
    }

    /**
     * Always builds a URI string of the form scheme, then category/<category>/<first SKU>; with
     * the fallback category this is category/PRINTS/<sku>. That string is only parsed when
     * isMobileProduct holds; otherwise the web-store URI is returned.
     */
    private Uri makeStoreCategoryUri(final String category) {
        StringBuffer urlBuffer = new StringBuffer();
        urlBuffer.append("sfsnapfish://category/").append(category).append("/").append(getPromotionSku());

        if (isMobileProduct()) {
            return Uri.parse(urlBuffer.toString());
        } else {
            return getLocalizedWebShopUri();
        }
    }

    /**
     * inflate is given this layout as root, so the views attach to it and the returned mViewLayout
     * is this layout itself. The click listener therefore covers the whole row.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mViewLayout = inflater.inflate(R.layout.account_promo_wallet_view, this);
        mViewLayout.setOnClickListener(mCreateProductListener);
        mItemDescription = (TextView) findViewById(R.id.acctCreditDescription);
        mMakeProductApp = (TextView) findViewById(R.id.productLinkText);
        mMakeOnBranetec = (TextView) findViewById(R.id.makeOnBranetec);

        mQuantityCount = (TextView) findViewById(R.id.promoItemQuantity);
        mQuantityText = (TextView) findViewById(R.id.promoItemQuantityTitle);
        mExpiryDate = (TextView) findViewById(R.id.creditExpiryDate);
        // Runs the catalog lookup during construction and hides the web-store link text for in-app
        // products.
        if(isMobileProduct()) {
            mMakeOnBranetec.setEnabled(false);
            mMakeOnBranetec.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the text through HeapInternal's setText wrapper rather than calling TextView.setText
     * directly. "" + quantity turns 2 into "2".
     */
    private void setQuantity(final int quantity) {
        if (mQuantityCount != null) {
            HeapInternal.suppress_android_widget_TextView_setText(mQuantityCount, "" + quantity);
        }
    }

    private void setPromotionExpiryDate(final String promotionEndDate) {
        if (mExpiryDate != null) {
            try {
                // The server value must match this pattern exactly, including milliseconds and a
                // numeric zone offset such as +0000. A mismatch throws ParseException, which
                // leaves both the expiry text and the enabled state untouched.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date date = dateFormat.parse(promotionEndDate);

                verifyCreditExpired(date);

                // The display pattern comes from a string resource. A malformed pattern throws
                // IllegalArgumentException, which is caught below.
                SimpleDateFormat newDateformat =
                        new SimpleDateFormat(getResources().getString(R.string.date_format_credits));
                String formattedDate = newDateformat.format(date);
                Log.d(TAG, "expiry date from server: " + promotionEndDate);
                // append keeps any text already in the view and adds the date after it.
                mExpiryDate.append(formattedDate);
            } catch (ParseException e) {
                Log.e(TAG, "failed to parse date from server: " + promotionEndDate);
            } catch (IllegalArgumentException ex) {
                Log.e(TAG, "failed to parse date from server: " + promotionEndDate);
            }
        }
    }

    /**
     * Compares the date against the device clock, so an end date equal to the current millisecond
     * still counts as active. Disabling the root layout also stops it from delivering clicks.
     */
    private void verifyCreditExpired(final Date promoDate) {
        long currentTime = System.currentTimeMillis();
        if (currentTime > promoDate.getTime()) {
            // Disable all the views
            mViewLayout.setEnabled(false);
            mExpiryDate.setEnabled(false);
            mViewLayout.setEnabled(false);
            mItemDescription.setEnabled(false);
            mQuantityCount.setEnabled(false);
            mMakeProductApp.setEnabled(false);
            mQuantityText.setEnabled(false);
            mMakeOnBranetec.setEnabled(false);
        }
    }

    private void setPromotionDescription(final String promotionDescription) {
        if (mItemDescription != null) {
            HeapInternal.suppress_android_widget_TextView_setText(mItemDescription, promotionDescription);
        }
    }

    /**
     * Builds the confirmation dialog on the current activity. Cancel only records analytics and
     * dismisses. Leave starts the ACTION_VIEW intent and then records the web-product click.
     */
    private void showRedirectDialog(final Intent intent) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(HpBranetecApp.getCurrentActivity());
        builder.setMessage(R.string.credits_redirect_dialog_message);
        builder.setNegativeButton(R.string.actionbar_warning_cancel_btn, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                TrackingManager.getInstance().trackMakeWebProductCancelClicked(getAnalyticsEventProperties());
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.credits_redirect_dialog_leave_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HpBranetecApp.getCurrentActivity().startActivity(intent);
                TrackingManager.getInstance().trackMakeWebProductClicked(getAnalyticsEventProperties());
            }
        });
        builder.create();
        builder.show();
    }
}
