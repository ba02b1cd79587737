/*
 * Decides whether the product behind a project has an upsell and shows it, either as a takeover
 * fragment for priority "1" references or as a dialog for priority "2" references. Lookup starts
 * from the project's SKU id resolved through the catalog, then follows that SKU's upsell
 * references, keeping a match only if its Android product status and minimum app version pass the
 * availability check for the current environment. Helpers format prices, bullet text and image
 * choices for the upsell screens and report shown or selected upsells to tracking by builder type.
 * The takeover fragment is kept so a failed SKU conversion can turn its progress indicator off.
 */
package com.branetec.mobile.builder.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BulletSpan;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.CommerceOptionValidity;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.UpsellMobileBuilder;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.util.BuilderUtils;
import com.branetec.mobile.builder.util.ProjectConverter;
import com.branetec.mobile.builder.util.ProjectUtil;
import com.branetec.mobile.checkout.catalog.Catalog;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.datamodel.project.Project;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.ApplicationMetadata;
import com.branetec.mobile.commons.Util.ProductAvailabilityHelper;

import java.util.Iterator;
import java.util.List;

public class UpsellManager {

    public static final String TAG = "com.branetec.mobile.builder.common.UpsellManager";
    /**
     * Ends the first bullet so the second one starts a new paragraph, which BulletSpan needs to
     * draw a separate bullet.
     */
    private static final String EOL = System.getProperty("line.separator");
    private static final CLogger sLogger = CLogger
            .getInstance(UpsellManager.class.getName());
    /**
     * Compared case-insensitively with each upsell reference priority; "1" selects the takeover
     * screen and "2" the additional dialog.
     */
    public static final String PRIORITY_1_UPSELL = "1";
    public static final String PRIORITY_2_UPSELL = "2";

    Project mProject;
    Catalog mCatalog;
    /**
     * Assigned only in showTakeoverFragment and read in convertProjectToNewSku, so it stays null
     * until a takeover has been shown.
     */
    BaseBuilderFragment upsellFragment;

    public UpsellManager(Project mProject, Catalog mCatalog) {
        this.mProject = mProject;
        this.mCatalog = mCatalog;
    }

    /**
     * Formatting depends on the active session's context; with no active session, callers get an
     * empty string instead of a price.
     */
    private String getPriceString(float price) {
        CSFSession mCurrentSession = CSessionManager.getActiveSession();
        if (mCurrentSession == null) {
            return "";
        }  else {
            return BuilderUtils.getPriceString(price, mCurrentSession.getContext());
        }
    }

    /**
     * A null fragment with a listener ends the flow at once with a null selection. A null fragment
     * without a listener reaches the else branch, where setUpsellFinishedListener throws
     * NullPointerException and the catch only logs.
     */
    private void showTakeoverFragment(FragmentActivity activity, BaseUpsellTakeoverFragment screenUpsellFragment, BaseBuilderFragment.OnAdditionalProductSelectedListener upsellFinishedListener) {
        try {
            if ((screenUpsellFragment == null) && (upsellFinishedListener != null)) {
                upsellFinishedListener.onAdditionalProductSelection(null);
                return;
            } else {
                upsellFragment = screenUpsellFragment;
                screenUpsellFragment.setUpsellFinishedListener(upsellFinishedListener);
                // Any failure in this fragment transaction is caught below, so the listener still
                // gets a null selection and the builder flow continues.
                activity.getSupportFragmentManager().j().C(R.id.product_builder_container, upsellFragment).o(null).q();
            }
        } catch (Exception e) {
            if (upsellFinishedListener != null) {
                upsellFinishedListener.onAdditionalProductSelection(null);
            } else {
                sLogger.debug("No upsellFinishedListener in showTakeoverFragment exception handler");
            }
        }
    }

    /**
     * The converter takes the new SKU before the old one. On failure the takeover fragment's
     * progress indicator is turned off before the exception is rethrown to the caller.
     */
    public void convertProjectToNewSku(Project src, SKUInfo oldSKUInfo, SKUInfo newSKUInfo, ProjectConverter converter) throws SurfaceManagerException {
        try {
           converter.convertProjectToNewSku(src, newSKUInfo, oldSKUInfo);
        } catch (SurfaceManagerException sme){
            if (upsellFragment != null){
                upsellFragment.showProgress(false);
            }
            throw sme;
        }

    }

    /**
     * Builds up to two bulleted lines from the SKU's mobile description attributes, each with a
     * black BulletSpan and a 30-pixel gap; a null SKU or attributes gives an empty builder.
     */
    public SpannableStringBuilder getBulletedDescriptionList(SKUInfo upsellSko) {
        String upsellDescriptionBullet1, upsellDescriptionBullet2;
        SpannableStringBuilder descriptionBullets = new SpannableStringBuilder();

        if (upsellSko == null || upsellSko.getAttributes() == null) {
            return descriptionBullets;
        }

        upsellDescriptionBullet1 = upsellSko.getAttributes().getDescriptionBulletMobileItem1();
        upsellDescriptionBullet2 = upsellSko.getAttributes().getDescriptionBulletMobileItem2();

        int ss, es;
        // The builder is still empty here, so the first span starts at index 0.
        ss = descriptionBullets.length();
        if (upsellDescriptionBullet1 != null) {
            descriptionBullets.append(upsellDescriptionBullet1);
            descriptionBullets.append(EOL);
            es = descriptionBullets.length();

            descriptionBullets.setSpan(new BulletSpan(30, Color.BLACK),
                    ss, es, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // The second bullet gets no trailing separator and starts at index 0 when the first is
        // absent. Example: "A" and "B" with EOL "\n" give "A\nB", with spans [0,2) and [2,3).
        if (upsellDescriptionBullet2 != null) {
            ss = descriptionBullets.length();
            descriptionBullets.append(upsellDescriptionBullet2);

            es = descriptionBullets.length();
            descriptionBullets.setSpan(new BulletSpan(30, Color.BLACK),
                    ss, es, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return descriptionBullets;
    }

    /**
     * Returns the _id of the first option entry whose category matches case-insensitively, or null
     * when no entry matches or any input is missing.
     */
    public String getOptionIdFromSku(SKUInfo skuInfo, String optionCategory) {
        if (skuInfo != null && skuInfo.getCommerceOptionValidityList() != null && optionCategory != null) {
            List<CommerceOptionValidity> commerceOptionValidityList = skuInfo.getCommerceOptionValidityList();
            if (commerceOptionValidityList.size() > 0) {
                Iterator<CommerceOptionValidity> it = commerceOptionValidityList.iterator();
                while (it.hasNext()) {
                    CommerceOptionValidity e = (CommerceOptionValidity) it.next();
                    if (e.getOptionCategory().equalsIgnoreCase(optionCategory)) {
                        String optionID = e.get_id();
                        return optionID;
                    }
                }
            }
        }

        return null;
    }

    public Project getProject() {
        return mProject;
    }

    /**
     * Resolves the project's SKU id and looks it up in the catalog; yields null without a catalog,
     * a project or a SKU id.
     */
    public SKUInfo getSkuFromProject(Project project) {
        if (mCatalog == null || project == null) {
            return null;
        }

        String skuID = ProjectUtil.getSkuFromProject(project);

        if (skuID != null) {
            SKUInfo skuInfo = mCatalog.getSKUById(skuID);

            return skuInfo;
        }
        return null;
    }


    /**
     * Tries the mobile upsell image, the mobile primary image, the mobile store tile and the
     * primary image in that order, returning the first non-null value or null.
     */
    public String getUpsellImage(SKUInfo upsellSku) {
        String upsellImage = null;

        if (upsellSku == null || upsellSku.getAttributes() == null) {
            return upsellImage;
        }

        upsellImage = upsellSku.getAttributes().getMobileUpsellImage();
        if (upsellImage == null) {
            upsellImage = upsellSku.getAttributes().getMobilePrimaryImage();
        }

        if (upsellImage == null) {
            upsellImage = upsellSku.getAttributes().getMobileStoreTile();
        }

        if (upsellImage == null) {
            upsellImage = upsellSku.getAttributes().getPrimaryImage();
        }

        return upsellImage;
    }

    /**
     * Returns an empty string when the SKU, its attributes or its price is missing, so the view
     * can show it directly.
     */
    public String getUpsellPrice(SKUInfo upsellSku) {
        if (upsellSku == null || upsellSku.getAttributes() == null || upsellSku.getAttributes().getPrice() == null) {
            return "";
        } else {
            return getPriceString(upsellSku.getAttributes().getPrice());
        }
    }

    public String getUpsellPriceDifference(SKUInfo skuInfo, SKUInfo upsellSko) {
        if (skuInfo == null || skuInfo.getAttributes() == null || skuInfo.getAttributes().getPrice() == null ||
                upsellSko == null || upsellSko.getAttributes() == null || upsellSko.getAttributes().getPrice() == null) {
            return "";
        }

        // Work in cents to avoid float rounding errors
        float price = Math.abs(Math.round(upsellSko.getAttributes().getPrice() * 100f
                - skuInfo.getAttributes().getPrice() * 100f)) / 100f;
        return getPriceString(price);
    }

    /*
     * This method retrieves the upsell sku info based on the retrieved product reference
     * and checks if app status and version are compatible
     */
    public SKUInfo getUpsellSku(String priority, SKUInfo skuInfo, Context context) {
        if (skuInfo == null || skuInfo.getProductReferences() == null) {
            return null;
        }

        List<UpsellMobileBuilder> upsellMobileBuilderList = skuInfo.getProductReferences().getUpsellMobileBuilderList();
        for (UpsellMobileBuilder upsellRef : upsellMobileBuilderList) {
            if (upsellRef.getPriority().equalsIgnoreCase(priority)) {
                // A null upsellSku still reaches the availability check with a null status; even
                // when that passes, the method returns the null SKU.
                SKUInfo upsellSku = mCatalog.getSKUById(upsellRef.getSkuId());
                // The environment string passed to the availability check depends only on whether
                // the production API preference is set.
                String environment = CommonSettingsPreferences
                        .isUsingBranetecAPI_Production(context) ? "prod" : "stg";
                String productStatus = null;
                if (upsellSku != null
                        && upsellSku.getCoBrandCommerceAvailabilityList() != null
                        && upsellSku.getCoBrandCommerceAvailabilityList().size() > 0) {
                    List<CoBrandCommerceAvailability> coBrandCommerceAva = upsellSku
                            .getCoBrandCommerceAvailabilityList();
                    // Only the first availability entry with a non-null Android status counts;
                    // later entries are ignored.
                    for (CoBrandCommerceAvailability availability: coBrandCommerceAva) {
                        if (availability.getProductStatusMobileAndroid() != null) {
                            productStatus = availability.getProductStatusMobileAndroid();
                            break;
                        }
                    }
                }
                if (ProductAvailabilityHelper
                        .isAvailableForStatusAndVersion(context, environment, productStatus,
                                upsellRef.getMinAndroidAppVersion())) {
                    return upsellSku;
                }
                // Only the first reference with the requested priority is considered
                return null;
            }
        }

        return null;
    }

    public boolean hasAdditionalUpsell(SKUInfo skuInfo, Context context) {
        // True only when a priority "2" reference exists and its SKU passes the availability
        // check.
        SKUInfo upsellSku = getUpsellSku(PRIORITY_2_UPSELL, skuInfo, context);

        return upsellSku == null ? false : true;
    }

    public boolean hasTakeoverScreenUpsell(SKUInfo skuInfo, Context context) {
        // True only when a priority "1" reference exists and its SKU passes the availability
        // check.
        SKUInfo upsellSku = getUpsellSku(PRIORITY_1_UPSELL, skuInfo, context);

        return upsellSku == null ? false : true;
    }

    public boolean isUpsellAvailable(String metadataUpsells, Context ctx) {

        // A false metadata flag short-circuits before any catalog lookup.
        boolean isUpsellAvailable = ApplicationMetadata.isTrue(metadataUpsells);

        if (!isUpsellAvailable) {
            return isUpsellAvailable;
        }

        SKUInfo skuInfo = getSkuFromProject(mProject);

        isUpsellAvailable = false;
        // The additional check runs first, and the takeover lookup runs only when no additional
        // upsell is found.
        if (hasAdditionalUpsell(skuInfo, ctx) || hasTakeoverScreenUpsell(skuInfo, ctx)) {
            isUpsellAvailable = true;
        }
        return isUpsellAvailable;
    }

    public void reportUpsell(Context context, SKUInfo skuInfo, SKUInfo upsellSku, String upsellType) {
        try {
            // The upsell product's builder type decides between books and gifts tracking; a
            // missing product, a null builder type or any tracking failure is printed and
            // swallowed so reporting never interrupts the upsell flow.
            String builderType = mCatalog.getProductById(upsellSku.get_id()).getBuilderType();
            if (builderType.equalsIgnoreCase(Category.BuilderType.BOOKS.name())) {
                TrackingManager.getInstance().trackBooksUpsellShown(context, getProject().getId(),
                        skuInfo, upsellSku, upsellType);
            } else {
                TrackingManager.getInstance().trackGiftsUpsellShown(context, getProject().getId(),
                        skuInfo, upsellSku, upsellType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportUpsellSelected(Context context, SKUInfo skuInfo, SKUInfo upsellSku, int counter, String upsellType) {
        try {
            // Same routing as reportUpsell, with counter passed through to the selection event.
            String builderType = mCatalog.getProductById(upsellSku.get_id()).getBuilderType();
            if (builderType.equalsIgnoreCase(Category.BuilderType.BOOKS.name())) {
                TrackingManager.getInstance().trackBooksUpsellSelected(context, getProject().getId(),
                        skuInfo, upsellSku, upsellType, counter);
            } else {
                TrackingManager.getInstance().trackGiftsUpsellSelected(context, getProject().getId(),
                        skuInfo, upsellSku, upsellType, counter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAdditionalUpsellScreen(FragmentActivity activity, SKUInfo skuInfo, BaseBuilderFragment.OnAdditionalProductSelectedListener upsellFinishedListener) {
        FragmentTransaction ft;

        // Without a SKU, no dialog is shown and the listener receives a null selection at once.
        if (skuInfo == null) {
            if (upsellFinishedListener != null)
                upsellFinishedListener.onAdditionalProductSelection(null);
            else
                sLogger.debug("No upsellFinishedListener in showAdditionalUpsellScreen method");
            return;
        }
        try {
            ft = activity.getSupportFragmentManager().j();

            // The upsell SKU is looked up again here and passed on even if it is null.
            SKUInfo upsellSku = getUpsellSku(UpsellManager.PRIORITY_2_UPSELL, skuInfo, activity);
            AdditionalUpsellDialogFragment upsellDialog = AdditionalUpsellDialogFragment
                    .newInstance(skuInfo, upsellSku, this, upsellFinishedListener);
            upsellDialog.show(ft, "additionalUpsell");
            // Reported as shown once show has been called on the transaction; a failure before
            // this line skips the report.
            reportUpsell(activity, skuInfo, upsellSku, PRIORITY_2_UPSELL);
        } catch (Exception e) {
            if (upsellFinishedListener != null)
                upsellFinishedListener.onAdditionalProductSelection(null);
            else
                sLogger.debug("No upsellFinishedListener in showAdditionalUpsellScreen exception handler");

        }
    }

    public void showUpsellScreen(FragmentActivity activity, BaseUpsellTakeoverFragment screenUpsellFragment, SKUInfo skuInfo, BaseBuilderFragment.OnAdditionalProductSelectedListener upsellFinishedListener){
        // The takeover upsell wins over the additional one; with neither, the listener receives a
        // null selection. The upsell lookup can run up to three times on this path, since
        // showAdditionalUpsellScreen repeats it.
        if (hasTakeoverScreenUpsell(skuInfo, activity))
            showTakeoverFragment(activity, screenUpsellFragment, upsellFinishedListener);

        else if (hasAdditionalUpsell(skuInfo, activity))
            showAdditionalUpsellScreen(activity, skuInfo, upsellFinishedListener);
        else if (upsellFinishedListener != null)
            upsellFinishedListener.onAdditionalProductSelection(null);
        else
            sLogger.debug("No upsellFinishedListener in showUpsellScreen");
    }


}
