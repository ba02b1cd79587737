/*
 * Shows one design category group as a swipeable row of subcategory tabs, keeping its inputs in an
 * activity-scoped DesignPickerViewModel that ProductsHorizontalPagerAdapter reads for its page
 * count, titles and pages. onCreate fills the view model from saved state or from the arguments
 * built by newInstance. onViewCreated runs initViews, which creates the page listener and shows
 * the progress overlay, then loadSubCategories, which attaches the adapter, hides the overlay and
 * picks the first tab. While resumed, the fragment listens for the photo picker back event on
 * RxBus. A back press goes to the current DesignGroupsFragment page first and only then pops the
 * parent back stack.
 */
package com.branetec.mobile.component.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.event.UpdateBuilderFragmentActionBar;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategory;
import com.branetec.mobile.library.checkout.datamodel.search.DesignCategoryGroup;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.ui.myphotos.common.pagerslidingtabstrip.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to handle launching a design picker flow.
 */
public class DesignsSubCategoryFragment extends SFBaseFragment {

    /**
     * These keys are shared by the arguments from newInstance, the state written in
     * onSaveInstanceState and the reader setViewModeDataFromBundle.
     */
    public static final String PARAM_CATEGORYID = "categoryId";
    public static final String PARAM_PRODUCT_SKUS = "skus";
    public static final String PARAM_DEFAULT_PRODUCT_SKU = "defaultSku";
    public static final String PARAM_DEFAULT_FILTER_SKUS = "defaultFilterSkus";
    public static final String PARAM_SHOW_PDP = "showPDP";
    public static final String PARAM_FILTERS_OPEN = "filtersOpen";
    public static final String PARAM_SHOW_M4M_DIALOG_BTN = "showMailForMeInfoDialogBtn";
    public static final String PARAM_STORECAT_ID = "storeCatId";
    public static final String PARAM_PROMO_BANNER = "promoBanner";
    private ViewPager mProductPagerHorizontal;
    private PagerSlidingTabStrip mProductPagerSlidingTabStrip;
    private ProductsHorizontalPagerAdapter mHorizontalPagerAdapter;
    private ProgressBar mProductLoadProgress;
    private View mProgressGreyoutView;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private DesignPickerViewModel mViewModel;
    /**
     * Keeps the inflated root between onCreateView calls, so a later call returns the same widgets
     * instead of inflating again.
     */
    private View view;
    /**
     * Stays false unless a bundle carries PARAM_SHOW_M4M_DIALOG_BTN.
     */
    private boolean showMailForMeDialogBtn = false;

    /**
     * Saved state takes priority over the arguments only when it has all three required keys. If
     * neither bundle has them, the view model may still hold values from an earlier screen,
     * because it is scoped to the activity. Only when it lacks one of the category, SKU list or
     * default SKU is an error reported and a dialog shown. The fragment is not closed in that
     * case.
     */
    private void getArgumentsFromBundle(Bundle savedInstanceState) {
        if (hasRequiredKeyData(savedInstanceState)) {
            setViewModeDataFromBundle(savedInstanceState);
        } else if (hasRequiredKeyData(getArguments())) {
            setViewModeDataFromBundle(getArguments());
        } else if (mViewModel == null || mViewModel.getCategory() == null || mViewModel.getProductSkus() == null
                || mViewModel.getDefaultProductSku() == null) {
            reportError("Missing data for card picker to launch",
                    R.string.sfb_error_dialog_generic_msg, null);
        }
    }

    private boolean handleBackPressOnChildFragment() {
        if (mHorizontalPagerAdapter != null && mProductPagerHorizontal != null) {
            // getFragment returns null for a position that getItem has not built yet, and the
            // instanceof check then rejects it.
            Fragment fragment = mHorizontalPagerAdapter.getFragment(mProductPagerHorizontal.getCurrentItem());
            if (fragment != null && fragment instanceof DesignGroupsFragment) {
                // Returns true only when the page itself consumed the back press, so that
                // onBackPressed does not also pop this fragment.
                if (!((DesignGroupsFragment) fragment).onBackPressed()) {
                    return false;
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handle the visibility of mail for me info dialog button and dialog in case of mail fer me design flow
     */
    private void handleMailForMeDialogBtn() {
        // Any failure here is logged instead of thrown, for example a layout without these ids,
        // where findViewById returns null and the first call on it throws.
        try {
            ImageView mailForMeInfoButton = view.findViewById(com.branetec.mobile.R.id.mailForMeInfoBtn);
            View mailForMeInfoDialog = this.view.findViewById(com.branetec.mobile.R.id.mail_for_me_info_dialog);
            // make info btn visible for mail for me category screen
            if (showMailForMeDialogBtn) {
                mailForMeInfoButton.setVisibility(View.VISIBLE);
                FontUtils.setCustomFontRegularFromRoot((ViewGroup) mailForMeInfoDialog);
                mailForMeInfoButton.setOnClickListener(view1 -> {
                    TrackingManager.getInstance().trackMailForMeInfoClicked(requireContext(), "MailForMeCategoryScreen");
                    mailForMeInfoDialog.setVisibility(View.VISIBLE);
                });
                mailForMeInfoDialog.setOnClickListener(view12 ->
                        mailForMeInfoDialog.setVisibility(View.GONE));
                TextView info_content = (TextView) view.findViewById(R.id.mail_for_me_design_info_text);
                info_content.setText(HtmlCompat.fromHtml(getString(R.string.mail_for_me_design_category_info_dialog_html), 0));
                // The flag is cleared as soon as the dialog is opened automatically, so later
                // passes with the same view model keep it closed until the button is tapped.
                if (mViewModel.getShowMailForMeInfoDialogForFirstSession()) {
                    mailForMeInfoDialog.setVisibility(View.VISIBLE);
                    mViewModel.setShowMailForMeInfoDialogForFirstSession(false);
                } else {
                    mailForMeInfoDialog.setVisibility(View.GONE);
                }
            } else {
                mailForMeInfoButton.setVisibility(View.GONE);
                mailForMeInfoDialog.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Checks only that the keys exist. newInstance leaves out a key whose value is null, so a null
     * category, SKU list or default SKU makes this false. A null bundle also gives false.
     */
    private boolean hasRequiredKeyData(Bundle savedInstanceState) {
        return savedInstanceState != null && savedInstanceState.containsKey(PARAM_CATEGORYID)
                && savedInstanceState.containsKey(PARAM_PRODUCT_SKUS)
                && savedInstanceState.containsKey(PARAM_DEFAULT_PRODUCT_SKU);
    }

    /**
     * The adapter must be set on the pager before the tab strip is bound to it. setCurrentPage
     * calls the listener made in initViews, so this has to run after initViews. If any step
     * throws, the error is logged and the progress overlay can stay visible.
     */
    private void loadSubCategories() {
        try {
            setupAdapter();
            mProductPagerSlidingTabStrip.setViewPager(mProductPagerHorizontal);
            setBusy(false);
            mProductPagerHorizontal.setVisibility(View.VISIBLE);
            setCurrentPage();
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * Null arguments and an empty filter list leave their keys out, while the three booleans are
     * always written. Lists are copied into ArrayList because putSerializable needs a Serializable
     * value and List does not guarantee one. For example, passing a null category omits
     * PARAM_CATEGORYID, so hasRequiredKeyData rejects these arguments.
     */
    public static DesignsSubCategoryFragment newInstance(DesignCategoryGroup category, SKUInfo productSkuInfo,
                                                           List<SKUInfo> productSkuInfoList,
                                                           List<SKUInfo> defaultFilterSkusList,
                                                           boolean filtersOpen,
                                                           boolean shouldShowPDP,
                                                           boolean showMailForMeInfoDialogBtn,
                                                           String storeCatId,
                                                           String promotionBanner) {
        Bundle args = new Bundle();
        if(category != null) {
            args.putSerializable(PARAM_CATEGORYID, category);
        }
        if(productSkuInfoList != null) {
            args.putSerializable(PARAM_PRODUCT_SKUS, new ArrayList<>(productSkuInfoList));
        }
        if(productSkuInfo != null) {
            args.putSerializable(PARAM_DEFAULT_PRODUCT_SKU, productSkuInfo);
        }
        if(defaultFilterSkusList!= null && !defaultFilterSkusList.isEmpty()) {
            args.putSerializable(PARAM_DEFAULT_FILTER_SKUS, new ArrayList<>(defaultFilterSkusList));
        }
        args.putBoolean(PARAM_FILTERS_OPEN, filtersOpen);
        args.putBoolean(PARAM_SHOW_PDP, shouldShowPDP);
        args.putBoolean(PARAM_SHOW_M4M_DIALOG_BTN, showMailForMeInfoDialogBtn);

        if(storeCatId != null) {
            args.putString(PARAM_STORECAT_ID, storeCatId);
        }

        if(promotionBanner != null) {
            args.putString(PARAM_PROMO_BANNER, promotionBanner);
        }

        DesignsSubCategoryFragment fragment = new DesignsSubCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void onPhotoPickerBack() {
        Logger.d("onBack: onPhotoPickerBack");
        // Publishes only while resumed, and uses the category group's own name as the title,
        // unlike the fixed title that onResume publishes.
        if (isResumed()) {
            Logger.d("onBack: onPhotoPickerBack calling UpdateBuilderFragmentActionBar");
            RxBus.getInstance().publish("UpdateBuilderFragmentActionBar",
                    new UpdateBuilderFragmentActionBar(mViewModel.getCategory().getName(), false, false, false));
        }
    }

    private void setBusy(boolean busy) {
        mProgressGreyoutView.setVisibility(busy ? View.VISIBLE : View.GONE);
        mProductLoadProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private void setCurrentPage() {
        try {
            // The subcategory to open comes from the category group. Ids are compared ignoring
            // case, and indexOf gives the position of the first equal element. For example, subcat
            // "abc" and list ids ["X", "ABC"] select page 1.
            String subcat = mViewModel.getCategory().getSubCategoryId();
            if (!TextUtils.isEmpty(subcat)) {
                for (DesignCategory category : mViewModel.getSubCategoryList()) {
                    if (category.getId().equalsIgnoreCase(subcat)) {
                        int currentpage = mViewModel.getSubCategoryList().indexOf(category);
                        mProductPagerHorizontal.setCurrentItem(currentpage, true);
                        // notifyAll needs the caller to hold the listener's monitor, otherwise it
                        // throws IllegalMonitorStateException. The listener is called directly so
                        // its work also runs for the starting page.
                        synchronized (pageChangeListener) {
                            pageChangeListener.onPageSelected(currentpage);
                            pageChangeListener.notifyAll();
                        }
                        break;
                    }
                }
            } else {
                pageChangeListener.onPageSelected(0);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    /**
     * The three required keys must be present, since they are read without checks and cast
     * unchecked. Each optional key overwrites the view model only when present, so an absent key
     * leaves any earlier value in place.
     */
    private void setViewModeDataFromBundle(Bundle savedInstanceState) {
        mViewModel.setCategory((DesignCategoryGroup) savedInstanceState.getSerializable(PARAM_CATEGORYID));
        mViewModel.setProductSkus((ArrayList<SKUInfo>) savedInstanceState.getSerializable(PARAM_PRODUCT_SKUS));
        mViewModel.setDefaultProductSku((SKUInfo) savedInstanceState.getSerializable(PARAM_DEFAULT_PRODUCT_SKU));

        if (savedInstanceState.containsKey(PARAM_DEFAULT_FILTER_SKUS)) {
            mViewModel.setDefaultFilterSkusList((ArrayList<SKUInfo>) savedInstanceState.getSerializable(PARAM_DEFAULT_FILTER_SKUS));
        }
        if (savedInstanceState.containsKey(PARAM_FILTERS_OPEN)) {
            mViewModel.setFiltersOpen(savedInstanceState.getBoolean(PARAM_FILTERS_OPEN));
        }
        if (savedInstanceState.containsKey(PARAM_SHOW_PDP)) {
            mViewModel.setShouldShowPDP(savedInstanceState.getBoolean(PARAM_SHOW_PDP));
        }
        if(savedInstanceState.containsKey(PARAM_STORECAT_ID)) {
            mViewModel.setStoreCatId(savedInstanceState.getString(PARAM_STORECAT_ID));
        }
        if(savedInstanceState.containsKey(PARAM_PROMO_BANNER)) {
            mViewModel.setPromotionBanner(savedInstanceState.getString(PARAM_PROMO_BANNER));
        }
        if (savedInstanceState.containsKey(PARAM_SHOW_M4M_DIALOG_BTN)) {
            showMailForMeDialogBtn = savedInstanceState.getBoolean(PARAM_SHOW_M4M_DIALOG_BTN);
        }
    }


    private void setupAdapter() {
        // Built once and reused, because both loadSubCategories and onResume call this.
        if (mHorizontalPagerAdapter == null) {
            mHorizontalPagerAdapter = new ProductsHorizontalPagerAdapter(getActivity(), getChildFragmentManager());
            mProductPagerHorizontal.setAdapter(mHorizontalPagerAdapter);
        }
    }

    private void trackProductCategoryGroupSelectedEvent() {
        try {
            // Tracking failures are ignored so they never interrupt the resume.
            TrackingManager.getInstance().trackProductDesignCategoryGroupSelected(getActivity(), mViewModel.getCategory());
        } catch (Exception e) {
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "subcategory";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        try {
            // An exception anywhere in the chain, such as a null SKU or null attributes, yields
            // null. For example, a product category "card" gives "cardDesignPicker".
            return mViewModel.getDefaultProductSku().getAttributes().getDesignProductCategory() +
                    "DesignPicker";
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected String getPageGroup() { return "subcategory"; }
    @Override
    protected String getPageStructure() {
        String pageName;
        // Falls back to "unknown" when the view model or its category is null.
        try {
            pageName = mViewModel.getCategory().getName();
        } catch (Exception e) {
            Logger.e(e);
            pageName = "unknown";
        }
        return pageName;
    }

    public void initViews() {
        Logger.d("onStop NAV: initViews");
        // The pager stays hidden until loadSubCategories has attached the adapter and selected a
        // tab.
        mProductPagerHorizontal.setVisibility(View.GONE);
        final Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/brandongrotesque_bold.otf");
         mProductPagerSlidingTabStrip.setTypeface(font, Typeface.BOLD);
          mProductPagerSlidingTabStrip.setTextSize(getResources()
                  .getDimensionPixelSize(R.dimen.product_builder_tabs_text_size));

          pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The lookup throws if position is outside the subcategory list. The adapter
                // refresh that follows makes the pager query its pages again.
                final DesignCategory category = mViewModel.getSubCategoryList().get(position);
                mProductPagerHorizontal.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

        };
          // setCurrentPage calls this same listener, so it must be assigned before
          // loadSubCategories runs.
          mProductPagerSlidingTabStrip.setOnPageChangeListener(pageChangeListener);

        FontUtils.setCustomFontBold(mProductPagerSlidingTabStrip);
        handleMailForMeDialogBtn();

        // The overlay and spinner stay visible until loadSubCategories calls setBusy(false).
        setBusy(true);
    }

    /**
     * Returns true when a child page handled the press or a pop was requested. It returns false
     * when the fragment is not visible, has no view, or the pop throws IllegalStateException.
     * popBackStack is asynchronous, so the fragment is still present when this returns.
     */
    public boolean onBackPressed() {
        boolean rc = false;
        Logger.d("onBackPressed: isVisible() = " + isVisible());
        if (isVisible() && getView() != null) {
            try {
                if (handleBackPressOnChildFragment()) {
                    return true;
                }
                getParentFragmentManager().popBackStack();
                rc = true;
            } catch (IllegalStateException e) {
                Logger.e(e);
            }
        }
        return rc;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the adapter and this fragment get the same instance, and its
        // values outlive this fragment.
        mViewModel = new ViewModelProvider(getActivity()).get(DesignPickerViewModel.class);
        getArgumentsFromBundle(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.d("onCreateView view = " + view);
        // Inflated only on the first call. The widget fields set here keep pointing at the same
        // views on later calls.
        if (view == null) {
            view = inflater.inflate(com.branetec.mobile.R.layout.product_sub_category_layout, container, false);
            mProductPagerHorizontal = (ViewPager) view.findViewById(com.branetec.mobile.R.id.productPagerHorizontal);
            mProductPagerSlidingTabStrip = (PagerSlidingTabStrip) view.findViewById(com.branetec.mobile.R.id.productPagerSlidingTabStrip);
            mProductLoadProgress = (ProgressBar) view.findViewById(com.branetec.mobile.R.id.productsLoadProgress);
            mProgressGreyoutView = view.findViewById(com.branetec.mobile.R.id.progressGreyout);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d("lifecycle onDestroyView");
        // Clears the builder navigation manager's cached design data. A current activity that is
        // not MainActivity, or is null, throws and is logged.
        try {
            ((MainActivity) HpBranetecApp.getCurrentActivity()).getBuilderNavigationManager().clearCachedDesignData();
        }
        catch (Exception ex)
        {
            Logger.e(ex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription in onResume, so photo picker back events arrive only while
        // this fragment is resumed.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupAdapter();

        // Without a view model, the fragment tries to leave instead of showing a screen.
        if(mViewModel == null) {
            onBackPressed();
            return;
        }

        if (mViewModel.getCategory() != null) {
            // The title is a fixed string resource. The category only decides whether a title is
            // published at all.
            RxBus.getInstance().publish("UpdateBuilderFragmentActionBar",
                    new UpdateBuilderFragmentActionBar(getString(R.string.actionbar_title_category_design), false, false, false));
        }

        // Subscribes again on every resume. onPause removes the subscription.
        RxBus.getInstance().subscribeOnMainThread(RxBus.PhotoPickerOnBackEvent, this, o -> {
            Logger.d("onBack: Received photo picker back event");
            onPhotoPickerBack();
        });

        trackProductCategoryGroupSelectedEvent();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The three required keys and the mail-for-me flag are saved. After a restore from this
        // state, the optional view-model values are not reloaded.
        if (mViewModel == null) return;

        Bundle args = outState;
        // A fresh bundle is only a guard here. Anything written to it is not kept, because only
        // outState survives.
        if (outState == null) {
            args = new Bundle();
        }
        if(mViewModel.getCategory() != null) {
            args.putSerializable(PARAM_CATEGORYID, mViewModel.getCategory());
        }
        if (mViewModel.getProductSkus() != null) {
            // Copied into an ArrayList so the stored value is Serializable and matches the cast in
            // setViewModeDataFromBundle.
            args.putSerializable(PARAM_PRODUCT_SKUS, new ArrayList<>(mViewModel.getProductSkus()));
        }
        if (mViewModel.getDefaultProductSku() != null) {
            args.putSerializable(PARAM_DEFAULT_PRODUCT_SKU, mViewModel.getDefaultProductSku());
        }
        args.putBoolean(PARAM_SHOW_M4M_DIALOG_BTN, showMailForMeDialogBtn);
        super.onSaveInstanceState(args);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before loadSubCategories, which uses the listener and pager setup
        // done there.
        initViews();
        loadSubCategories();
    }

    /**
     * Reports the reason and throwable, which may be null, through BuilderUtils, then shows the
     * error dialog with the given message resource.
     */
    public void reportError(final String reason, final int errorDialogMessageResId, final Throwable throwable) {
        BuilderUtils.reportErrorToSplunk(reason, throwable, getContext());
        BranetecDialogFragment.showErrorDialog(getActivity(), errorDialogMessageResId);
    }
}
