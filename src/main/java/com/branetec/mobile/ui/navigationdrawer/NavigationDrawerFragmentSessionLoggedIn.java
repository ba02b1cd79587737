/*
 * Builds the logged-in header of the navigation drawer: a greeting with the user's first name, a
 * settings button and the monthly free-prints promo status. The name comes from an asynchronous
 * session lookup. The promo count comes either from this month's promo and the wallet's use count
 * for its first code, or from wallet update events on the bus. showPromoStatus turns that count
 * into a view state, loading the catalog before the finished text if it is not cached. Bus
 * registrations are made in onResume and removed in onPause, and RxJava work is held in one
 * composite created in onCreate.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Catalog;
import com.branetec.mobile.library.checkout.component.promomanager.local.Promo;
import com.branetec.mobile.library.checkout.internal.biz.CatalogDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.WalletManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.Util.accessibility.AccessibilityHelper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.promomanager.PromoManager;
import com.branetec.mobile.library.component.util.BusProvider;
import com.branetec.mobile.library.ui.settings.CountryPreferences;
import com.branetec.mobile.library.ui.settings.SettingsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

public class NavigationDrawerFragmentSessionLoggedIn extends SFBaseFragment {

    private View mButtonSettings;

    private TextView mTextViewUsername;
    private TextView mPromoDescriptionText;
    private TextView mPrintsCountText;
    private TextView mFreePrintsText;
    private ImageView mPromoInfoIcon;

    private View mPromoDivider;
    private View mPromoInfoText;

    private View returnView;

    /**
     * Created once in onCreate and only cleared in onDestroyView, so it survives view recreation;
     * the greeting and catalog requests are added to it.
     */
    private CompositeDisposable mDisposable;

    /**
     * Parent of the prints count line; only a positive count in a commerce country makes it
     * visible.
     */
    private View mPromoCountParentView;

    /**
     * Parent of the promo description, which holds either the count caption or the finished text.
     */
    private View mPromoDescriptionParentView;

    /**************************************************************************************
     **************************************************************************************
     *                       NavigationDrawerFragment methods.
     **************************************************************************************
     **************************************************************************************/

    private void dismissDrawer() {
        // Closes every drawer in the activity's drawer layout; getActivity must be non-null,
        // because it is dereferenced directly.
        DrawerLayout drawer = (DrawerLayout) getActivity().findViewById(com.branetec.mobile.R.id.drawer_layout);
        if (drawer != null) {
            drawer.closeDrawers();
        }
    }

    private int getPromoCount() {
        // Returns -1 when there is no promo this month or it has no codes, which leads
        // showPromoStatus to hide the promo. Otherwise only the first code is counted; for
        // example, codes [17, 23] give the wallet's use count for 17.
        int promoCount = -1;
        Promo thisMonthsPromo = PromoManager.getInstance().getThisMonthsPromo();
        if (thisMonthsPromo != null && !thisMonthsPromo.getCodes().isEmpty()) {

            Long validCode = thisMonthsPromo.getCodes().get(0);
            promoCount = WalletManager.getInstance().getPromoUseCount(validCode);
        }
        return promoCount;
    }

    private void handleButtonClickedSettings() {
        // Opens settings through the host activity, which must be an SFActivity for the cast, then
        // closes the drawer.
        SettingsFragment fragmentSettings = new SettingsFragment();
        ((SFActivity)getActivity()).showFragment(fragmentSettings, true);
        dismissDrawer();
    }

    private void hidePromo() {
        // Used for a negative count or when the promo feature is off; it hides the info box as
        // well as both promo lines.
        mPromoDivider.setVisibility(View.GONE);
        mPromoInfoText.setVisibility(View.GONE);
        mPromoCountParentView.setVisibility(View.GONE);
        mPromoDescriptionParentView.setVisibility(View.GONE);
    }

    private void setupOnClickListeners() {
        mButtonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleButtonClickedSettings();
            }
        });

        //Toggle on promo info box
        mPromoInfoIcon.setOnClickListener(new View.OnClickListener() {
            // Toggle state lives in this listener, so it starts collapsed for each new view and is
            // not kept across view recreation.
            boolean promoTextShowing = false;

            @Override
            public void onClick(View v) {
                // Visibility, icon and accessibility description are all set from the state before
                // the flip, and the flag is inverted last. From collapsed, false shows the text,
                // switches to the close icon and sets the expanded description.
                mPromoDivider.setVisibility(promoTextShowing ? View.GONE : View.VISIBLE);
                mPromoInfoText.setVisibility(promoTextShowing ? View.GONE : View.VISIBLE);
                mPromoInfoIcon.setImageResource(promoTextShowing
                        ? com.branetec.mobile.library.R.drawable.drawer_icon_info
                        : com.branetec.mobile.library.R.drawable.ic_freeprints_close);
                mPromoInfoIcon.setContentDescription(getString(promoTextShowing ?
                        com.branetec.mobile.library.R.string.accessibility_drawer_info_button_collapsed :
                        com.branetec.mobile.library.R.string.accessibility_drawer_info_button_expanded));

                promoTextShowing = !promoTextShowing;
            }
        });
    }

    private void showFinishFreePrints() {
        // Only commerce countries show the finished message; elsewhere the promo views keep
        // whatever visibility they had.
        if (CountryPreferences.countryHasCommerce(getContext())) {
            mPromoCountParentView.setVisibility(View.GONE);
            mPromoDescriptionParentView.setVisibility(View.VISIBLE);
            String promoBelowText = getString(
                    com.branetec.mobile.library.R.string.drawer_session_textview_prints_zero);
            mPromoDescriptionText.setText(promoBelowText);
            // Wraps the text in both directions, with a layout weight of 10 in its LinearLayout
            // parent so it can take the spare row space.
            mPromoDescriptionText.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            10));
            mPromoDescriptionText.setFocusable(false);
        }
    }

    /**
     * Example: 3 shows the count, 0 shows the finished text, and -1 hides the promo. With the promo
     * feature off the promo is hidden whatever the count. Exceptions are logged and swallowed so a
     * view error cannot crash the drawer.
     */
    private void showPromoStatus(int promoCount) {
        try {
            if (!getResources().getBoolean(com.branetec.mobile.library.R.bool.app_feature_promos)) {
                hidePromo();
            } else if (promoCount > 0) {
                updatePrintsCountAndMakeVisible(promoCount);
            } else if (promoCount == 0) {
                updatePrintsCompleteAndMakeVisible();
            } else {
                hidePromo();
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    /**
     * Reached for a count of zero. If the catalog is not cached yet, the finished text waits until
     * it loads; a failed load leaves the views unchanged.
     */
    private void updatePrintsCompleteAndMakeVisible() {
        if (CatalogDataManager.getInstance().getCatalog() == null) {
            // Added to the composite so clearing it in onDestroyView drops the callback before it
            // can touch views.
            mDisposable.add(CatalogDataManager.getInstance().getCatalogSingle(getContext())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Catalog>() {
                        @Override
                        public void onSuccess(Catalog catalog) {
                            showFinishFreePrints();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }
                    }));
        } else {
            showFinishFreePrints();
        }
    }

    private void updatePrintsCountAndMakeVisible(int promoCount) {
        // Changes nothing outside commerce countries. The description text doubles as the count
        // caption, and its accessibility text is built by AccessibilityHelper from that same
        // caption string and the accessibility_cart_dimension_by string.
        if (CountryPreferences.countryHasCommerce(getContext())) {
            // Show the prints count or update it if its is displayed already
            mPromoCountParentView.setVisibility(View.VISIBLE);
            mPromoDescriptionParentView.setVisibility(View.VISIBLE);

            mPromoDescriptionText.setText(com.branetec.mobile.library.R.string.drawer_session_textview_prints);

            AccessibilityHelper helper = new AccessibilityHelper();

            String mDimensionsStr = getContext().getString(
                    com.branetec.mobile.library.R.string.drawer_session_textview_prints);

            String mDimensionsContentDescription = helper.getDimensionsContentDescription(
                    mDimensionsStr, getContext().getString(com.branetec.mobile.library.R.string.accessibility_cart_dimension_by));

            mPromoDescriptionText.setContentDescription(mDimensionsContentDescription);
            // Example: a count of 3 shows "3" in bold beside the caption.
            mPrintsCountText.setText(String.valueOf(promoCount));
            mPrintsCountText.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    /**************************************************************************************
     **************************************************************************************
     *                       Android Overrides
     **************************************************************************************
     **************************************************************************************/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, because onCreateView and
        // onResume both add requests to it.
        mDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        returnView = inflater.inflate(com.branetec.mobile.library.R.layout.drawer_fragment_session_loggedin, container, false);
        mButtonSettings = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_session_loggedin_button_settings);
        mTextViewUsername = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_session_loggedin_text_username);
        mPrintsCountText = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_loggedin_prints_count);
        mPromoDescriptionText = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_loggedin_promo_description_text);
        mFreePrintsText = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_loggedin_free_prints);
        mPromoInfoIcon = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_loggedin_promo_info_icon);
        mPromoDivider = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_promo_divider);
        mPromoInfoText = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_promo_info_text);
        mPromoCountParentView = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_session_loggedin_text_count_parent);
        mPromoDescriptionParentView = returnView.findViewById(com.branetec.mobile.library.R.id.drawer_loggedin_promo_description_parent);
        // The greeting is requested here, again in onResume, and on each login event; each
        // successful result overwrites the text.
        setupOnClickListeners();
        setupUserName();

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) returnView);

        // Set after the font pass over the root, so this bold typeface is the one left on the
        // view.
        mFreePrintsText.setTypeface(Typeface.DEFAULT_BOLD);
        return returnView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear() cancels pending session and catalog requests; the composite stays usable.
        mDisposable.clear();
    }

    @Override
    public void onPause() {
        // Unregisters both buses, pairing with the registrations made in onResume, so each resume
        // holds a single registration.
        BusProvider.getInstance().unregister(this);
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Order: bus registration, then name and promo refresh from current data (the promo
        // refresh hides the promo while the feature is off).
        BusProvider.getInstance().register(this);
        subscribeEvents();
        setupUserName();
        updatePromoStatus();
    }

    /**
     * Public so it can be called from outside the fragment. The first name from the session's user
     * data fills the greeting format string, and errors are only logged. The null check covers a
     * result arriving before the text view is found.
     */
    public void setupUserName() {

        mDisposable.add(
                SFSessionManager.getActiveSessionObservable(getContext())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<ISFSession>() {
                            @Override
                            public void onError(Throwable error) {
                                Logger.e(error);

                            }

                            @Override
                            public void onSuccess(ISFSession session) {
                                String name = session.getUserData().getFirstName();
                                if (mTextViewUsername != null) {
                                    mTextViewUsername.setText(getContext()
                                            .getString(com.branetec.mobile.library.R.string.drawer_session_textview_hi, name));
                                }
                            }
                        }));

    }

    protected void subscribeEvents() {
        // A login event re-requests the greeting; an IllegalStateException thrown during that
        // refresh is logged instead of propagating.
        RxBus.getInstance().subscribeOnMainThread(RxBus.BranetecLoginEvent, this, o -> {
            try {
                Logger.d("Acme login event");
                setupUserName();
            } catch (IllegalStateException ex) {
                Logger.e("BranetecLoginEvent - IllegalStateException");
            }
        });

        RxBus.getInstance().subscribeOnMainThread(RxBus.WalletUpdatedEvent, this, o -> {
            // The payload is the new count when it is an Integer; any other payload counts as 0,
            // which shows the finished text instead of hiding the promo. Example: payload 5 shows
            // 5, and a null payload shows the finished message.
            int promoCount = 0;
            if(o instanceof Integer) {
                promoCount = (Integer) o;
            }
            showPromoStatus(promoCount);
        });
    }

    public void updatePromoStatus() {
        // Recomputes from the current promo and wallet data, and can also be called from outside
        // the fragment.
        int promoCount = getPromoCount();
        showPromoStatus(promoCount);
    }

    /**************************************************************************************
     **************************************************************************************
     *                       AliyticsSupport implementation
     **************************************************************************************
     **************************************************************************************/
    @Override
    protected String getAnalyticsReportScreenCategory() {
        // Both analytics values are null, so this fragment supplies no screen category.
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }
}
