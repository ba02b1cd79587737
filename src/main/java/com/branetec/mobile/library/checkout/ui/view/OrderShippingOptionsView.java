/*
 * Renders the cart's shipping-speed section: a collapsible header above a RecyclerView with one
 * checkable row per delivery option. Data comes from the activity-scoped ShoppingCartViewModel.
 * Every constructor inflates the container and wires the header, but rows appear only after
 * initDeliveryOptionsViews has read the first ship bin, the estimated delivery dates and the
 * shipping prices, and has installed an adapter over the sorted, country-filtered options. Tapping
 * an unselected row sends that option to the server, then records it in the view model and rebinds
 * all rows so the checks follow the new selection. Collapsing swaps the list for a one-line
 * summary of the ship bin's option.
 */
package com.branetec.mobile.library.checkout.ui.view;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.custom.DarkInfoBubbleButton;
import com.branetec.mobile.library.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.library.checkout.datamodel.delivery.DeliveryDate;
import com.branetec.mobile.library.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.library.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.library.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.library.checkout.util.CUiUtils;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.checkout.util.BranetecUtils;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.accessibility.ShippingSpeedContentDescriptionHelper;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class OrderShippingOptionsView extends ConstraintLayout {

    private TextView mSectionSubTitle;
    private TextView mSectionTitle;
    private ImageView mExpandViewButton;
    private DarkInfoBubbleButton mShippingInfoBubble;
    private RecyclerView mShippingOptionsListView;

    /**
     * Null until initDeliveryOptionsViews loads it; if the view model has no prices, no adapter is
     * installed and the list stays empty.
     */
    private OrderShippingPrices mOrderShippingPrices;
    /**
     * Rows and the collapsed title read the estimate list from this field, not from the adapter's
     * copy.
     */
    private EstimatedDeliveryDateList mEstimatedDeliveryDateList;

    /**
     * Starts false, so the section opens expanded and the first tap on the toggle collapses it.
     */
    private boolean isCollapsed;
    private ShippingSpeedContentDescriptionHelper contentDescriptionHelper =  
            new ShippingSpeedContentDescriptionHelper();
    /**
     * Obtained from the hosting FragmentActivity in inflateView, so the header and every row share
     * that activity's cart, selected option and estimates.
     */
    private ShoppingCartViewModel mCartViewModel;

    /**
     * Each constructor inflates at once, so the context must be a FragmentActivity or the cast in
     * inflateView throws.
     */
    public OrderShippingOptionsView(Context context) {
        super(context);
        this.inflateView();
    }
    public OrderShippingOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateView();
    }

    public OrderShippingOptionsView(Context context, AttributeSet attrs, int styleAttrRid) {
        super(context, attrs, styleAttrRid);
        this.inflateView();
    }

    /**
     * One list row: shows the description, fastest badge, cut-off time, checkbox and priority info
     * button for one ShippingPriceForDeliveryOption, and turns a tap into a shipping update. It
     * reads the outer view's model and estimate list directly.
     */
    private class ShippingOptionItem extends ConstraintLayout implements View.OnClickListener {
        TextView mOptionDescription;
        TextView mShippingSpeedBest;
        TextView mShippingCutOffTime;
        CheckBox mSelectOptionCheck;
        DarkInfoBubbleButton mDeliveryInfoButton;
        ShippingPriceForDeliveryOption mShippingOption;


        public ShippingOptionItem(@NonNull Context context) {
            super(context);
        }

        public ShippingOptionItem(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public ShippingOptionItem(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }


        /**
         * Returns null when the row is not hosted directly by ShoppingCartActivity, which makes
         * selection a no-op.
         */
        private ShoppingCartActivity getParentActivity() {
            if (getContext() instanceof  ShoppingCartActivity) {
                return (ShoppingCartActivity) getContext();
            } else {
                return null;
            }
        }

        /**
         * Runs on every bind. The row layout is inflated only on the first call, while
         * mOptionDescription is still null. View lookups and listeners are redone each time, so a
         * recycled row is rebound to its new option.
         */
        private void init(@NonNull ShippingPriceForDeliveryOption shippingOption, boolean isFastest) {
            if (this.mOptionDescription == null) {
                View.inflate(getContext(), R.layout.sf_shipping_option_lineitem, this);
            }
            this.mOptionDescription = findViewById(R.id.delivery_date_and_price);
            this.mShippingSpeedBest = findViewById(R.id.shipping_speed_flag);
            this.mSelectOptionCheck = findViewById(R.id.select_shipping_option);
            this.mShippingCutOffTime = findViewById(R.id.shipping_cutoff_time);
            this.mDeliveryInfoButton = findViewById(R.id.shipping_and_delivery_info);


            // Once checked, the box stops being clickable, so a tap cannot toggle the current
            // selection off. This relies on setOnClickListener below making the box clickable
            // again on every bind before setChecked runs.
            this.mSelectOptionCheck.setOnCheckedChangeListener(((buttonView, isChecked) -> {
                if (isChecked) {
                    this.mSelectOptionCheck.setClickable(false);
                }
            }));

            this.mSelectOptionCheck.setOnClickListener(this);
            this.mOptionDescription.setOnClickListener(this);


            // The info button has its own handler, so a tap on it shows the bubble instead of
            // selecting the row.
            this.mDeliveryInfoButton.setOnClickListener(this::setupDeliveryOptionInfoButton);

            this.mShippingOption = shippingOption;
            setDeliveryOptionDescription(isFastest);
            // Must follow the assignment of mShippingOption, because the selection check compares
            // against it.
            this.mSelectOptionCheck.setChecked(isDeliveryOptionSelected());

            setOnClickListener(this);
            setCustomFont();
        }

        /**
         * A selection stored in the view model wins; the ship bin's option is used only when that
         * selection is empty. Matching ignores case, so "priorityexpress" equals
         * "PriorityExpress". Any failure, such as a missing ship bin or option, is logged and
         * counts as not selected.
         */
        private boolean isDeliveryOptionSelected() {
            boolean optionSelected = false;
            try {
                if (TextUtils.isEmpty(mCartViewModel.getSelectedShippingOption())) {
                    ShipBin shipBin = getOrderShipBin();
                    optionSelected = shipBin.getDeliveryOption().equalsIgnoreCase(this.mShippingOption.getDeliveryOption());
                } else {
                    optionSelected = mShippingOption.getDeliveryOption().equalsIgnoreCase(mCartViewModel.getSelectedShippingOption());
                }
            } catch (Exception ex) {
                Logger.e("failed to retrieve shipBin");
            }
            return optionSelected;
        }

        /**
         * Case-insensitive match on the literal "PriorityExpress"; a null or empty name gives
         * false.
         */
        private boolean isPriorityExpressDeliveryOption(String deliveryOptionName) {
            if (TextUtils.isEmpty(deliveryOptionName)) {
                return false;
            }
            return deliveryOptionName.equalsIgnoreCase("PriorityExpress");
        }

        /**
         * The cut-off line needs all three: a PriorityExpress option, a found estimate, and a
         * processing cut-off on that estimate.
         */
        private boolean mustShowDeliveryProcessingCutoffTime(String deliveryOption, DeliveryDate deliveryEstimatedInfo) {
            return isPriorityExpressDeliveryOption(deliveryOption) && deliveryEstimatedInfo != null && deliveryEstimatedInfo.getProcessingCutoffTime() != null;
        }

        /**
         * Sends the chosen option for the current cart id through ShoppingCartDataManager on the
         * io scheduler and handles the result on the main thread. The subscription joins the
         * activity's disposables, so it is disposed with them. The view model's selection changes
         * only on success. Notifying the adapter then makes every row re-evaluate
         * isDeliveryOptionSelected, which checks the new row and unchecks the old one.
         */
        private void onShippingOptionSelected(ShippingPriceForDeliveryOption selectedOption) {
            ShoppingCartActivity activity = getParentActivity();
            if (activity == null) {
                return;
            }
            ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
            activity.showProgress();

            activity.getDisposables().add(shoppingCartDataManager.getOrderAndUpdateShippingOption(getContext(), mCartViewModel.getCart().get_id(), selectedOption.getDeliveryOption())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            activity.dismiss();
                            mCartViewModel.setSelectedShippingOption(selectedOption.getDeliveryOption());
                            mShippingOptionsListView.getAdapter().notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // On failure the activity reports the error and the view model keeps
                            // the previous selection.
                            activity.handleDataError(throwable, "Error selecting shipping option");
                        }
                    }));
        }

        private void setCustomFont() {
            FontUtils.setCustomFontRegular(this.mOptionDescription);
            FontUtils.setCustomFontRegular(this.mShippingSpeedBest);
            FontUtils.setCustomFontRegular(this.mShippingCutOffTime);
        }

        /**
         * Looks up this option's estimate in the outer estimate list. In the PriorityExpress case
         * the cut-off is converted to 12-hour form, inserted into the cut-off string resource and
         * rendered as HTML with flag 0, the legacy mode. An empty conversion hides the line again.
         */
        private void setShippingCutOffTimeDisplay(String deliveryOptionName) {
            DeliveryDate estimatedDelivery = CShippingOptionsUtil.estimateDeliveryData(deliveryOptionName, mEstimatedDeliveryDateList);
            if (mustShowDeliveryProcessingCutoffTime(deliveryOptionName, estimatedDelivery)) {
                this.mShippingCutOffTime.setVisibility(View.VISIBLE);
                showPriorityDeliveryInfoButton(deliveryOptionName);
                String convertedTime = CUiUtils.convertTimeTo12h(estimatedDelivery.getProcessingCutoffTime());
                if (TextUtils.isEmpty(convertedTime)) {
                    this.mShippingCutOffTime.setVisibility(View.GONE);
                } else {
                    String origin = getResources().getString(R.string.sf_order_shipping_option_cutoff_time, convertedTime);
                    this.mShippingCutOffTime.setText(HtmlCompat.fromHtml(origin, 0));
                }
            } else {
                this.mShippingCutOffTime.setVisibility(View.GONE);
            }
        }

        /**
         * Builds a fresh PriorityDeliveryInfoBubble on each tap and attaches it centred, using
         * offsets taken from dimension resources. It then forwards the click to the button's own
         * onClick so the bubble opens with the new layout.
         */
        private void setupDeliveryOptionInfoButton(View view) {
            PriorityDeliveryInfoBubble bubbleContainer = new PriorityDeliveryInfoBubble(getContext());
            bubbleContainer.init();

            InfoBubbleButton.InfoButtonParameters params = this.mDeliveryInfoButton.new InfoButtonParameters(bubbleContainer,
                    Gravity.CENTER, getContext().getResources().getDimensionPixelOffset(R.dimen.info_bubble_x_axis_offset_0),
                    getContext().getResources().getDimensionPixelOffset(R.dimen.info_bubble_y_axis_offset_200), false);
            this.mDeliveryInfoButton.setInfoBubbleLayout(params);

            this.mDeliveryInfoButton.onClick(view);
        }

        private void showPriorityDeliveryInfoButton(String deliveryOptionName) {
            if (isPriorityExpressDeliveryOption(deliveryOptionName)) {
                this.mDeliveryInfoButton.setVisibility(View.VISIBLE);
            } else {
                this.mDeliveryInfoButton.setVisibility(View.GONE);
            }
        }

        /**
         * Adapter entry point; isFaster comes from the adapter's fastest-option rule.
         */
        void bindOption(ShippingPriceForDeliveryOption option, boolean isFaster) {

            this.init(option, isFaster);
        }

        /**
         * Shared by the row, its description and its checkbox. Tapping the already-selected option
         * does nothing. Otherwise the box is checked immediately, before the server responds, and
         * the update request is sent.
         */
        @Override
        public void onClick(View view) {
            if (!isDeliveryOptionSelected()) {
                this.mSelectOptionCheck.setChecked(true);
                this.onShippingOptionSelected(this.mShippingOption);
            }
        }

        /**
         * Builds the visible line from the shipping_options_properties resource, filled with the
         * estimate, the formatted price and the localized name, and parses it as HTML. Every name
         * except the economy label gets the suffix resource appended. The accessibility text
         * instead joins name, price and the estimate rewritten with full weekday names. It is set
         * on both the description and the checkbox, so either view announces the same thing.
         */
        protected void setDeliveryOptionDescription(boolean getItFasterFlag) {
            String deliveryOptionName = this.mShippingOption.getDeliveryOption();
            String optionNameLabel = CShippingOptionsUtil.getLocalizedShippingOptions(this.getContext(),deliveryOptionName);
            if(!optionNameLabel.equalsIgnoreCase(getResources().getString(R.string.sf_order_shipping_option_economy_type))){
                optionNameLabel += getResources().getString(R.string.sf_order_shipping_opt_no_colon);
            }

            // The price is formatted as currency for the app locale, whatever the shipping country
            // is.
            String shippingPrice = BranetecUtils.formatCurrency(this.mShippingOption.getShippingPrice().floatValue(), CommonSettingsPreferences.getAppLocale(this.getContext()));
            String deliveryEstimate = CShippingOptionsUtil.getDeliveryDaysPerOption(this.getContext(),
                    deliveryOptionName, mEstimatedDeliveryDateList);
            String deliveryEstimateForAccessibility = contentDescriptionHelper.getFullFormDaysOfTheWeekContentDescription(deliveryEstimate);

            String estimatedDeliveryDescription = getResources().getString(R.string.shipping_options_properties,deliveryEstimate,shippingPrice,optionNameLabel);
            String accessibilityContentDescription = (optionNameLabel+ " "+shippingPrice+" "+deliveryEstimateForAccessibility);


            this.mOptionDescription.setText(Html.fromHtml(estimatedDeliveryDescription));

            this.mOptionDescription.setContentDescription(accessibilityContentDescription);
            this.mSelectOptionCheck.setContentDescription(accessibilityContentDescription);


            if (getItFasterFlag) {
                this.mShippingSpeedBest.setVisibility(View.VISIBLE);
            }

            this.setShippingCutOffTimeDisplay(deliveryOptionName);
        }
    }


    /**
     * Keeps the filtered options and the estimate list passed in at construction. The
     * fastest-option index is computed once here, so changed options need a new adapter.
     */
    private class ShippingOptionsListAdapter
            extends RecyclerView.Adapter<ShippingOptionsListAdapter.ShippingOptionsViewHolder> {
        private List<ShippingPriceForDeliveryOption> mAvailableShipOptions;
        private EstimatedDeliveryDateList mEstimatedDeliveryDateList;
        private int mIndexOfGetItFasterOption;


        public ShippingOptionsListAdapter(List<ShippingPriceForDeliveryOption> options,
                                          EstimatedDeliveryDateList estimatedDeliveryData) {
            super();

            this.mEstimatedDeliveryDateList = estimatedDeliveryData;
            this.mAvailableShipOptions = options;
            this.mIndexOfGetItFasterOption =
                    CShippingOptionsUtil.getIndexForFastestShipping(options, estimatedDeliveryData);

        }


        @NonNull
        @Override
        public ShippingOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ShippingOptionItem shippingItem = new ShippingOptionItem(getContext());
            return new ShippingOptionsViewHolder(shippingItem);
        }

        @Override
        public void onBindViewHolder(@NonNull ShippingOptionsViewHolder holder, int position) {
            // With no estimate list, no row is bound at all and created rows stay empty.
            if (this.mEstimatedDeliveryDateList == null) {
                return;
            }
            // The badge needs three things: this position is the fastest index, the shipping
            // country resolves to US (ignoring case), and there is more than one option. For
            // example, with three options and fastest index 1, only position 1 is flagged; a
            // single-option list is never flagged.
            boolean isGetItFaster = (position == this.mIndexOfGetItFasterOption &&
                    getCountry().equalsIgnoreCase(Locale.US.getCountry()) &&
                    this.mAvailableShipOptions.size() > 1);
            holder.mShippingItem.bindOption(this.getItem(position), isGetItFaster);
        }

        @Override
        public int getItemCount() {
            return this.mAvailableShipOptions.size();
        }

        private ShippingPriceForDeliveryOption getItem(int position) {
            return this.mAvailableShipOptions.get(position);
        }


        private class ShippingOptionsViewHolder extends RecyclerView.ViewHolder {
            ShippingOptionItem mShippingItem;

            public ShippingOptionsViewHolder(@NonNull ShippingOptionItem shippingItem) {
                super(shippingItem);
                mShippingItem = shippingItem;
            }
        }
    }

    /**
     * Toggles between expanded and collapsed. Expanding shows the list and restores the static
     * title, subtitle and info bubble. Collapsing hides the list and summarises the ship bin's
     * option instead. The toggle's icon and content description always describe the next action.
     */
    private View.OnClickListener mCollapseOptionsViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (isCollapsed) {

                isCollapsed = false;
                mExpandViewButton.setImageResource(R.drawable.ic_expanded_alt);
                mExpandViewButton.setContentDescription(getContext().getString(R.string.accessibility_cart_collapse_button));

                mShippingOptionsListView.setVisibility(VISIBLE);


                resetSectionTitleOnViewExpanded();
            } else {

                isCollapsed = true;
                mExpandViewButton.setImageResource(R.drawable.ic_collapsed_alt);
                mExpandViewButton.setContentDescription(getContext().getString(R.string.accessibility_cart_expand_button));

                mShippingOptionsListView.setVisibility(GONE);

                setSectionTitleOnViewCollapsed();
            }
        }
    };

    private void setCustomFonts() {
        FontUtils.setCustomFontRegular(this.mSectionSubTitle);
        FontUtils.setCustomFontBold(this.mSectionTitle);
    }

    /**
     * Returns the cart's first ship bin, or null when the cart, its list or its first entry can't
     * be read; an empty list, for instance, throws and is logged. Callers treat null as an error.
     */
    protected ShipBin getOrderShipBin() {
        ShipBin shipBin = null;
        try {
            shipBin = mCartViewModel.getCart().getShipBinsList().get(0);
        } catch (Exception ex) {
            Logger.e("NO ShipBin found");
        }
        return shipBin;
    }

    private void resetSectionTitleOnViewExpanded() {
        this.mSectionSubTitle.setText(R.string.shipping_options_section_subtitle);
        this.mSectionTitle.setText(R.string.shipping_options_section_title);
        this.mShippingInfoBubble.setVisibility(View.VISIBLE);
    }


    /**
     * The title is the speed label plus the tracked form of the ship bin's localized option name.
     * The subtitle is the estimate label plus that option's delivery days. The whole view's
     * content description is built from both, so the collapsed header is announced as one unit. A
     * missing ship bin is reported through ShoppingCartActivity, so the context must be one.
     */
    private void setSectionTitleOnViewCollapsed() {
        ShipBin shipBin = getOrderShipBin();
        if (shipBin == null) {
            ((ShoppingCartActivity) getContext()).handleError(new Throwable("ShipBin is null"));
            return;
        }

        String selectedOptionName = CShippingOptionsUtil.getLocalizedShippingOptions(getContext(), shipBin.getDeliveryOption());
        String deliveryDaysPerOption = CShippingOptionsUtil.getDeliveryDaysPerOption(getContext(), shipBin.getDeliveryOption(),
                mEstimatedDeliveryDateList);

        String titleText = getResources().getString(R.string.sf_order_shipping_speed_text);
        titleText += CShippingOptionsUtil.getDeliveryOptionTracked(getContext(), selectedOptionName);
        String subtitleText = getResources().getString(R.string.sf_mail_order_reference_estimate_delivery_txt) + deliveryDaysPerOption;

       


        this.mSectionTitle.setText(titleText);
        this.mSectionSubTitle.setText(subtitleText);
        this.mShippingInfoBubble.setVisibility(View.GONE);



        this.setContentDescription(contentDescriptionHelper.getCollapsedTitleContentDescription(titleText, subtitleText));
    }


    /**
     * Sorts the prices and keeps only the options allowed for the app-locale country and for the
     * shipping country from getCountry. It then installs a new adapter with a vertical
     * LinearLayoutManager; calling again replaces the adapter.
     */
    private void setDeliveryOptionsAdapter() {
        List<ShippingPriceForDeliveryOption> sortedList =
                CShippingOptionsUtil.getSortedList(mOrderShippingPrices);

       
        List<ShippingPriceForDeliveryOption> filteredList =
                CShippingOptionsUtil.getShipOptByCountry(sortedList, CommonSettingsPreferences.getAppLocale(this.getContext()).getCountry(), getCountry());

        ShippingOptionsListAdapter optionsListAdapter = new ShippingOptionsListAdapter(filteredList, mEstimatedDeliveryDateList);
        this.mShippingOptionsListView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.mShippingOptionsListView.setAdapter(optionsListAdapter);
    }

    /**
     * Attaches the delivery disclaimer bubble to the header info button and shows the button; the
     * bubble is built once, at inflation.
     */
    private void showInfoButton() {
        DeliveryDisclaimerInfoBubble infoBubbleView = new DeliveryDisclaimerInfoBubble(getContext()).inflateBubble();
        InfoBubbleButton.InfoButtonParameters params = this.mShippingInfoBubble.new InfoButtonParameters(infoBubbleView,
                Gravity.CENTER, 200, 1, true);
        this.mShippingInfoBubble.setInfoBubbleLayout(params);
        this.mShippingInfoBubble.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: the view model is fetched before anything that reads it. The toggle starts
     * with the collapse description because the section opens expanded.
     */
    private void inflateView() {
        View.inflate(this.getContext(), R.layout.sf_shipping_option_container, this);
        this.mCartViewModel = new ViewModelProvider((FragmentActivity) getContext()).get(ShoppingCartViewModel.class);
        this.mShippingOptionsListView = findViewById(R.id.shipping_options_list_view);
        this.mSectionSubTitle = findViewById(R.id.section_subtitle);
        this.mSectionTitle = findViewById(R.id.section_title);
        this.mExpandViewButton = (ImageView) findViewById(R.id.shipping_options_collapse_view_toggle);
        this.mExpandViewButton.setContentDescription(getContext().getString(R.string.accessibility_cart_collapse_button));
        this.mExpandViewButton.setOnClickListener(this.mCollapseOptionsViewListener);
        this.mShippingInfoBubble = findViewById(R.id.shipping_info_i_button);
        this.showInfoButton();
        this.setCustomFonts();
    }

    /**
     * Prefers the cart's shipping address country and falls back to the app locale's country when
     * the address or its country is missing or empty.
     */
    private String getCountry() {
        String countryCode;
        AddressType shippingAddress = mCartViewModel.getAddressType();
        if (shippingAddress != null && !TextUtils.isEmpty(shippingAddress.getCountry())) {
            countryCode = shippingAddress.getCountry();
        } else {
            countryCode = CommonSettingsPreferences.getAppLocale(getContext()).getCountry();
        }

        return countryCode;
    }


    /**
     * Populates the rows; call it once the view model holds the cart. It resets the selected
     * option to the ship bin's current one, which replaces any selection already held in the view
     * model. A missing ship bin is reported as ShoppingCartClearedException, and missing prices
     * leave the list without an adapter.
     */
    public void initDeliveryOptionsViews() {

        ShipBin shipBin = getOrderShipBin();
        if (shipBin == null) {
            ((ShoppingCartActivity) getContext()).handleError(new ShoppingCartClearedException());
            return;
        }
        mCartViewModel.setSelectedShippingOption(shipBin.getDeliveryOption());

        mEstimatedDeliveryDateList = mCartViewModel.getEstimatedDeliveryDateList();
        mOrderShippingPrices = mCartViewModel.getShippingOptions();

        if (mOrderShippingPrices == null) {
            return;
        }

        this.setDeliveryOptionsAdapter();
    }
}
