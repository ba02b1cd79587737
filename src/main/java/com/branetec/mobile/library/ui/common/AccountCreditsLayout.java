/*
 * Renders one wallet promotion credit as a tappable row showing its description, use count and
 * expiry, and routes a tap to the right destination. The constructor inflates the layout and hides
 * links depending on two checks: whether the promotion has SKUs, and whether a catalog category
 * for them carries a builder product category. It then fills the views from the entry. Every
 * decision re-reads the WalletManager and CatalogDataManager singletons by the entry's promotion
 * id, so results follow their current state. Taps open a category deep link, a home deep link, or
 * a confirmation dialog before the localized web store; each is sent through a one-shot immutable
 * PendingIntent, with tracking on the product and web-store paths.
 */
package com.branetec.mobile.library.ui.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.PromotionProperty;
import com.branetec.android.generated.v2.bean.WalletEntry;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.catalog.Product;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingUtil;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountCreditsLayout extends LinearLayout {
  /**
   * Entry given to the constructor; all promotion id lookups use it, while setData displays
   * whatever entry it is passed without replacing this field.
   */
  private WalletEntry mPromoDetail;
  /**
   * Equals this view itself, since inflate with a root attaches to and returns that root; it
   * receives the click listener and is disabled once the credit has expired.
   */
  private View mViewLayout;
  private TextView mItemDescription;
  private TextView mExpiryDate;
  private TextView mQuantityCount;
  private TextView mQuantityText;
  private TextView mMakeOnBranetec;
  private TextView mMakeProductApp;
  /**
   * Scheme for deep links; replaced by a built-in default, and kept, the first time a link is
   * built while it is null or empty.
   */
  private String mDeepLinkScheme;

  /**
   * a single promo credit entry
   * 
   * @param context
   * @param promoDetail promotion information to display
   * @param deepLinkScheme
   */
  public AccountCreditsLayout(Context context, WalletEntry promoDetail, String deepLinkScheme) {
    super(context);
    mPromoDetail = promoDetail;
    mDeepLinkScheme = deepLinkScheme;
    // Views must exist before setData runs because its setters write to them, and initViews needs
    // mPromoDetail, set just above, for its promotion checks.
    initViews(context);
    setData(promoDetail);
  }

  /**
   * Builds tracking properties: for app-made products it starts from the product variables of the
   * SKU chosen by getPromotionSku, then adds the promotion id and name. A JSONException is logged
   * and whatever was built so far is returned.
   */
  private JSONObject getAnalyticsEventProperties() {
    JSONObject json = new JSONObject();
    try {
      Catalog catalog = CatalogDataManager.getInstance().getCatalog();
      if (isMobileProduct()) {
        Product product = catalog.getProductById(getPromotionSku());
        if (product != null) {
          // Replaces the empty object, so the TrackingUtil properties come first and the promotion
          // keys are put on top, overwriting any equal keys.
          json = new JSONObject(TrackingUtil.prepareProductVariableFromSku(product.getSkuInfo()));
        }
      }
      json.put("PromotionID", mPromoDetail.getPromotionId());
      json.put("PromotionName", mPromoDetail.getName());
    } catch (JSONException e) {
      Logger.e("cannot create the make product report: " + e);
    }
    return json;
  }

  /**
   * Reads the builder product category from the first SKU of the first catalog category that has a
   * non-empty SKU list and holds an applicable SKU. It returns null when nothing matches or the
   * catalog is absent. The inner catch logs Exceptions; the outer catch also turns Errors, such as
   * linkage failures, into null.
   */
  private String getBuilderProductCategory() {

    try {

      String builderProductCategory = null;

      try {
        ArrayList<String> currentPromoSkus =
                WalletManager.getInstance().getApplicablePromoSkuList(mPromoDetail.getPromotionId());

        Catalog catalog = CatalogDataManager.getInstance().getCatalog();
        if (catalog != null) {

          for (String sku : currentPromoSkus) {
            Category category = catalog.getRootCategory().getCategoryForSku(sku);
            if (category != null && category.getSKUs() != null && !category.getSKUs().isEmpty()) {
              builderProductCategory =
                      category.getSKUs().get(0).getAttributes().getBuilderProductCategory();
              // Stops at the first such category even if the value read is null, so later SKUs are
              // not tried.
              break;
            }
          }

        }

      } catch (Exception ex) {
        Logger.d(ex.getMessage());
      }

      return builderProductCategory;
    } catch (Throwable linkError) {
      return null;
    }
  }

  private Uri getLocalizedWebShopUri() {
    String locale = CommonSettingsPreferences.getAppLocale(getContext()).toString();
    String url = NavigationDrawerUtils.getBranetecWebStoreUrl(getContext(), locale);
    return Uri.parse(url);
  }

  /**
   * Example: a null catalog name gives PRINTS, KIDS_PRINTS also gives PRINTS because it contains
   * that text, and CARDS is returned unchanged.
   */
  private String getProductCategory() {

    String category = this.getProductCategoryNameFromCatalog();
    if (category == null || category.contains("PRINTS")) {
      category = "PRINTS";
    }
    return category;
  }

  /**
   * Method selects all of the SKUs associated with this promo-credit and runs them against the product catalog to select the category these products
   * reside in. This is necessary to navigate to the initial make product screen.
   *
   * @return name of product category the skus associated with the promo-credit
   */
  private String getProductCategoryNameFromCatalog() {

    try {

      String themeName = null;

      try {
        ArrayList<String> currentPromoSkus =
                WalletManager.getInstance().getApplicablePromoSkuList(mPromoDetail.getPromotionId());

        Catalog catalog = CatalogDataManager.getInstance().getCatalog();
        if (catalog != null) {
          // Takes the name of the category of the first applicable SKU the root category can
          // place; unlike getBuilderProductCategory, any non-null category ends the search.
          for (String sku : currentPromoSkus) {
            Category categoryTheme = catalog.getRootCategory().getCategoryForSku(sku);
            if (categoryTheme != null) {
              themeName = categoryTheme.getName();
              break;
            }
          }
        }

      } catch (Exception ex) {
        Logger.d(ex.getMessage());
      }

      return themeName;
    } catch (Throwable linkError) {
      return null;
    }
  }

  // Get single promotion SKU
  private String getPromotionSku() {
    long promoId = mPromoDetail.getPromotionId();
    ArrayList<String> promoSkuList = WalletManager.getInstance().getApplicablePromoSkuList(promoId);
    for (String sku : promoSkuList) {
      Catalog catalog = CatalogDataManager.getInstance().getCatalog();
      // look for an SKU in the catalog that the promotion applies to
      // For product credits, starting off with the first SKU
      // If the first SKU is not in the catalog, the code will look down the list
      if (catalog != null && catalog.getSKUById(sku) != null) {
        return sku;
      }
    }
    // When no SKU is in the catalog, or the catalog is null, falls back to the first listed SKU,
    // or an empty string for an empty list; makeStoreCategoryUri appends this result directly.
    return (promoSkuList.size() > 0) ? promoSkuList.get(0) : "";
  }

  // create the custom view, called from constructor
  private void initViews(Context context) {
    LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mViewLayout =
            inflater.inflate(R.layout.account_promo_wallet_view, this);

    // The whole row is the tap target; the listener picks the destination at tap time by
    // re-running the same checks used here.
    mViewLayout.setOnClickListener(mCreateProductListener);

    mItemDescription = (TextView) findViewById(R.id.acctCreditDescription);
    mMakeProductApp = (TextView) findViewById(R.id.productLinkText);
    mMakeOnBranetec = (TextView) findViewById(R.id.makeOnBranetec);
    mQuantityCount = (TextView) findViewById(R.id.promoItemQuantity);
    mQuantityText = (TextView) findViewById(R.id.promoItemQuantityTitle);

    mExpiryDate = (TextView) findViewById(R.id.creditExpiryDate);

    // Non-product credits hide both make links; product credits hide only the web link when a
    // builder category exists, leaving the app link visible.
    if (isProductCredit()) {

      if (isMobileProduct()) {
        mMakeOnBranetec.setEnabled(false);
        mMakeOnBranetec.setVisibility(GONE);
      }
    } else {
      mMakeProductApp.setVisibility(GONE);
      mMakeOnBranetec.setVisibility(GONE);
    }
  }

  private boolean isMobileProduct() {

    // Each call walks the wallet SKU list and the catalog again; it runs at layout time, on every
    // tap and when tracking properties are built.
    return this.getBuilderProductCategory() != null;
  }

  private boolean isProductCredit() {
    PromotionProperty promoDetail = WalletManager.getInstance().getPromoResourceById(
            mPromoDetail.getPromotionId());

    // A product credit is one whose promotion resource exists with a non-null SKU list; an empty
    // list still counts.
    return ((promoDetail != null) && (promoDetail.getSkus() != null));

  }

  private Uri makeStoreCategoryUri(String category) {
    // Writes the default back into the field, so later links reuse it.
    if (mDeepLinkScheme == null || mDeepLinkScheme.isEmpty()) {
      mDeepLinkScheme = "sfsnapfish";
    }
    String deepLink = String.format("%s://category/", mDeepLinkScheme);

    return Uri.parse(new StringBuffer().append(deepLink).append(category).append("/")
            .append(getPromotionSku())
            .toString());

  }

  private void navigateHome() {
    // make deep link navigation
    if (mDeepLinkScheme == null || mDeepLinkScheme.isEmpty()) {
      mDeepLinkScheme = "sfsnapfish";
    }
    final Uri category = Uri.parse(String.format("%s://category/home/", mDeepLinkScheme));
    final Intent deepLink = new Intent();
    deepLink.setData(category);

    PendingIntent pi =
            PendingIntent.getActivity(getContext(), 0, deepLink,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    try {
      pi.send();
    } catch (PendingIntent.CanceledException e) {
      Logger.e(e);
    }

  }

  private void navigateToProduct() {
    final Uri category = makeStoreCategoryUri(getProductCategory());
    final Intent deepLink = new Intent();
    deepLink.setData(category);
    // Tracking fires before the send, so a click is reported even when the PendingIntent is
    // cancelled.
    TrackingManager.getInstance().trackMakeProductClicked(getAnalyticsEventProperties());
    PendingIntent pi =
            PendingIntent.getActivity(getContext(), 0, deepLink,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    try {
      pi.send();
    } catch (PendingIntent.CanceledException e) {
      Logger.e(e);
    }
  }

  /**
   * For each tap: a non-product credit opens the home deep link, and an app-made product opens its
   * category deep link. Any other product credit asks for confirmation before opening the
   * localized web store with an ACTION_VIEW intent.
   */
  View.OnClickListener mCreateProductListener = new View.OnClickListener() {

    public void onClick(View view) {
      if (isProductCredit()) {
        if (isMobileProduct()) {
          navigateToProduct();
        } else {
          final Intent redirectIntent = new Intent();
          redirectIntent.setData(getLocalizedWebShopUri());
          redirectIntent.setAction(Intent.ACTION_VIEW);
          showRedirectDialog(redirectIntent);
        }
      } else {
        navigateHome();
      }
    }
  };

  private void setPromotionDescription(String description) {
    if (mItemDescription != null) {
      mItemDescription.setText(description);
    }
  }

  private void setPromotionExpiryDate(String dateString) {
    if (mExpiryDate != null) {
      try {
        // Server timestamps carry milliseconds and a zone the Z letter accepts, such as +0000;
        // parsing uses the device default locale.
        final String CREDIT_DATE_FORMAT_SERVER = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
        SimpleDateFormat sdf = new SimpleDateFormat(CREDIT_DATE_FORMAT_SERVER);
        Date endDate = sdf.parse(dateString);
        // Expiry is checked before display formatting, so an expired credit is greyed out even if
        // the display pattern then fails with an IllegalArgumentException, caught below.
        verifyCreditExpired(endDate);
        sdf = new SimpleDateFormat(getResources().getString(R.string.date_format_credits));
        final String formattedDate = sdf.format(endDate);
        Logger.d("expiry date from server: " + dateString);
        // append adds the date after any text the view already holds rather than replacing it.
        mExpiryDate.append(formattedDate);
      } catch (ParseException pe) {
        Logger.d("failed to parse date from server: " + dateString);
      } catch (IllegalArgumentException ile) {
        Logger.d("failed to parse date from server: " + dateString);
      }
    }
  }

  private void setQuantity(int count) {
    if (mQuantityCount != null) {
      // Concatenating with an empty string turns the int into text; passing the int alone would be
      // read as a string resource id.
      mQuantityCount.setText("" + count);
    }
  }

  /**
   * Cancel tracks the cancel and dismisses; Leave sends the prepared intent through a one-shot
   * immutable PendingIntent, then tracks the click.
   */
  private void showRedirectDialog(final Intent redirectIntent) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setMessage(R.string.credits_redirect_dialog_message);
    builder.setNegativeButton(R.string.actionbar_warning_cancel_btn, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        TrackingManager.getInstance().trackMakeWebProductCancelClicked(getAnalyticsEventProperties());
        dialog.dismiss();
      }
    });
    builder.setPositiveButton(R.string.credits_redirect_dialog_leave_btn, new DialogInterface.OnClickListener() {
      @SuppressLint("UnspecifiedImmutableFlag")
      @Override
      public void onClick(DialogInterface dialog, int which) {
        PendingIntent pi =
                PendingIntent.getActivity(getContext(), 0, redirectIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        try {
          pi.send();
        } catch (PendingIntent.CanceledException e) {
          Logger.e(e);
        }
        TrackingManager.getInstance().trackMakeWebProductClicked(getAnalyticsEventProperties());
      }
    });

    builder.create();
    builder.show();
  }

  private void verifyCreditExpired(Date expiryDate) {
    // Compares epoch milliseconds, so an expiry exactly equal to now is not yet expired; on expiry
    // every row view is disabled, and the disabled root ignores taps.
    if (System.currentTimeMillis() > expiryDate.getTime()) {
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

  /**
   * Updates this view with the supplied promo entry details.
   * 
   * @param promoDetail The promotional detail for an earned promotional entry
   */
  public void setData(WalletEntry promoDetail) {
    // A null entry leaves the views untouched; a missing use count is shown as 1.
    if (promoDetail == null) {
      return;
    } else {
      Integer numberInstances = promoDetail.getUseCount();
      if (numberInstances != null) {
        setQuantity(numberInstances);
      } else {
        setQuantity(1);
      }

      // Expiry is set before the description; its parse may disable views but never touches the
      // description text.
      setPromotionExpiryDate(promoDetail.getEndDate());
      setPromotionDescription(promoDetail.getDescription());

    }
  }
}
