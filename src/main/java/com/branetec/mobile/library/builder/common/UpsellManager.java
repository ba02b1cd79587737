package com.branetec.mobile.library.builder.common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BulletSpan;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.branetec.android.generated.v2.bean.CoBrandCommerceAvailability;
import com.branetec.android.generated.v2.bean.CommerceOptionValidity;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.UpsellMobileBuilder;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.builder.util.ProjectConverter;
import com.branetec.mobile.library.builder.util.ProjectUtil;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.datamodel.project.Project;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;

import java.util.List;

/**
 * Picks the upsell for the project's SKU, where priority 1 is a full-screen takeover and priority
 * 2 is a dialog, then shows it and reports metrics. When no upsell is shown or showing fails, the
 * listener is called with null so the caller can carry on.
 */
public class UpsellManager {
    // Priority 1 = Full screen product upsell alert
    public static final String PRIORITY_1_UPSELL = "1";
    // Priority 2 = Additional product upsell dialog
    public static final String PRIORITY_2_UPSELL = "2";

    // Variables to support Priority 1 Upsells
    Project mProject;
    Catalog mCatalog;
    BaseBuilderFragment upsellFragment;

    private static final String EOL = System.getProperty("line.separator");

    public UpsellManager(Project project, Catalog catalog){
        mProject = project;
        mCatalog = catalog;
    }

    /**
     * Returns an empty string, never null, when there is no active session.
     */
    private String getPriceString(float price) {
        // Format the price
        // Get the CSession object
        CSFSession session = CSessionManager.getActiveSession();
        String strPrice = "";
        if (session == null) {
            // If there is no active session for some reason, bail here and return the empty string
            return strPrice;
        } else {
            // Get the Android app context
            Context context = session.getContext();
            // Get the formatted price
            strPrice = BuilderUtils.getPriceString(price, context);
        }
        return strPrice;
    }

    private void showTakeoverFragment(final FragmentActivity activity, BaseUpsellTakeoverFragment fragment, BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener listener) {
        try {
            // If the fragment parameter is set to null and we have a listener, return the default value and do nothing
            if (fragment == null && listener != null) {
                listener.onAdditionalUpsellProductSelection(null);
            } else {
                // Otherwise, grab a FragmentManager
                upsellFragment = fragment;
                fragment.setUpsellFinishedListener(listener);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                fragmentTransaction.replace(R.id.product_builder_container, upsellFragment).
                        addToBackStack(null).
                        commit();
            }
        } catch (Exception exception) {
            // A failure while showing still ends the flow with a null selection, so the caller is
            // not left waiting.
            if (listener != null) {
                listener.onAdditionalUpsellProductSelection(null);
            } else {
                Logger.d("No upsellFinishedListener in showTakeoverFragment exception handler");
            }
        }
    }

    /**
     * @param projectToConvert  The Project that is to be converted to a new SKU.
     * @param skuInfoOrig   The SKU associated with the original project.
     * @param skuInfoUpsell The SKU to convert the project to.
     * @throws com.branetec.mobile.library.builder.common.SurfaceManagerException An exception signaling that something has gone wrong.
     */
    public void convertProjectToNewSku(Project projectToConvert, SKUInfo skuInfoOrig, SKUInfo skuInfoUpsell, ProjectConverter projectConverter) throws SurfaceManagerException {
        try {
            // The converter takes the upsell SKU before the original, the reverse of this method's
            // parameter order.
            projectConverter.convertProjectToNewSku(projectToConvert, skuInfoUpsell, skuInfoOrig);
        } catch (SurfaceManagerException surfaceManagerException) {
            // Get rid of the loading indicator
            if (upsellFragment != null) {
                upsellFragment.showProgress(false);
            }
            throw surfaceManagerException;
        }
    }

    /**
     * Returns an empty builder, never null, when the SKU, its attributes or both bullets are
     * missing. Each bullet is optional and is indented with a 30 px gap.
     */
    public SpannableStringBuilder getBulletedDescriptionList(SKUInfo skuInfo) {
        // Initialize a string to hold the upsell description
        SpannableStringBuilder description = new SpannableStringBuilder();
        // Initialize Strings to hold the two bullet points
        String bullet1;
        String bullet2;
        // Keep track of where to start the span for the bullets
        int startOfSpan;
        // If there is a a valid skuInfo object
        if (skuInfo != null) {
            if (skuInfo.getAttributes() != null){
                // Get the two description bullets
                bullet1 = skuInfo.getAttributes().getDescriptionBulletMobileItem1();
                bullet2 = skuInfo.getAttributes().getDescriptionBulletMobileItem2();
                // Insert first bullet
                if (bullet1 != null) {
                    startOfSpan = description.length();
                    description.append(bullet1);
                    // The line separator sits inside the first span, which ends that bullet's
                    // paragraph so the second bullet starts on its own line. BulletSpan is a
                    // paragraph span. The second bullet gets no trailing separator.
                    description.append(EOL);
                    int endOfSpan = description.length();
                    description.setSpan(new BulletSpan(30, Color.BLACK), startOfSpan, endOfSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                // Insert second bullet
                if (bullet2 != null) {
                    startOfSpan = description.length();
                    description.append(bullet2);
                    int endOfSpan = description.length();
                    description.setSpan(new BulletSpan(30, Color.BLACK), startOfSpan, endOfSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return description;
    }

    /**
     * Returns the id of the first option whose category matches, ignoring case, or null when
     * nothing matches or the input is incomplete.
     */
    public String getOptionIdFromSku(SKUInfo skuInfo, String optionCategory) {
        // Initialize a default return value
        String optionId = null;
        // Make sure we have valid input
        if (skuInfo != null && skuInfo.getCommerceOptionValidityList() != null && optionCategory != null) {
            // Pull up the option list
            List<CommerceOptionValidity> optionList = skuInfo.getCommerceOptionValidityList();
            // If there are options
            if (optionList.size() > 0) {
                // Go through the list to find the option we're looking for
                for (CommerceOptionValidity commerceOptionValidity : optionList) {
                    {
                        // When we've found it, break out of the loop
                        if (commerceOptionValidity.getOptionCategory().equalsIgnoreCase(optionCategory)) {
                            optionId = commerceOptionValidity.get_id();
                            break;
                        }
                    }
                }
            }
        }
        return optionId;
    }

    public Project getProject() {
        return mProject;
    }

    public SKUInfo getSkuFromProject(Project project) {
        SKUInfo skuInfo = null;
        // Null when the catalog or project is null, the project has no SKU id, or the catalog
        // lacks that id.
        if (mCatalog != null && project != null) {
            String skuId = ProjectUtil.getSkuFromProject(project);
            if (skuId != null) {
                skuInfo = mCatalog.getSKUById(skuId);
            }
        }
        return skuInfo;
    }

    public String getUpsellImage(SKUInfo skuInfo) {
        // Initialize a string for the upsell image and get it from SKUInfo object
        String imageUrl = null;
        // Make sure we have a valid SKU object
        if (skuInfo != null && skuInfo.getAttributes() != null) {
            // Get the image url by stepping through the prioritized list of upsell images
            imageUrl = skuInfo.getAttributes().getMobileUpsellImage();
            // If there's no mobile upsell image
            if (imageUrl == null) {
                // Look for a mobile primary image
                imageUrl = skuInfo.getAttributes().getMobilePrimaryImage();
                // If there's none
                if (imageUrl == null) {
                    // Look for a mobile store tile image
                    imageUrl = skuInfo.getAttributes().getMobileStoreTile();
                    // If there's none
                    if (imageUrl == null) {
                        // Grab the regular primary image
                        imageUrl = skuInfo.getAttributes().getPrimaryImage();
                    }
                }
            }
        }
        return imageUrl;
    }

    public String getUpsellPrice(SKUInfo skuInfo) {
        // Change price string to a price that's formatted for the locale
        String localePrice = "";
        // If there's a valid SKUInfo object
        if (skuInfo != null && skuInfo.getAttributes() != null && skuInfo.getAttributes().getPrice() != null) {
            // Format the price
            localePrice = getPriceString(skuInfo.getAttributes().getPrice());
        }
        return localePrice;
    }

    public String getUpsellPriceDifference(SKUInfo origSkuInfo, SKUInfo upsellSkuInfo) {
        // Initialize a default value
        String localePriceDiff = "";
        // Make sure we have valid input
        if (origSkuInfo != null && origSkuInfo.getAttributes() != null && origSkuInfo.getAttributes().getPrice() != null
                && upsellSkuInfo != null && upsellSkuInfo.getAttributes() != null && upsellSkuInfo.getAttributes().getPrice() != null) {
            // Calculate the difference between the two prices
            float difference = upsellSkuInfo.getAttributes().getPrice() * 100f - origSkuInfo.getAttributes().getPrice() * 100f;
            // Change the difference to an absolute value
            difference = Math.abs(Math.round(difference));
            // Change the difference back to a decimal value
            difference /= 100f;
            // Format the difference for the locale
            localePriceDiff = getPriceString(difference);
        }
        return localePriceDiff;
    }

    /**
     * Only the first entry with the requested priority is checked. If that entry is unavailable,
     * null is returned even when a later entry has the same priority.
     */
    public SKUInfo getUpsellSku(String priorityToCheck, SKUInfo skuInfo, Context context) {
        // Initialize a return value
        SKUInfo upsellSkuInfo = null;
        // Make sure we have a valid object to work with
        if (skuInfo != null && skuInfo.getProductReferences() != null) {
            // Step through the list of upsells
            for (UpsellMobileBuilder upsellMobileBuilder : skuInfo.getProductReferences().getUpsellMobileBuilderList()) {
                // Get the priority of the upsell and compare it to the priority we're looking for
                if (upsellMobileBuilder.getPriority().equalsIgnoreCase(priorityToCheck)) {
                    // If this is the priority we're looking for, grab the SKUInfo
                    upsellSkuInfo = mCatalog.getSKUById(upsellMobileBuilder.getSkuId());
                    // Check if the upsell is available and correct version
                    String environment = CommonSettingsPreferences.isUsingBranetecAPI_Production(context) ? "prod" : "stg";
                    // Taken from the first availability entry with a non-null Android status. It
                    // stays null when no entry has one or the upsell SKU is not in the catalog.
                    String productStatus = null;
                    if (upsellSkuInfo != null && upsellSkuInfo.getCoBrandCommerceAvailabilityList() != null && upsellSkuInfo.getCoBrandCommerceAvailabilityList().size() > 0) {
                        // Getting product status from the list
                        for (CoBrandCommerceAvailability coBrandCommerceAvailability : upsellSkuInfo.getCoBrandCommerceAvailabilityList()) {
                            if (coBrandCommerceAvailability.getProductStatusMobileAndroid() != null) {
                                productStatus = coBrandCommerceAvailability.getProductStatusMobileAndroid();
                                break;
                            }
                        }
                    }
                    if (!ProductAvailabilityHelper.isAvailableForStatusAndVersion(
                            context,
                            environment,
                            productStatus,
                            upsellMobileBuilder.getMinAndroidAppVersion())) {
                        // this upsell is not available, so just return null
                        upsellSkuInfo = null;
                    }
                    // Break out of the loop because we'll never need to look at another upsell
                    break;
                }
            }
        }
        return upsellSkuInfo;
    }

    public boolean hasAdditionalUpsell(SKUInfo skuInfo, Context context) {
        return (getUpsellSku(UpsellManager.PRIORITY_2_UPSELL, skuInfo, context) != null);
    }

    public boolean hasTakeoverScreenUpsell(SKUInfo skuInfo, Context context) {
        return (getUpsellSku(UpsellManager.PRIORITY_1_UPSELL, skuInfo, context) != null);
    }

    /**
     * Returns false at once unless the flow flag is true. Otherwise it is true when either a
     * priority 1 or a priority 2 upsell is available.
     */
    public boolean isUpsellAvailable(String isUpsellFlow, Context context, ProjectConverter mProjectConverter) {
        boolean isFlowAllowed;
        boolean isSkuAllowed = false;

        isFlowAllowed = ApplicationMetadata.isTrue(isUpsellFlow);
        if(!isFlowAllowed){
            return isSkuAllowed;
        }
        SKUInfo skuInfo = getSkuFromProject(this.getProject());
        //check priority 1 and 2 upsell
        SKUInfo priority1Sku = getUpsellSku(UpsellManager.PRIORITY_1_UPSELL, skuInfo, context);
        SKUInfo priority2Sku = getUpsellSku(UpsellManager.PRIORITY_2_UPSELL, skuInfo, context);
        isSkuAllowed = priority1Sku != null || priority2Sku != null;
        return isSkuAllowed;
    }

    public Single<Boolean> isUpsellAvailableSingle(String isUpsellFlow, Context context, ProjectConverter mProjectConverter) {
        // The availability check runs on subscription, on the caller's scheduler.
        return Single.fromCallable(() -> isUpsellAvailable(isUpsellFlow, context, mProjectConverter));
    }

    public void reportUpsell(Context context, SKUInfo origSkuInfo, SKUInfo upsellSkuInfo, String upsellType) {
        // Books products use the books tracker and everything else uses the gifts tracker. Any
        // failure, such as a product missing from the catalog, is only logged, so tracking never
        // interrupts the upsell flow.
        try {
            // Capture metrics
            if (mCatalog.getProductById(upsellSkuInfo.get_id()).getBuilderType().equalsIgnoreCase(Category.BuilderType.BOOKS.name())) {
                TrackingManager.getInstance().trackBooksUpsellShown(context, getProject().getId(), origSkuInfo, upsellSkuInfo, upsellType);
            } else {
                TrackingManager.getInstance().trackGiftsUpsellShown(context, getProject().getId(), origSkuInfo, upsellSkuInfo, upsellType);
            }
        } catch (Exception e) {
            Logger.e(e);
        }

    }

    public void reportUpsellSelected(Context context, SKUInfo origSkuInfo, SKUInfo upsellSkuInfo, int upsellResponse, String upsellType) {
        try {
            if (mCatalog.getProductById(upsellSkuInfo.get_id()).getBuilderType().equalsIgnoreCase(Category.BuilderType.BOOKS.name())) {
                TrackingManager.getInstance().trackBooksUpsellSelected(context, getProject().getId(), origSkuInfo, upsellSkuInfo, upsellType, upsellResponse);
            } else {
                TrackingManager.getInstance().trackGiftsUpsellSelected(context, getProject().getId(), origSkuInfo, upsellSkuInfo, upsellType, upsellResponse);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * A null original SKU ends the flow with a null selection and shows nothing.
     */
    public void showAdditionalUpsellScreen(FragmentActivity activity, AdditionalUpsellDialogFragment fragment, SKUInfo origskuInfo, BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener listener) {
        // Did the caller send in a null SKU?
        if (origskuInfo == null) {
            // If so, bail and report no additional upsell offered
            if (listener != null) {
                listener.onAdditionalUpsellProductSelection(null);
            } else {
                Logger.d("No upsellFinishedListener in showAdditionalUpsellScreen method");
            }
        } else {
            try {
                // get the FragmentManager
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Get the upsell SKU
                SKUInfo upsellSkuInfo = getUpsellSku(UpsellManager.PRIORITY_2_UPSELL, origskuInfo, activity);

                // Prepare the dialog fragment
                if (fragment != null) {
                    fragment.setUpsellManager(this);
                    fragment.setListener(listener);
                    fragment.setOrigSkuInfo(origskuInfo);
                    fragment.setUpsellSkuInfo(upsellSkuInfo);
                    fragment.show(fragmentTransaction, "additionalUpsell");
                } else {
                    AdditionalUpsellDialogFragment.newInstance(origskuInfo, upsellSkuInfo, this, listener).show(fragmentTransaction, "additionalUpsell");
                }

                // Reported after the dialog is shown; reportUpsell catches its own failures.
                reportUpsell(activity, origskuInfo, upsellSkuInfo, UpsellManager.PRIORITY_2_UPSELL);

            } catch (Exception exception) {
                if (listener != null) {
                    listener.onAdditionalUpsellProductSelection(null);
                } else {
                    Logger.d("No upsellFinishedListener in showAdditionalUpsellScreen exception handler");
                }
            }
        }
    }

    /**
     * Shows the takeover screen or the additional upsell dialog when appropriate.
     *
     * @param activity  Activity from which to show the fragment.
     * @param takeoverFragment  The fragment that appears full screen
     *                          for a priority 1 upsell
     * @param additionalUpsellDialogFragment    An upsell dialog that appears at runtime.
     * @param origSKUInfo   The SKU that the user initially created, so that the comparison
     *                      between the original SKU and the upsell can be made.
     * @param listener  A listener that is responsible for handling user selection.
     */
    public void showUpsellScreen(
            FragmentActivity activity,
            BaseUpsellTakeoverFragment takeoverFragment,
            AdditionalUpsellDialogFragment additionalUpsellDialogFragment,
            SKUInfo origSKUInfo,
            BaseBuilderFragment.OnAdditionalUpsellProductSelectedListener listener) {
        // If we have a Priority 1 upsell available
        if (hasTakeoverScreenUpsell(origSKUInfo, activity)) {
            showTakeoverFragment(activity, takeoverFragment, listener);

            // If we have an upsell dialog
        } else if (hasAdditionalUpsell(origSKUInfo, activity)) {
            showAdditionalUpsellScreen(activity, additionalUpsellDialogFragment, origSKUInfo, listener);

            // If there is no upsell dialog at all
        } else {
            if (listener != null) {
                listener.onAdditionalUpsellProductSelection(null);
            } else {
                Logger.d("No upsellFinishedListener in showUpsellScreen");
            }
        }
    }
}
