/*
 * Runs a developer settings screen that shows build and session details and lets a tester override
 * endpoints, feature flags, version gates and catalog filters. onCreateView inflates the layout,
 * looks up every widget into fields, then runs a fixed series of setup methods. Each setup method
 * loads a stored value into a widget and then attaches a listener that writes later changes back
 * to CommonSettingsPreferences, SettingsPreferences or the active session's metadata. Choosing a
 * different endpoint radio button logs out, reinitialises the SDK, clears the cached catalog and
 * restarts the app. Asynchronous work (metadata, session lookup, credit grants) is collected in
 * one CompositeDisposable created per view.
 */
package com.branetec.mobile.ui.dev.dev;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.component.util.BranetecAppUtils;
import com.branetec.mobile.library.LibraryObject;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.shop.ShopViewModel;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFException;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.mobile.component.util.CBusProvider;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Animation.ViewHeightAnimation;
import com.branetec.mobile.library.commons.Util.AppUpgradeHelper;
import com.branetec.mobile.library.commons.Util.ApplicationMetadata;
import com.branetec.mobile.library.commons.Util.ProductAvailabilityHelper;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.MedalliaManager;
import com.branetec.mobile.library.component.promomanager.PromoManager;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.component.util.Toast;
import com.branetec.mobile.library.ui.settings.SettingsCountriesAdapter;
import com.branetec.mobile.library.ui.settings.SettingsPreferences;
import com.branetec.mobile.library.ui.settings.animations.SettingsAnimationArrowRotateUpDown;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The screen must be hosted by an SFActivity, because onResume casts the activity to that type to
 * set the title and back arrow. All widget fields are null until onCreateView assigns them, so no
 * setup or listener method may run before that.
 */
public class DevFragment extends Fragment {

   /**
    * The alpha pair is used in both directions: expanding a list dims its header from 1.0 to 0.5,
    * and collapsing it animates from 0.5 back to 1.0.
    */
   private static final float ALPHA_ANIMATION_END_VALUE = 0.5f;
   private static final float ALPHA_ANIMATION_START_VALUE = 1.0f;
   /**
    * Set by initViews from dimension resources. setListViewHeightBasedOnChildren adds it to the
    * measured list height when the caller passes no explicit target height.
    */
   private int headerHeight;

   private TextView mDevAppInfo;

   private RadioButton mRadioEndpoint_Prod;
   private RadioButton mRadioEndpoint_Staging;
   private RadioButton mRadioEndpoint_QA;

   private CheckBox mDisableScreenCapture;

   private EditText mAccountCredit;
   private AppCompatButton mApplyAccountCredit;

   /**
    * Holds the application-wide context from HpBranetecApp rather than the fragment's own context.
    * The disabled-product rows, the design sort preference calls and the SDK reinitialisation all
    * use it.
    */
   private Context context;

   private CheckBox mCheckboxTSLS;
   private Button mButtonTSLSDelete;
   private Button mButtonCrashMe;
   private CheckBox mCheckboxFutureProductsOnProd;
   private CheckBox mCheckboxOpenWebProjectInApp;
   private CheckBox mCheckboxShowPortabilityError;
   private CheckBox mCheckboxFileCompression;

   private CheckBox mUseLocal3DModels;
   private CheckBox mAllow3DSecureChallengeFailures;
   private CheckBox mAllowDisplayingCompleteErrorInfo;

   private CheckBox mDisableChangeCountrySetting;

   private CheckBox mCheckboxAllowExpiredDeals;


   /**
    * Created fresh in each onCreateView call. The metadata request, the session lookup and every
    * credit grant add their subscriptions to it, so they can be disposed together.
    */
   private CompositeDisposable mDisposables;

   private CheckBox mDisableContentSharing;


   private LinearLayout mABTestsLayout;
   private ImageButton mABTestsToggle;
   private Spinner mABTestPDPValue;

   private Spinner mPrintsPromoEnableSpinner;

   private Spinner mDesignSortCriteriaFlagSpinner;
   private EditText mDesignSortCriteriaValue;
   private Button mDesignSortCriteriaButton;

   private LinearLayout mFeatureFlagsLayout;
   private ImageButton mFeatureFlagsToggle;
   private Spinner mAfterpayFeatureFlagSpinner;
   private Spinner mAfterpayPricingAddFeatureFlagSpinner;
   private Spinner mRetailPickupFeatureFlagSpinner;
   private Spinner mBookSpineFeatureFlagSpinner;
   private Spinner mBooksPdpFeatureFlag;
   private Spinner mPersonalizedHomeFlagSpinner;
   private Spinner mMailForMeFeatureFlagSpinner;
   private Spinner mCardsUpsellFeatureFlagSpinner;
   private Spinner mFacebookPhotoSourceFeatureFlagSpinner;

   private CheckBox mEnableForeSee;

   private Button mDisableProductButton;
   private LinearLayout mDisableProductFrameLayout;
   private TextView mDisableProductTextView;

   private Button mDisableProductDesignButton;
   private LinearLayout mDisableProductDesignFrameLayout;
   private TextView mDisableProductDesignTextView;

   private CheckBox mDisablePrintsBuilderUpload;
   private CheckBox mDisableBooksBuilderUpload;
   private CheckBox mDisableCardsBuilderUpload;
   private CheckBox mDisableGiftsBuilderUpload;

   private CheckBox mDisableCache;
   private CheckBox mDisableDeleteAccount;
   private CheckBox mEnableTestAccountCreation;
   private CheckBox mDisableGoogleSharedPhotos;

   private EditText mCustomMinAppVersion;
   private EditText mSeverityLevel;

   private CheckBox mEnableCustomMinAppVersion;

   private Spinner mGooglePhotoSourceFeatureFlagSpinner;

   private Spinner mInstagramPhotoSourceFeatureFlagSpinner;

   /**
    * Filled in onCreateView from the stored app locale, and the countries adapter is built from
    * that locale at the same time.
    */
   private Locale selectedLocale;
   private SettingsCountriesAdapter countriesAdapter;

   /*
    * Logs the message, status code and response body of a failed Volley request.
    */
   private Response.ErrorListener errorListener = new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
         Logger.e("Error:" + error.getMessage());

         // Volley leaves networkResponse null when no HTTP response arrived, for example on a
         // connection failure. In that case only the message line is logged.
         if (null != error.networkResponse) {
            Logger.e("Status code : " + error.networkResponse.statusCode);
            // The response bytes are decoded with the platform default charset.
            Logger.e("Data: \n" + new String(error.networkResponse.data));
         }
      }
   };

   /**
    * Adds one row to the disabled-product list: a label holding the product id and an "X" button.
    * The row is only shown on screen; the caller is responsible for storing the id.
    */
   private void addDisabledProduct(final String product) {
      LinearLayout internalLayout;
      final TextView prodNumberView;

      internalLayout = new LinearLayout(context);
      internalLayout.setOrientation(LinearLayout.HORIZONTAL);

      prodNumberView = new TextView(context);
      prodNumberView.setText(product);
      internalLayout.addView(prodNumberView);

      Button deleteButton = new Button(context);
      // LinearLayout.LayoutParams takes raw pixels, so the delete button is 100×100 px whatever
      // the screen density.
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(100,100));
      deleteButton.setText("X");
      // The lambda captures this row and its label. A tap removes the row from the container and
      // then deletes the stored entry whose text matches the label exactly.
      deleteButton.setOnClickListener(v -> {
         CommonSettingsPreferences tempSettings = new CommonSettingsPreferences();
         mDisableProductFrameLayout.removeView(internalLayout);
         tempSettings.removeDisableProduct(context, prodNumberView.getText().toString());
      });
      internalLayout.addView(deleteButton);

      // Rows are appended at the end. Stored entries therefore appear first, in the order the
      // preference list returns them, followed by entries added during this visit.
      mDisableProductFrameLayout.addView(internalLayout);
   }

   /**
    * Follows the same row pattern as addDisabledProduct, but targets the product-design container
    * and calls removeDisableProductDesign on delete.
    */
   private void addDisabledProductDesign(final String design) {

      LinearLayout internalLayout;
      final TextView prodDesignNumberView;

      internalLayout = new LinearLayout(context);
      internalLayout.setOrientation(LinearLayout.HORIZONTAL);

      prodDesignNumberView = new TextView(context);
      prodDesignNumberView.setText(design);
      internalLayout.addView(prodDesignNumberView);

      Button deleteButton = new Button(context);
      deleteButton.setLayoutParams(new LinearLayout.LayoutParams(100,100));
      deleteButton.setText("X");
      deleteButton.setOnClickListener(v -> {
         CommonSettingsPreferences tempSettings = new CommonSettingsPreferences();
         mDisableProductDesignFrameLayout.removeView(internalLayout);
         tempSettings.removeDisableProductDesign(context, prodDesignNumberView.getText().toString());
      });
      internalLayout.addView(deleteButton);

      mDisableProductDesignFrameLayout.addView(internalLayout);
   }

   /**
    * Parses one or more numeric credit ids and asks PromoManager to grant them to the signed-in
    * account. The outcome is shown through the field's error text or its hint, never through a
    * dialog.
    */
   private void applyAccountCredit(String accountCredits) {
      // Moving focus to the button takes it off the text field. The focus listener from
      // setupAccountCreditListeners clears any old error when the user taps back into the field.
      mApplyAccountCredit.requestFocus();
      if (TextUtils.isEmpty(accountCredits)) {
         mAccountCredit.setError("enter valid credit code");
         return;
      }

      try {

         List<Long> listOfCredits = new ArrayList<>();

         // String.split drops trailing empty strings. "12,34" becomes [12, 34] and "12," becomes
         // [12]. "12, 34" throws, because " 34" has a leading space, and so does "12,,34", because
         // of the empty middle item; both end in the catch below.
         if (accountCredits.contains(",")) {
            String[] credits = accountCredits.split(",");

            for (String credit : credits) {
               listOfCredits.add(Long.parseLong(credit));
            }
         } else {
            long credits = Long.parseLong(accountCredits);
            listOfCredits.add(credits);
         }

         // The grant runs on the io scheduler and its result is handled on the main thread.
         // Network or server failures reach doOnError, not the catch block. The empty subscribe
         // consumers keep RxJava from treating the error as unhandled.
         mDisposables.add(PromoManager.getInstance()
            .grantPromotionsToAccount(listOfCredits)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess(status -> {
               // The text is cleared first so that the hint set below becomes visible.
               // NOT_STARTED, UNKNOWN, EXPIRED and INVALID_WEEK_DAY all produce the same error
               // text, and any other status changes nothing.
               mAccountCredit.setText(null);
               switch (status) {
                  case NOT_STARTED:
                  case UNKNOWN:
                  case EXPIRED:
                  case INVALID_WEEK_DAY: {
                     mAccountCredit.setError("invalid credit ID");
                     break;
                  }
                  case ALREADY_GRANTED: {
                     mAccountCredit.setHint("already granted");
                     break;
                  }
                  case SUCCESS: {
                     mAccountCredit.setHint("successfully applied");
                     break;
                  }
                  default:
                     break;
               }
            })
            .doOnError(thr -> mAccountCredit.setError("failed to apply account credits"))
            .subscribe(grantStatus -> { }, grantError -> { }));

      } catch (Exception ex) {
         // Reached only for problems before subscribing, chiefly NumberFormatException from
         // Long.parseLong. For example, "abc" shows "unsupported credit ID".
         mAccountCredit.setError("unsupported credit ID");
      }
   }

   /**
    * Throws a test crash.
    */
   private void buttonClickedCrashMe() {
      // Thrown on the main thread from the click handler, so it is not caught and ends the
      // process.
      throw new RuntimeException("Test Crash");
   }

   /**
    * Asks the user to restart so that the data is reloaded.
    */
   private void buttonClickedTSLSDelete() {
      // Uses the global application context, so the message still shows if the fragment is leaving
      // the screen.
      Toast.makeText(HpBranetecApp.getGlobalContext(), "Please restart (or click Staging/Prod) to reloading data", 0).show();
   }

   private void checkBoxClickedTSLS() {
   }

   /**
    * Both branches do the same work and differ only in the flag they store. The flag must be set
    * before the catalog is invalidated, so that the refetch, started on the io scheduler, is built
    * under the new availability rule. A failed refetch is only logged.
    */
   private void checkBoxClickedFutureProductsOnProd() {
      if (mCheckboxFutureProductsOnProd.isChecked()) {
         ProductAvailabilityHelper.setFutureProductsOnProduction(true);
         resetCatalog();
         CatalogDataManager.getInstance().getCatalogSingle(getContext()).subscribeOn(Schedulers.io()).subscribe(catalog -> { }, thr -> Logger.e("Error fetching catalog in Dev Fragment"));
      } else {
         ProductAvailabilityHelper.setFutureProductsOnProduction(false);
         resetCatalog();
         CatalogDataManager.getInstance().getCatalogSingle(getContext()).subscribeOn(Schedulers.io()).subscribe(catalog -> { }, thr -> Logger.e("Error fetching catalog in Dev Fragment"));
      }
   }

 /**
   * Expand or collapse the selected view
   */
  private void checkIfExpandCountriesCluster(final boolean isChecked, final TextView targetTextView, final ListView targetListView, final BaseAdapter targetAdapter, final View separator, int targetHeight) {
     // isChecked selects the collapse path; false expands the list through
     // setListViewHeightBasedOnChildren.
     if (isChecked) {
        // A targetHeight of 0 collapses to nothing: the animation target is measured minus
        // measured, which is 0. With a measured height of 600 and a targetHeight of 200, the
        // animation is given 400.
        final int finalTargetHeight = targetHeight == 0 ? targetListView.getMeasuredHeight() : targetHeight;
        // hide the list
        final ViewHeightAnimation animationList = new ViewHeightAnimation(targetListView, targetListView.getMeasuredHeight() - finalTargetHeight);
        targetListView.startAnimation(animationList);
        // rotate the arrow
        final View arrow = separator;
        final Animation animationArrow = new SettingsAnimationArrowRotateUpDown(arrow);
        arrow.startAnimation(animationArrow);
        // set the list height to 0
        animationList.setAnimationListener(new Animation.AnimationListener() {

           @Override
           public void onAnimationEnd(Animation animation) {
              // After the animation ends, the layout height is forced to 0 and the adapter is
              // notified so the list lays out again at that height.
              targetListView.getLayoutParams().height = 0;
              targetAdapter.notifyDataSetChanged();
           }

           @Override
           public void onAnimationRepeat(Animation animation) {
              // do nothing
           }

           @Override
           public void onAnimationStart(Animation animation) {
              // do nothing
           }
        });

        // restore the header opacity
        AlphaAnimation animation = new AlphaAnimation(ALPHA_ANIMATION_END_VALUE, ALPHA_ANIMATION_START_VALUE);
        // Without fillAfter the header would jump back to its pre-animation alpha once the 400 ms
        // finished.
        animation.setFillAfter(true);
        animation.setDuration(400);
        targetTextView.startAnimation(animation);
     } else {
        // expand the list
        setListViewHeightBasedOnChildren(targetTextView, targetListView, targetAdapter, separator, targetHeight);
     }
  }

   /**
    * Loads app metadata in the background to set the version-gate checkboxes. The locally stored
    * preferences in the lower part are read synchronously, before any of their listeners exist.
    */
   private void getApplicationMetadata() {

      mDisposables.add(SFSessionManager.getApplicationMetadataSingle(FacebookSdk.getApplicationContext())
         .subscribeOn(Schedulers.io())
         .observeOn(AndroidSchedulers.mainThread())
         .subscribeWith(new DisposableSingleObserver<ApplicationMetadata>() {
            // Delivered through the main thread's queue, so it runs after onCreateView has
            // returned. By then setupOnClickListeners has attached the version-gate listeners, and
            // any setChecked here that changes a box fires them, writing "50.0" or "12.0" into the
            // session metadata.
            @Override
            public void onSuccess(ApplicationMetadata metadata) {
               AppUpgradeHelper appUpgradeHelper = new AppUpgradeHelper();

               setExternalSourceCheckBoxListeners(metadata);

               // A box is ticked when isCurrentAppVersionBehind reports the running version below
               // that feature's minimum version from the metadata. This ticked state is what
               // "disabled" means for these gates.
               mDisablePrintsBuilderUpload.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getPrintsBuilderUpload(), getContext(), true));
               mDisableBooksBuilderUpload.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getBooksBuilderUpload(), getContext(), true));
               mDisableCardsBuilderUpload.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getCardsBuilderUpload(), getContext(), true));
               mDisableGiftsBuilderUpload.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getGiftsBuilderUpload(), getContext(), true));

               mDisableDeleteAccount.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getDeleteAccountMinAppVersion(), getContext(), true));
               mDisableGoogleSharedPhotos.setChecked(appUpgradeHelper.isCurrentAppVersionBehind(metadata.getPhotoShareCloudFilesMinVersion(), getContext(), true));
            }

            // On failure the version checkboxes keep their layout defaults.
            // setExternalSourceCheckBoxListeners is never called, so the 3D model, 3-D Secure,
            // change-country and screen capture boxes get no listeners.
            @Override
            public void onError(Throwable e) {
               // do nothing
            }
         }));

      // These setChecked calls run before setExternalSourceCheckBoxListeners attaches listeners,
      // so restoring the stored state does not write it back.
      mUseLocal3DModels.setChecked(SettingsPreferences.useLocal3DModels(getContext()));

      mAllow3DSecureChallengeFailures.setChecked(CommonSettingsPreferences.allow3DSecureChallengeFailures(getContext()));

      mAllowDisplayingCompleteErrorInfo.setChecked(new CommonSettingsPreferences().mustDisplayDetailedErrorInfo(getContext()));

      CommonSettingsPreferences commonSetting = new CommonSettingsPreferences();
      mDisableScreenCapture.setChecked(commonSetting.getPrefsDisableScreenSharing(getContext()));


   }

   /**
    * Computes headerHeight from the list header height plus its margin on both sides. With a
    * height of 48 px and a margin of 8 px, the result is 48 + 2 × 8 = 64 px. The view argument is
    * not read.
    */
   private void initViews(View view){
      Resources resources = getResources();

      int headerMargin = resources.getDimensionPixelSize(R.dimen.settings_list_header_margin);
      int headerHeigh = resources.getDimensionPixelSize(R.dimen.settings_list_header_height);
      headerHeight = headerHeigh + (2 * headerMargin);
   }

    /**
     * Sets up a three-state override spinner for the "afterpay" flag key. Index 0 ("flag") stores
     * null so the remote flag applies, index 1 stores true and index 2 stores false. Most of the
     * flag spinners below follow this same pattern with their own key.
     */
    private void setAfterpayFeatureFlag() {
        mAfterpayFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

        // A null default means "no override stored", which selects index 0.
        Boolean afterpayFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "afterpay", null);
        if (afterpayFeatureFlagOverride == null) {
            mAfterpayFeatureFlagSpinner.setSelection(0);
        } else {
            // For example, a stored override of false selects index 2, "disabled".
            mAfterpayFeatureFlagSpinner.setSelection(afterpayFeatureFlagOverride ? 1 : 2);
        }

        // The selection is restored before the listener is attached. A Spinner may still report
        // the restored position once after layout; that maps the same index back to the same
        // value, so the stored override does not change.
        mAfterpayFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 1:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "afterpay", true);
                        break;
                    case 2:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "afterpay", false);
                        break;
                    // Index 0 ends up here, which clears the override.
                    default:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "afterpay", null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

   /**
    * Unlike the Boolean flag spinners, this one stores the option as the strings "flag", "enabled"
    * or "disabled" through a dedicated static getter and setter.
    */
   private void setAfterpayPricingAdFeatureFlag() {
      mAfterpayPricingAddFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      // "flag" is returned when nothing has been stored yet.
      String afterpayPricingOption = CommonSettingsPreferences.getAfterpayPricingEnableOption(getContext(), "flag");
      switch (afterpayPricingOption) {
         case "enabled": {
            mAfterpayPricingAddFeatureFlagSpinner.setSelection(1);
            break;
         }
         case "disabled": {
            mAfterpayPricingAddFeatureFlagSpinner.setSelection(2);
            break;
         }
         case "flag":
         // A stored string other than "enabled" or "disabled" falls through to index 0.
         default: {
            mAfterpayPricingAddFeatureFlagSpinner.setSelection(0);
         }
      }

      mAfterpayPricingAddFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1: {
                  CommonSettingsPreferences.setAfterpayPricingEnableOption(requireContext(), "enabled");
                  break;
               }
               case 2: {
                  CommonSettingsPreferences.setAfterpayPricingEnableOption(requireContext(), "disabled");
                  break;
               }
               case 0:
               default: {
                  CommonSettingsPreferences.setAfterpayPricingEnableOption(requireContext(), "flag");
               }
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

    /**
     * Same three-state override pattern as setAfterpayFeatureFlag, using the key "bookSpine".
     */
    private void setBookSpineFeatureFlag() {
        mBookSpineFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

        Boolean bookSpineFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "bookSpine", null);
        if (bookSpineFeatureFlagOverride == null) {
            mBookSpineFeatureFlagSpinner.setSelection(0);
        } else {
            mBookSpineFeatureFlagSpinner.setSelection(bookSpineFeatureFlagOverride ? 1 : 2);
        }

        mBookSpineFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 1:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "bookSpine", true);
                        break;
                    case 2:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "bookSpine", false);
                        break;
                    default:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "bookSpine", null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

   /**
    * Same three-state override pattern, using the key "booksPdp".
    */
   private void setBooksPDPFeatureFlag() {
      mBooksPdpFeatureFlag.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean booksPdpFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "booksPdp", null);
      if (booksPdpFeatureFlagOverride == null) {
         mBooksPdpFeatureFlag.setSelection(0);
      } else {
          mBooksPdpFeatureFlag.setSelection(booksPdpFeatureFlagOverride ? 1 : 2);
      }

      mBooksPdpFeatureFlag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "booksPdp", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "booksPdp", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "booksPdp", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Same three-state override pattern, using the key "cardsUpsell".
    */
   private void setCardsUpsellFeatureFlag() {
      mCardsUpsellFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean cardsUpsellFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "cardsUpsell", null);
      if (cardsUpsellFeatureFlagOverride == null) {
         mCardsUpsellFeatureFlagSpinner.setSelection(0);
      } else {
         mCardsUpsellFeatureFlagSpinner.setSelection(cardsUpsellFeatureFlagOverride ? 1 : 2);
      }

      mCardsUpsellFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "cardsUpsell", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "cardsUpsell", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "cardsUpsell", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Combines a three-state override spinner for "design_sort_criteria_flag" with a free-text
    * value stored under "design_sort_criteria_value". The button is the only place the text is
    * saved; edits not followed by a button press are lost.
    */
   private void setDesignSortCriteria() {
      mDesignSortCriteriaFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      // One preferences instance is shared by the spinner restore, the button lambda and the text
      // restore.
      CommonSettingsPreferences commonSettingsPreferences = new CommonSettingsPreferences();
      Boolean designSortCriteriaFlagOverride = commonSettingsPreferences.getFeatureFlagOverride(requireContext(), "design_sort_criteria_flag", null);
      if (designSortCriteriaFlagOverride == null) {
         mDesignSortCriteriaFlagSpinner.setSelection(0);
      } else {
         mDesignSortCriteriaFlagSpinner.setSelection(designSortCriteriaFlagOverride ? 1 : 2);
      }

      mDesignSortCriteriaFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "design_sort_criteria_flag", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "design_sort_criteria_flag", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "design_sort_criteria_flag", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });

      // The button reads the field when tapped. An empty field removes the key instead of storing
      // an empty string.
      mDesignSortCriteriaButton.setOnClickListener(view -> {
         String designSortCriteria = mDesignSortCriteriaValue.getText().toString();

         if (TextUtils.isEmpty(designSortCriteria)) {
            // an empty value removes the stored preference
            commonSettingsPreferences.removeSharedPreference(context, "design_sort_criteria_value");
         } else {
            commonSettingsPreferences.setStringPreference(context, "design_sort_criteria_value", designSortCriteria);
         }
      });

      // The field is filled after the button listener is set. An unset key shows as an empty
      // field, which matches what a button press with no text would leave stored.
      String designSortCriteria = commonSettingsPreferences.getStringPreference(context, "design_sort_criteria_value", "");
      mDesignSortCriteriaValue.setText(designSortCriteria);
   }

   /**
    * Restores the stored test-enablement preference into its checkbox and then persists each
    * change. The order means restoring the value does not trigger a write.
    */
   private void setEnableForeSee() {
      CommonSettingsPreferences devPrefs = new CommonSettingsPreferences();

      mEnableForeSee.setChecked(devPrefs.getForeseeTestEnablement(getContext()));

      mEnableForeSee.setOnCheckedChangeListener((compoundButton, isChecked) -> {
         devPrefs.setForeSeeTestEnablement(getContext(), isChecked);
      });
   }

   /**
    * Only attaches the writer. The checkbox's initial state is set earlier in
    * getApplicationMetadata from mustDisplayDetailedErrorInfo.
    */
   private void setExtensiveErrorInfoDisplay() {
      mAllowDisplayingCompleteErrorInfo.setOnCheckedChangeListener((compoundButton, checked) -> new CommonSettingsPreferences().setShowBuilderErrorInfo(getContext(), checked));
   }

   /**
    * Called only from a successful metadata load. It wires listeners for the local 3D model, 3-D
    * Secure failure, change-country and screen capture checkboxes.
    */
   private void setExternalSourceCheckBoxListeners(ApplicationMetadata appMetadata) {

      // With null metadata, none of the four listeners is attached, so toggling those boxes then
      // stores nothing.
      if (null == appMetadata) {
         return;
      }

      mUseLocal3DModels.setOnCheckedChangeListener((compoundButton, isChecked) -> {
         SettingsPreferences.setUseLocal3DModels( getContext(), isChecked );
      });

      mAllow3DSecureChallengeFailures.setOnCheckedChangeListener((compoundButton, isChecked) -> CommonSettingsPreferences.setAllow3DSecureChallengeFailures(getContext(), isChecked));

      mDisableChangeCountrySetting.setOnCheckedChangeListener((compoundButton, checked) -> {
         SFSessionManager.getActiveSession().getApplicationMetaData().setEnableChangeCountryMinAppVersion("50.50");
      });


      // Persists the screen capture preference. getApplicationMetadata restored the box's state
      // earlier, before this listener existed.
      mDisableScreenCapture.setOnCheckedChangeListener((compoundButton, isChecked) -> {

         CommonSettingsPreferences commonSetting = new CommonSettingsPreferences();
         commonSetting.setPrefsDisableScreenSharing(getContext(), isChecked);
         });

   }

   private void setFacebookPhotoSourceFeatureFlag() {
      mFacebookPhotoSourceFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean facebookPhotoSourceFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "facebook_photo_source", null);
      if (facebookPhotoSourceFeatureFlagOverride == null) {
         mFacebookPhotoSourceFeatureFlagSpinner.setSelection(0);
      } else {
         mFacebookPhotoSourceFeatureFlagSpinner.setSelection(facebookPhotoSourceFeatureFlagOverride ? 1 : 2);
      }

      mFacebookPhotoSourceFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "facebook_photo_source", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "facebook_photo_source", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "facebook_photo_source", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Wires the expand/collapse toggle for the feature-flag section and then sets up each flag
    * spinner in turn. The setup calls only touch their own spinner, so their order does not
    * matter.
    */
   private void setFeatureFlags() {
        // Visibility is the only state: GONE expands and swaps in the collapse arrow, and anything
        // else collapses to GONE with the expand arrow.
        mFeatureFlagsToggle.setOnClickListener(view -> {
            if (mFeatureFlagsLayout.getVisibility() == View.GONE) {
                mFeatureFlagsLayout.setVisibility(View.VISIBLE);
                mFeatureFlagsToggle.setImageResource(R.drawable.arrow_collapse);
            } else {
                mFeatureFlagsLayout.setVisibility(View.GONE);
                mFeatureFlagsToggle.setImageResource(R.drawable.arrow_expand);
            }
        });

        setAfterpayFeatureFlag();

        setAfterpayPricingAdFeatureFlag();

        setRetailPickupFeatureFlag();

        setBookSpineFeatureFlag();

        setPersonalizedHomeFeatureFlag();

        setBooksPDPFeatureFlag();

        setMailForMeFeatureFlag();

        setDesignSortCriteria();

        setCardsUpsellFeatureFlag();

        setGooglePhotoSourceFeatureFlag();

        setFacebookPhotoSourceFeatureFlag();

      setInstagramPhotoSourceFeatureFlag();
     }

   /**
    * Same three-state override pattern, using the key "google_photo_source".
    */
   private void setGooglePhotoSourceFeatureFlag() {
      mGooglePhotoSourceFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean googlePhotoSourceFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "google_photo_source", null);
      if (googlePhotoSourceFeatureFlagOverride == null) {
         mGooglePhotoSourceFeatureFlagSpinner.setSelection(0);
      } else {
         mGooglePhotoSourceFeatureFlagSpinner.setSelection(googlePhotoSourceFeatureFlagOverride ? 1 : 2);
      }

      mGooglePhotoSourceFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "google_photo_source", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "google_photo_source", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "google_photo_source", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Same three-state override pattern, using the key "instagram_photo_source".
    */
   private void setInstagramPhotoSourceFeatureFlag() {
      mInstagramPhotoSourceFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean instagramPhotoSourceFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "instagram_photo_source", null);
      if (instagramPhotoSourceFeatureFlagOverride == null) {
         mInstagramPhotoSourceFeatureFlagSpinner.setSelection(0);
      } else {
         mInstagramPhotoSourceFeatureFlagSpinner.setSelection(instagramPhotoSourceFeatureFlagOverride ? 1 : 2);
      }

      mInstagramPhotoSourceFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "instagram_photo_source", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "instagram_photo_source", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "instagram_photo_source", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Same three-state override pattern, using the key "mailForMe".
    */
   private void setMailForMeFeatureFlag() {
      mMailForMeFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean mailForMeFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "mailForMe", null);
      if (mailForMeFeatureFlagOverride == null) {
         mMailForMeFeatureFlagSpinner.setSelection(0);
      } else {
         mMailForMeFeatureFlagSpinner.setSelection(mailForMeFeatureFlagOverride ? 1 : 2);
      }

      mMailForMeFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "mailForMe", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "mailForMe", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "mailForMe", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * Same three-state override pattern, using the key "personalized_home_navbar".
    */
   private void setPersonalizedHomeFeatureFlag() {
      mPersonalizedHomeFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

      Boolean personalizedHomeFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "personalized_home_navbar", null);
      if (personalizedHomeFeatureFlagOverride == null) {
         mPersonalizedHomeFlagSpinner.setSelection(0);
      } else {
         mPersonalizedHomeFlagSpinner.setSelection(personalizedHomeFeatureFlagOverride ? 1 : 2);
      }

      mPersonalizedHomeFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
               case 1:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "personalized_home_navbar", true);
                  break;
               case 2:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "personalized_home_navbar", false);
                  break;
               default:
                  new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "personalized_home_navbar", null);
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

    /**
     * Same three-state override pattern, using the key "retailPickup".
     */
    private void setRetailPickupFeatureFlag() {
        mRetailPickupFeatureFlagSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("flag", "enabled", "disabled")));

        Boolean retailPickupFeatureFlagOverride = new CommonSettingsPreferences().getFeatureFlagOverride(requireContext(), "retailPickup", null);
        if (retailPickupFeatureFlagOverride == null) {
            mRetailPickupFeatureFlagSpinner.setSelection(0);
        } else {
            mRetailPickupFeatureFlagSpinner.setSelection(retailPickupFeatureFlagOverride ? 1 : 2);
        }

        mRetailPickupFeatureFlagSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 1:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "retailPickup", true);
                        break;
                    case 2:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "retailPickup", false);
                        break;
                    default:
                        new CommonSettingsPreferences().setFeatureFlagOverride(requireContext(), "retailPickup", null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }


   /**
    * Gives the A/B section the same visibility toggle as the feature-flag section and fills the
    * PDP spinner with its three choices.
    */
   private void setupABTestFields(){
      mABTestsToggle.setOnClickListener(view -> {
         if (mABTestsLayout.getVisibility() == View.GONE) {
            mABTestsLayout.setVisibility(View.VISIBLE);
            mABTestsToggle.setImageResource(R.drawable.arrow_collapse);
         } else {
            mABTestsLayout.setVisibility(View.GONE);
            mABTestsToggle.setImageResource(R.drawable.arrow_expand);
         }
      });

      mABTestPDPValue.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("A/B", "enabled", "disabled")));
   }

    /**
     * Looks up the active session in the background and enables credit entry only for a signed-in
     * user. A failed lookup is logged, and the field and button keep their layout state without
     * listeners.
     */
    private void setupAccountCreditListeners() {
        mDisposables.add(SFSessionManager
           .getActiveSessionObservable(getContext())
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .doOnSuccess((ISFSession session) -> {

              // For a user session, the Done key and the apply button both call applyAccountCredit
              // with the current field text.
              if (session.isUser()) {

                 mAccountCredit.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                       applyAccountCredit(v.getText().toString());
                    }

                    // Returning false lets the keyboard's default handling for the action continue
                    // after the grant starts.
                    return false;
                 });

                 // applyAccountCredit runs first, then the keyboard is dismissed. requireActivity
                 // throws if the fragment has been detached by the time of the click.
                 mApplyAccountCredit.setOnClickListener(v -> {
                    applyAccountCredit(mAccountCredit.getText().toString());
                    CUiUtils.dismissKeyboard(requireActivity(), mAccountCredit);
                 });

                 // Only gaining focus clears the error, so a message set by applyAccountCredit
                 // stays visible until the user returns to the field.
                 mAccountCredit.setOnFocusChangeListener((v, hasFocus) -> {
                    if (hasFocus) {
                       mAccountCredit.setError(null);
                    }
                 });

              } else {

                 // Non-user sessions get disabled controls and no listeners.
                 mApplyAccountCredit.setEnabled(false);
                 mAccountCredit.setEnabled(false);

              }

           })
           .doOnError(thr -> Logger.e("Error Applying Account Credit in Dev Fragment"))
           .subscribe(activeSession -> { }, sessionError -> { }));
    }

    /**
    * Used to initialize the app information text field and it's contents
    */
   private void setupAppInfoText() {

      String text;
      String sfAppName;
      String version;
      int appVersionCode;
      String localeValue;
      String endpoint;
      String accountID;
      boolean testAccount;

      // The text is built from the app name, version name and code, stored locale, endpoint and
      // active-session details.
      try {
         sfAppName = getString(R.string.app_name);

         version = AppUpgradeHelper.getAppVersionName(getActivity());
         appVersionCode = CDeviceContext.getAppVersionCodeSimple(getActivity());
         localeValue = String.valueOf(CommonSettingsPreferences.getAppLocale(HpBranetecApp.getGlobalContext()));
         endpoint = String.valueOf(SettingsPreferences.getEndpoint(HpBranetecApp.getGlobalContext()));

         // getActiveSession can be null (logoutOfBranetec tests for that). In that case this line
         // throws, and the catch below leaves the text view as it was.
         accountID = String.valueOf(SFSessionManager.getActiveSession().getAccountId());

         testAccount = SFSessionManager.getActiveSession().isTestAccount();

         text = "Flavor: production\n" +
            "Application id: com.branetec.mobile\n" +
            sfAppName + " Version: " + version + " (" + appVersionCode + ")\n" +
            "Country locale: " + localeValue + "\n" +
            "Server Endpoint: " + endpoint + "\n" +
            "Account ID: " + accountID + "\n" +
            "Account Is Test Account: " + testAccount;

         mDevAppInfo.setText(text);

      } catch (Exception e) {
         // Any failure leaves mDevAppInfo showing whatever it last held, or the layout default on
         // first run.
         return;
      }
   }

   /**
    * Despite its name, this method restores checked states rather than visibility. It sets the
    * endpoint radio and the catalog, web project, portability, compression and expired-deal
    * checkboxes.
    */
   private void setupButtonVisibility() {
      // Endpoints are tested in the order production, staging, QA, and only the first match is
      // checked. If none matches, no radio button is checked.
      if (SettingsPreferences.isUsingBranetecAPI_Production(getActivity())) {
         mRadioEndpoint_Prod.setChecked(true);
      } else if (SettingsPreferences.isUsingBranetecAPI_Staging(getActivity())) {
         mRadioEndpoint_Staging.setChecked(true);
      } else if (SettingsPreferences.isUsingBranetecAPI_QA(getActivity())) {
         mRadioEndpoint_QA.setChecked(true);
      }

      if (ProductAvailabilityHelper.allowFutureProductsOnProd()) {
         mCheckboxFutureProductsOnProd.setChecked(true);
      } else {
         mCheckboxFutureProductsOnProd.setChecked(false);
      }

      // These setChecked calls run before setupOnClickListeners attaches the matching listeners,
      // so restoring state does not write it back.
      CommonSettingsPreferences commonSettings = new CommonSettingsPreferences();

      mCheckboxOpenWebProjectInApp.setChecked(commonSettings.openAllWebProjectsInApp(FacebookSdk.getApplicationContext()));
      mCheckboxShowPortabilityError.setChecked(commonSettings.showPortabilityWarning(FacebookSdk.getApplicationContext()));
      mCheckboxFileCompression.setChecked(commonSettings.isCompressionOn(FacebookSdk.getApplicationContext()));
      mCheckboxAllowExpiredDeals.setChecked(commonSettings.isAllowExpiredDealsOn(FacebookSdk.getApplicationContext()));
   }
  /**
   * Rebuilds the rows for stored disabled products and wires the add button. Typed ids are
   * normalised to the CommerceProduct_/CommerceOption_ naming before they are stored.
   */
  private void setupCatalogProductDisable(){

      CommonSettingsPreferences tempSetting = new CommonSettingsPreferences();
      List<String> disabledProducts = tempSetting.getDisableProductList(context);

      // The stored list is read once, when the view is created.
      for ( String product : disabledProducts ){
         addDisabledProduct(product);
      }

      mDisableProductButton.setOnClickListener(v -> {
         String userEntry = mDisableProductTextView.getText().toString();
         String validCP;
         // The length test comes first, so any 4- or 5-character entry is prefixed. "12345"
         // becomes "CommerceProduct_12345", and so does "cp12", which becomes
         // "CommerceProduct_cp12". Longer entries are matched by prefix, with "cp_" tested before
         // "cp" and "co_" before "co". "cp_123456" becomes "CommerceProduct_123456".
         if (userEntry.length() == 4 || userEntry.length() == 5) {
            validCP = "CommerceProduct_" + userEntry;
         } else if (userEntry.toLowerCase().startsWith("cp_")) {
            // startsWith is checked on the lower-cased text, but replace matches case exactly and
            // replaces every occurrence. "CP_123456" therefore passes the test but is stored
            // unchanged.
            validCP = userEntry.replace("cp_", "CommerceProduct_");
         } else if (userEntry.toLowerCase().startsWith("cp")) {
            validCP = userEntry.replace("cp", "CommerceProduct_");
         } else if (userEntry.toLowerCase().startsWith("co_")) {
            validCP = userEntry.replace("co_", "CommerceOption_");
         } else if (userEntry.toLowerCase().startsWith("co")) {
            validCP = userEntry.replace("co", "CommerceOption_");
         } else {
            validCP = userEntry;
         }

         // The entry is stored and then shown as a new row. The row is added whether or not the
         // same id was already listed.
         tempSetting.addDisableProduct(context, validCP);
            addDisabledProduct(validCP);
      });

   }

   /**
    * Drives a custom minimum-version override from three stored values: a Boolean flag plus
    * version and severity strings. The checkbox only shows as enabled when all three are present.
    */
   private void setupCustomMinAppVersion() {
      CommonSettingsPreferences tempSettings = new CommonSettingsPreferences();

      Boolean enableCustomMinAppVersion = tempSettings.getFeatureFlagOverride(requireContext(), "customMinAppVersionFlag", null);

      String customMinAppVersion = tempSettings.getStringPreference(requireContext(), "customMinAppVersion", "");

      String severityLevel = tempSettings.getStringPreference(requireContext(), "customMinAppVersionSeverity", "");

      // No stored flag means the override is off, so both fields are cleared.
      if (enableCustomMinAppVersion == null) {
         mEnableCustomMinAppVersion.setChecked(false);

         mCustomMinAppVersion.setText(null);

         mSeverityLevel.setText(null);
      } else if (enableCustomMinAppVersion && !customMinAppVersion.isBlank() && !severityLevel.isBlank()) {
         mEnableCustomMinAppVersion.setChecked(true);

         mCustomMinAppVersion.setText(customMinAppVersion);

         mSeverityLevel.setText(severityLevel);
      } else {
         mEnableCustomMinAppVersion.setChecked(false);

         mCustomMinAppVersion.setText(null);

         mSeverityLevel.setText(null);
      }

      mEnableCustomMinAppVersion.setOnCheckedChangeListener((compoundButton, checked) -> {
         if (checked) {
            // Checking with either field blank unchecks the box at once. That setChecked(false)
            // fires this listener again with checked false, which runs the clearing branch below.
            if (mCustomMinAppVersion.getText() == null || mCustomMinAppVersion.getText().toString().isBlank() ||
               mSeverityLevel.getText() == null || mSeverityLevel.getText().toString().isBlank()) {

               mEnableCustomMinAppVersion.setChecked(false);
            } else {
               // Both strings are saved when the box is checked, so later edits to the fields are
               // not stored unless the box is toggled off and on again.
               tempSettings.setFeatureFlagOverride(requireContext(), "customMinAppVersionFlag", true);
               tempSettings.setStringPreference(requireContext(), "customMinAppVersion", mCustomMinAppVersion.getText().toString());
               tempSettings.setStringPreference(requireContext(), "customMinAppVersionSeverity", mSeverityLevel.getText().toString());
            }
         } else {
            // Unchecking resets the flag override to null and writes null string preferences, so a
            // later restore lands in the first branch above.
            tempSettings.setFeatureFlagOverride(requireContext(), "customMinAppVersionFlag", null);
            tempSettings.setStringPreference(requireContext(), "customMinAppVersionFlag", null);
            tempSettings.setStringPreference(requireContext(), "customMinAppVersionSeverity", null);
         }
      });
   }

   /**
    * Wires four buttons found by id in the root view to the matching calls on the MedalliaManager
    * singleton. Initialisation passes the token returned by
    * CommonSettingsPreferences.getMedalliaToken.
    */
   private void setupMedalliaOptions(View rootView) {

      rootView.findViewById(com.branetec.mobile.R.id.init_button).setOnClickListener(v ->
         MedalliaManager.INSTANCE.initialize(requireActivity().getApplication(), requireContext(), CommonSettingsPreferences.getMedalliaToken()));

      rootView.findViewById(com.branetec.mobile.R.id.stop_button).setOnClickListener(v -> MedalliaManager.INSTANCE.stopMedallia(requireContext()));

      rootView.findViewById(com.branetec.mobile.R.id.revert_button).setOnClickListener(v -> MedalliaManager.INSTANCE.revertStopMedallia(requireContext()));

      rootView.findViewById(com.branetec.mobile.R.id.show_form_button).setOnClickListener(v -> MedalliaManager.INSTANCE.showForm(requireContext()));

   }

   /**
    * Attaches click handlers for the endpoint radios, crash and catalog controls. It also attaches
    * checked-change handlers that persist local preferences or write minimum-version strings into
    * the active session's metadata.
    */
   private void setupOnClickListeners() {
     // The radio buttons use click listeners rather than checked-change listeners, so programmatic
     // setChecked calls elsewhere do not trigger an endpoint switch.
     mRadioEndpoint_Prod.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switchClickedBranetecAPIProd();
        }
     });

     mRadioEndpoint_Staging.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switchClickedBranetecAPIStaging();
        }
     });

     mRadioEndpoint_QA.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           switchClickedBranetecAPIQA();
        }
     });

     mCheckboxTSLS.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           checkBoxClickedTSLS();
        }
     });

     mButtonTSLSDelete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           buttonClickedTSLSDelete();
        }
     });

     mButtonCrashMe.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           buttonClickedCrashMe();
        }
     });

     mCheckboxFutureProductsOnProd.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           checkBoxClickedFutureProductsOnProd();
        }
     });

    // These four listeners are attached after setupButtonVisibility restored their checkboxes, so
    // only user changes are written.
    mCheckboxOpenWebProjectInApp.setOnCheckedChangeListener((compoundButton, checked) -> CommonSettingsPreferences.setPrefsOpenWebProjectsInApp(FacebookSdk.getApplicationContext(), checked));

    mCheckboxShowPortabilityError.setOnCheckedChangeListener((compoundButton, checked) -> CommonSettingsPreferences.setPrefsWarnPortabilityError(FacebookSdk.getApplicationContext(), checked));

    mCheckboxFileCompression.setOnCheckedChangeListener((compoundButton, checked) -> CommonSettingsPreferences.setCompressionOn(FacebookSdk.getApplicationContext(),checked));

    mCheckboxAllowExpiredDeals.setOnCheckedChangeListener((compoundButton, checked) -> CommonSettingsPreferences.setAllowExpiredDealsOn(FacebookSdk.getApplicationContext(),checked));


    // A checked box stores "50.0" as the content sharing minimum version and an unchecked one
    // stores "12.0". The intent is that the running version falls below "50.0" and above "12.0".
    // getActiveSession must be non-null when the box is toggled.
    mDisableContentSharing.setOnCheckedChangeListener((compoundButton, checked) -> {
       if (checked) {
          SFSessionManager.getActiveSession().getApplicationMetaData().setContentSharingMinAppVersion("50.0");
       } else {
          SFSessionManager.getActiveSession().getApplicationMetaData().setContentSharingMinAppVersion("12.0");
       }
    });

       // The builder-upload, delete-account and shared-photo toggles all use the same "50.0"
       // checked / "12.0" unchecked mapping, each writing its own metadata field.
       // getApplicationMetadata's async setChecked can also trigger these writes.
       mDisablePrintsBuilderUpload.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setPrintsBuilderUpload(value);
       });

       mDisableBooksBuilderUpload.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setBooksBuilderUpload(value);
       });

       mDisableCardsBuilderUpload.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setCardsBuilderUpload(value);
       });

       mDisableGiftsBuilderUpload.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setGiftsBuilderUpload(value);
       });

      CommonSettingsPreferences commonSettings = new CommonSettingsPreferences();

      // State is restored before the listener is attached, so restoring does not write back. The
      // test-account box below follows the same order.
      mDisableCache.setChecked(commonSettings.isCachingDisabled(getContext()));

      mDisableCache.setOnCheckedChangeListener((compoundButton, checked) -> commonSettings.setDisableCacheValue(getContext(), checked));

       mDisableDeleteAccount.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setDeleteAccountMinAppVersion(value);
       });

      mEnableTestAccountCreation.setChecked(commonSettings.isTestAccountCreationEnabled(getContext()));

      mEnableTestAccountCreation.setOnCheckedChangeListener((compoundButton, checked) -> commonSettings.setEnableTestAccountCreation(getContext(), checked));

       mDisableGoogleSharedPhotos.setOnCheckedChangeListener((compoundButton, checked) -> {
           String value = "12.0";
           if (checked) {
               value = "50.0";
           }
           SFSessionManager.getActiveSession().getApplicationMetaData().setPhotoShareCloudFilesMinVersion(value);
       });
   }


  /**
   * Uses a string-valued three-way spinner for the prints promo option, where "default" takes the
   * place of "flag".
   */
  private void setupPrintsPromoSpinnerValues() {
    mPrintsPromoEnableSpinner.setAdapter(new ArrayAdapter<>(getContext(), com.branetec.mobile.R.layout.dev_simple_spinner_dropdown_item, Arrays.asList("default", "enabled", "disabled")));

    String option = CommonSettingsPreferences.getPrintsPromoEnableOption(getContext(), "default");

    // The comparison ignores case, so a stored "Enabled" selects index 1. A stored value matching
    // none of the three leaves the spinner at its initial position.
    if (option.equalsIgnoreCase("default")) {
      mPrintsPromoEnableSpinner.setSelection(0);
    } else if (option.equalsIgnoreCase("enabled")) {
      mPrintsPromoEnableSpinner.setSelection(1);
    } else if (option.equalsIgnoreCase("disabled")){
      mPrintsPromoEnableSpinner.setSelection(2);
    }

       mPrintsPromoEnableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
           @Override
           public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               switch (i) {
                   case 0:
                       CommonSettingsPreferences.setPrintsPromoEnabledOption(getContext(), "default");
                       break;
                   case 1:
                       CommonSettingsPreferences.setPrintsPromoEnabledOption(getContext(), "enabled");
                       break;
                   case 2:
                       CommonSettingsPreferences.setPrintsPromoEnabledOption(getContext(), "disabled");
                       break;
                   // With a three-item adapter only indices 0 to 2 can arrive, so this branch
                   // stores nothing.
                   default:
                       break;
               }
           }

           @Override
           public void onNothingSelected(AdapterView<?> adapterView) {

           }
       });
    }

  /**
   * Does the same as setupCatalogProductDisable, but for product designs: it restores stored rows,
   * normalises typed ids with the same prefix rules and stores them through the design list
   * methods.
   */
  private void setupProductDesignDisable(){

    CommonSettingsPreferences tempSetting = new CommonSettingsPreferences();
    List<String> disabledProductDesigns = tempSetting.getDisableProductDesignList(context);

    for ( String productDesign : disabledProductDesigns ){
    addDisabledProductDesign(productDesign);
    }

    mDisableProductDesignButton.setOnClickListener(v -> {
       String userEntry = mDisableProductDesignTextView.getText().toString();
       String validCP;
       // Same order and examples as the product case: the length 4–5 check wins first, then "cp_",
       // "cp", "co_" and "co".
       if (userEntry.length() == 4 || userEntry.length() == 5) {
          validCP = "CommerceProduct_" + userEntry;
       } else if (userEntry.toLowerCase().startsWith("cp_")) {
          validCP = userEntry.replace("cp_", "CommerceProduct_");
       } else if (userEntry.toLowerCase().startsWith("cp")) {
          validCP = userEntry.replace("cp", "CommerceProduct_");
       } else if (userEntry.toLowerCase().startsWith("co_")) {
          validCP = userEntry.replace("co_", "CommerceOption_");
       } else if (userEntry.toLowerCase().startsWith("co")) {
          validCP = userEntry.replace("co", "CommerceOption_");
       } else {
          validCP = userEntry;
       }
         tempSetting.addDisableProductDesign(context, validCP);
         addDisabledProductDesign(validCP);
    });

   }

   /**
    * Switches to the production endpoint when its radio button ends up checked after a click. The
    * other two radios are unchecked and made clickable again.
    */
   private void switchClickedBranetecAPIProd() {
      if (mRadioEndpoint_Prod.isChecked()) {
         // The selected radio button is made non-clickable, so clicking it again cannot re-run the
         // logout and restart.
         mRadioEndpoint_Prod.setClickable(false);
         mRadioEndpoint_Staging.setClickable(true);
         mRadioEndpoint_Staging.setChecked(false);
         mRadioEndpoint_QA.setClickable(true);
         mRadioEndpoint_QA.setChecked(false);
         SettingsPreferences.setIsUsingBranetecAPI_Production(getActivity());

         // Stored Google Photos OAuth data and the connect token are cleared before the restart.
         // The staging switch does the same; the QA switch below does not.
         LibraryObject.INSTANCE.getAppParams().clearAppGooglePhotoOAuthData();
         LibraryObject.INSTANCE.getAppParams().clearBranetecGoogleConnectToken();
         performEndpointChangeAndRestartApp();
      }
   }
   /**
    * Same sequence as the production switch, but it stores the QA endpoint and leaves the Google
    * Photos OAuth data and connect token in place.
    */
   private void switchClickedBranetecAPIQA() {
     if (mRadioEndpoint_QA.isChecked()) {
        mRadioEndpoint_QA.setClickable(false);
        mRadioEndpoint_Staging.setClickable(true);
        mRadioEndpoint_Staging.setChecked(false);
        mRadioEndpoint_Prod.setClickable(true);
        mRadioEndpoint_Prod.setChecked(false);
        SettingsPreferences.setIsUsingBranetecAPI_QA(getActivity());
        performEndpointChangeAndRestartApp();
     }
   }

   private void switchClickedBranetecAPIStaging() {
      if (mRadioEndpoint_Staging.isChecked()) {
         mRadioEndpoint_Staging.setClickable(false);
         mRadioEndpoint_Prod.setClickable(true);
         mRadioEndpoint_Prod.setChecked(false);
         mRadioEndpoint_QA.setClickable(true);
         mRadioEndpoint_QA.setChecked(false);
         SettingsPreferences.setIsUsingBranetecAPI_Staging(getActivity());

         LibraryObject.INSTANCE.getAppParams().clearAppGooglePhotoOAuthData();
         LibraryObject.INSTANCE.getAppParams().clearBranetecGoogleConnectToken();
         performEndpointChangeAndRestartApp();
      }
   }

   /**
    * Inflates the layout, binds every widget field, then runs the setup methods. The binding must
    * finish first, because each setup method dereferences these fields directly.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                            @Nullable Bundle savedInstanceState) {
      context = HpBranetecApp.getGlobalContext();

      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      View rootView = inflater.inflate(com.branetec.mobile.R.layout.developer_fragment, container, false);

      // A new container per view creation, so subscriptions from this view are tracked separately
      // from any earlier one.
      mDisposables = new CompositeDisposable();
      mDevAppInfo = rootView.findViewById(com.branetec.mobile.R.id.dev_app_info);

         context = HpBranetecApp.getGlobalContext();
         selectedLocale = CommonSettingsPreferences.getAppLocale(getActivity());
         countriesAdapter = new SettingsCountriesAdapter(getActivity(), selectedLocale);

      // headerHeight must be computed before the country lists can be expanded through
      // setListViewHeightBasedOnChildren.
      initViews(rootView);

      mRadioEndpoint_Prod = rootView.findViewById(com.branetec.mobile.R.id.dev_switch_endpoint_prod);
      mRadioEndpoint_Staging = rootView.findViewById(com.branetec.mobile.R.id.dev_switch_endpoint_staging);
      mRadioEndpoint_QA = rootView.findViewById(com.branetec.mobile.R.id.dev_switch_endpoint_qa);
      mCheckboxTSLS = rootView.findViewById(com.branetec.mobile.R.id.dev_TSLS_switch);
      mButtonTSLSDelete = rootView.findViewById(com.branetec.mobile.R.id.dev_TSLS_delete);
      mButtonCrashMe = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_force_crash);
      mCheckboxFutureProductsOnProd = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_future_products_catalog_checkbox);
      mCheckboxOpenWebProjectInApp = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_open_web_projects_checkbox);
      mCheckboxShowPortabilityError = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_show_portability_error_checkbox);
      mCheckboxFileCompression = rootView.findViewById(com.branetec.mobile.R.id.turn_off_image_compression);

      mUseLocal3DModels = rootView.findViewById(com.branetec.mobile.R.id.use_local_3D_models);
      mAllow3DSecureChallengeFailures = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_allow_3ds_challenge_failures);
      mAllowDisplayingCompleteErrorInfo = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_show_builder_errors);

      mDisableChangeCountrySetting = rootView.findViewById( com.branetec.mobile.R.id.disable_change_country );

      mABTestsLayout = rootView.findViewById(com.branetec.mobile.R.id.abTestsLayout);
      mABTestsToggle = rootView.findViewById(com.branetec.mobile.R.id.expandABTestsButton);
      mABTestPDPValue = rootView.findViewById(com.branetec.mobile.R.id.pdp_test_value);

      mPrintsPromoEnableSpinner = rootView.findViewById(com.branetec.mobile.R.id.print_promo_enable_spinner);

      mFeatureFlagsLayout = rootView.findViewById(com.branetec.mobile.R.id.featureFlagsLayout);
      mFeatureFlagsToggle = rootView.findViewById(com.branetec.mobile.R.id.expandFeatureFlagsButton);
      mAfterpayFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.afterpay_feature_flag);
        mAfterpayPricingAddFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.afterpay_pricing_add_feature_flag);
        mRetailPickupFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.retail_pickup_feature_flag);
      mBookSpineFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.book_spine_feature_flag);
      mMailForMeFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.mail_for_me_feature_flag);

      mDesignSortCriteriaFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.design_sort_criteria_flag);
      mDesignSortCriteriaValue = rootView.findViewById(com.branetec.mobile.R.id.design_sort_criteria_value);
      mDesignSortCriteriaButton = rootView.findViewById(com.branetec.mobile.R.id.design_sort_criteria_value_button);
      mCardsUpsellFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.cards_upsell_feature_flag);

      mGooglePhotoSourceFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.google_photo_source_feature_flag);

      mFacebookPhotoSourceFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.facebook_photo_source_feature_flag);

      mInstagramPhotoSourceFeatureFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.instagram_photo_source_feature_flag);

      mEnableForeSee = rootView.findViewById(com.branetec.mobile.R.id.enable_foresee);
      mDisableProductTextView = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_textview);
      mDisableProductFrameLayout = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_frame);
      mDisableProductButton = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_button);
      mDisableProductDesignTextView = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_design_textview);
      mDisableProductDesignFrameLayout = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_design_frame);
      mDisableProductDesignButton = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_disable_product_design_button);

      mDisableContentSharing = rootView.findViewById(com.branetec.mobile.R.id.disable_content_sharing);

      mDisablePrintsBuilderUpload = rootView.findViewById(com.branetec.mobile.R.id.prints_builder_upload);
      mDisableBooksBuilderUpload = rootView.findViewById(com.branetec.mobile.R.id.books_builder_upload);
      mDisableCardsBuilderUpload = rootView.findViewById(com.branetec.mobile.R.id.cards_builder_upload);
      mDisableGiftsBuilderUpload = rootView.findViewById(com.branetec.mobile.R.id.gifts_builder_upload);

      mDisableCache = rootView.findViewById(com.branetec.mobile.R.id.disable_cache);

      mDisableDeleteAccount = rootView.findViewById(com.branetec.mobile.R.id.disable_delete_account);

      mEnableTestAccountCreation = rootView.findViewById(com.branetec.mobile.R.id.enable_test_account_creation);

      mDisableGoogleSharedPhotos = rootView.findViewById(com.branetec.mobile.R.id.disable_cloud_photo_share);

      mPersonalizedHomeFlagSpinner = rootView.findViewById(com.branetec.mobile.R.id.personalized_home_flag);

      mBooksPdpFeatureFlag = rootView.findViewById(com.branetec.mobile.R.id.books_pdp_dev_feature_flag);

      mDisableScreenCapture = rootView.findViewById(com.branetec.mobile.R.id.disable_screen_capture);

      mAccountCredit = rootView.findViewById(com.branetec.mobile.R.id.account_credit_field);
      mApplyAccountCredit = rootView.findViewById(com.branetec.mobile.R.id.apply_credits_button);
      mEnableCustomMinAppVersion = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_enable_custom_min_app_version);
      mCustomMinAppVersion = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_set_min_app_version);
      mSeverityLevel = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_severity_level);

      mCheckboxAllowExpiredDeals = rootView.findViewById(com.branetec.mobile.R.id.dev_fragment_allow_expired_deals);

      // The order matters for write-back. Values restored before their listeners are attached do
      // not write through, while results arriving later from getApplicationMetadata and
      // setupAccountCreditListeners land after every synchronous setup has run.
      getApplicationMetadata();

      setupButtonVisibility();

      setupOnClickListeners();

      setupAppInfoText();

      setupABTestFields();

      setupPrintsPromoSpinnerValues();

      setFeatureFlags();

      setEnableForeSee();

      setupCatalogProductDisable();

     setupProductDesignDisable();

      setExtensiveErrorInfoDisplay();

      setupAccountCreditListeners();

      setupCustomMinAppVersion();

      setupMedalliaOptions(rootView);

      return rootView;
   }

   /* Logs out, reinitializes the Branetec SDK for the new endpoint and restarts the app */

   private void performEndpointChangeAndRestartApp() {
      // The old session is closed before the SDK is reinitialised for the newly stored endpoint.
      // The info text and catalog are refreshed before the restart is requested.
      logoutOfBranetec();
      HpBranetecApp.initSDK(context);
      setupAppInfoText();
      resetCatalog();
      restartApp(true);
   }

   @Override
   public void onPause() {
      // Unregisters from the event buses that onResume registers with, so events are not delivered
      // while the screen is paused.
      BusProvider.getInstance().unregister(this);
      CBusProvider.getInstance().unregister(this);
      RxBus.getInstance().unregister(this);

      // Hides the keyboard if the credit field still holds it as the screen is paused.
      CUiUtils.dismissKeyboard(requireActivity(), mAccountCredit);

      super.onPause();
   }

   @Override
   public void onResume() {
      // Registration happens on every resume and is paired with the unregistration in onPause. The
      // cast requires the host to be an SFActivity.
      super.onResume();

      CBusProvider.getInstance().register(this);
      BusProvider.getInstance().register(this);


      ((SFActivity) getActivity()).updateTitle("DEV MODE");
      ((SFActivity) getActivity()).showBackArrow(false);

   }

   /**
    * Expands a list to the full height of its rows. It measures each adapter row, sums their
    * heights plus the dividers, stores that as the list's layout height, and animates toward it
    * while rotating the arrow and dimming the header.
    */
   public void setListViewHeightBasedOnChildren(final TextView targetTextView, final ListView targetListView, final BaseAdapter targetAdapter, final View separator, int targetHeight) {
      int totalHeight = 0;
      int desiredWidth = View.MeasureSpec.makeMeasureSpec(targetListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
      View view = null;
      for (int i = 0; i < targetAdapter.getCount(); i++) {
         // The previous row view is passed back as convertView, so the adapter can reuse one view
         // for all the measurements.
         view = targetAdapter.getView(i, view, targetListView);
         if (i == 0) {
            view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
         }
         view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
         totalHeight += view.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = targetListView.getLayoutParams();
      // For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
      params.height = totalHeight + (targetListView.getDividerHeight() * (targetAdapter.getCount() - 1));

      final ViewHeightAnimation animationList;
      // A positive targetHeight overrides the computed height. Otherwise the animation runs to the
      // computed height plus headerHeight, for example 364 + 64 = 428 px.
      if (targetHeight > 0) {
         animationList = new ViewHeightAnimation(targetListView, targetHeight);
      } else {
         animationList = new ViewHeightAnimation(targetListView, params.height + headerHeight);
      }
      targetListView.startAnimation(animationList);
      // rotate the arrow
      final View arrow = separator;
      final Animation animationArrow = new SettingsAnimationArrowRotateUpDown(arrow);
      arrow.startAnimation(animationArrow);
      // dim the header
      AlphaAnimation animation = new AlphaAnimation(ALPHA_ANIMATION_START_VALUE, ALPHA_ANIMATION_END_VALUE);
      // fillAfter keeps the header dimmed at 0.5 until the collapse path animates it back.
      animation.setFillAfter(true);
      animation.setDuration(400);
      targetTextView.startAnimation(animation);
   }

   /**
    * Invalidates the cached catalog and clears the shop's category collections.
    */
   private void resetCatalog() {
      try {
         // Invalidates the cached catalog so the next getCatalogSingle call rebuilds it. An
         // SFException from either step is logged and not rethrown.
         CatalogDataManager.getInstance().invalidateCatalog(getContext());
         // ShopViewModel is scoped to the activity, so clearing its category collections here also
         // clears them for any shop screen in the same activity.
         new ViewModelProvider(getActivity()).get(ShopViewModel.class).setCategoryCollections(null);
      } catch (SFException e) {
         Logger.e(e);
      }
   }

   private void restartApp(boolean hasDelay) {
      // The hasDelay argument is not passed on; the restart is delegated to BranetecAppUtils with
      // the current activity.
      new BranetecAppUtils().restartApp(getActivity());
   }

   /**
    * Closes the active Branetec session, if there is one.
    */
   private void logoutOfBranetec() {
      // getActiveSession may return null, which is why the check comes before close.
      if (SFSessionManager.getActiveSession() != null) {
         SFSessionManager.getActiveSession().close();
      }
   }

}
