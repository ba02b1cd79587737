/*
 * Shows a collapsible section that lists the shipping options for the cart's first ship bin, using
 * the cart, prices and delivery estimates held in the activity's shared ShoppingCartViewModel.
 * After construction, initDeliveryOptionsViews must be called to record the bin's current option,
 * read prices and estimates, and attach a RecyclerView adapter; until then the list has no adapter
 * and shows nothing. Each row is a ShippingOptionItem that formats price and delivery days.
 * Tapping an unselected row sends the change through ShoppingCartDataManager on an io thread, and
 * on success stores the option in the view model and rebinds the rows. Collapsing hides the list
 * and puts the chosen option and its estimate into the title and subtitle; expanding restores the
 * fixed strings.
 */
package com.branetec.mobile.checkout.ui.view;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.OrderShippingPrices;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.custom.DarkInfoBubbleButton;
import com.branetec.mobile.builder.ui.custom.InfoBubbleButton;
import com.branetec.mobile.checkout.datamodel.delivery.EstimatedDeliveryDateList;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.checkout.internal.exception.ShoppingCartClearedException;
import com.branetec.mobile.checkout.ui.ShoppingCartActivity;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CShippingOptionsUtil;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.checkout.util.FontUtils;
import com.branetec.mobile.checkout.util.BranetecUtils;
import com.branetec.mobile.commons.logging.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

public class OrderShippingOptionsView extends ConstraintLayout {

    /**
     * Tag passed to Logger.e by the outer view and by the row items.
     */
    private static final String TAG = OrderShippingOptionsView.class.getName();

    /**
     * Starts false, so the first tap on the toggle collapses the section.
     */
    private boolean isCollapsed;
    /**
     * Filled by initDeliveryOptionsViews and null until then; setDeliveryOptionsAdapter relies on
     * it being non-null.
     */
    private OrderShippingPrices mOrderShippingPrices;
    /**
     * Read by the adapter, the rows (through the outer instance) and the collapsed title; null
     * until initDeliveryOptionsViews runs.
     */
    private EstimatedDeliveryDateList mEstimatedDeliveryDateList;
    private TextView mSectionSubTitle;
    private TextView mSectionTitle;
    private ImageView mExpandViewButton;
    private DarkInfoBubbleButton mShippingInfoBubble;
    private RecyclerView mShippingOptionsListView;
    /**
     * Obtained with the activity as owner, so this view and anything else asking the same activity
     * share one instance and its selected-option state.
     */
    private ShoppingCartViewModel mCartViewModel;


    public OrderShippingOptionsView(Context context) {
        super(context);
        inflateView();
    }

    public OrderShippingOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    public OrderShippingOptionsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateView();
    }

    /**
     * Prefers the cart address's country and falls back to the system locale's country when there
     * is no address or its country is null or empty. For example, an address country "CA" gives
     * "CA", and a missing address gives the device locale's country.
     */
    private String getCountry() {
        AddressType addressType = mCartViewModel.getAddressType();
        if (addressType != null && !TextUtils.isEmpty(addressType.getCountry())) {
            return addressType.getCountry();
        }
        return CommonSettingsPreferences.getSystemLocale(getContext()).getCountry();
    }

    /**
     * Order matters: the layout must be inflated before any findViewById, and mShippingInfoBubble
     * must be found before showInfoButton configures it.
     */
    private void inflateView() {
        inflate(getContext(), R.layout.sf_shipping_option_container, this);
        // Casts the context, so construction throws ClassCastException unless the view is created
        // with a FragmentActivity context.
        mCartViewModel = ViewModelProviders.of(((FragmentActivity) getContext())).get(ShoppingCartViewModel.class);
        mShippingOptionsListView = findViewById(R.id.shipping_options_list_view);
        mSectionSubTitle = (TextView) findViewById( R.id.section_subtitle );
        mSectionTitle = (TextView) findViewById( R.id.section_title );
        mExpandViewButton = findViewById(R.id.shipping_options_collapse_view_toggle);
        mExpandViewButton.setOnClickListener(mCollapseOptionsViewListener);
        mShippingInfoBubble =  findViewById( R.id.shipping_info_i_button );
        showInfoButton();
        setCustomFonts();
    }

    /**
     * Used when the section expands; brings back the fixed title strings and the info bubble that
     * the collapsed state hid.
     */
    private void resetSectionTitleOnViewExpanded(){
        mSectionSubTitle.setText( R.string.shipping_options_section_subtitle );

        mSectionTitle.setText( R.string.shipping_options_section_title );

        mShippingInfoBubble.setVisibility(VISIBLE);
    }

    private void setCustomFonts() {
        FontUtils.setCustomFontRegular( mSectionSubTitle );
        FontUtils.setCustomFontBold( mSectionTitle );
    }

    /**
     * Sorts the prices with CShippingOptionsUtil, then filters them by country, passing both the
     * device locale country and the address-based country. Each call creates a new layout manager
     * and adapter, replacing any earlier ones.
     */
    private void setDeliveryOptionsAdapter() {

        List<ShippingPriceForDeliveryOption> sortedList = CShippingOptionsUtil.getSortedList(mOrderShippingPrices);
        sortedList = CShippingOptionsUtil.getShipOptByCountry(sortedList,
                CommonSettingsPreferences.getSystemLocale(getContext()).getCountry(), getCountry());
        ShippingOptionsListAdapter listAdapter = new ShippingOptionsListAdapter(sortedList,
                mEstimatedDeliveryDateList);
        mShippingOptionsListView.setLayoutManager( new LinearLayoutManager( getContext() ) );
        mShippingOptionsListView.setAdapter( listAdapter );
    }

    /**
     * Builds the collapsed summary by appending the tracked option name to a speed prefix and the
     * per-option delivery-days text to an estimate prefix. If there is no ship bin, the error goes
     * to the activity instead, and the old title text stays while the list remains hidden.
     */
    private void setSectionTitleOnViewCollapsed(){
        ShipBin orderShipBin = getOrderShipBin();
        String deliveryOption;
        if(orderShipBin != null){
            deliveryOption = CShippingOptionsUtil.getLocalizedShippingOptions(getContext(), orderShipBin.getDeliveryOption());
            String deliveryDurationValue = CShippingOptionsUtil.getDeliveryDaysPerOption( getContext(), orderShipBin.getDeliveryOption(), mEstimatedDeliveryDateList);

            String locationTitle = getResources().getString(R.string.sf_order_shipping_speed_text);
            String shipOptionName = CShippingOptionsUtil.getDeliveryOptionTracked(getContext(),deliveryOption);

            String optionsText = locationTitle + shipOptionName;

            String estimate = getResources().getString(R.string.sf_mail_order_reference_estimate_delivery_txt);

            String deliveryDurationText = estimate + deliveryDurationValue;
            mSectionTitle.setText( optionsText);

            mSectionSubTitle.setText( deliveryDurationText);

            mShippingInfoBubble.setVisibility(GONE);
        }
        else{
            ((ShoppingCartActivity)getContext()).handleError(new Throwable("ShipBin is null"));
        }
    }

    /**
     * Builds the delivery disclaimer bubble and attaches it to the info button with the given
     * display parameters. The button starts visible and is hidden only while the section is
     * collapsed.
     */
    private void showInfoButton() {
        DeliveryDisclaimerInfoBubble disclaimerInfoBubble = new DeliveryDisclaimerInfoBubble(getContext() ).inflateBubble();
        InfoBubbleButton.InfoButtonParameters params = mShippingInfoBubble.new InfoButtonParameters( disclaimerInfoBubble
                , Gravity.CENTER, 200, 1, true );
        mShippingInfoBubble.setInfoBubbleLayout( params);
        mShippingInfoBubble.setVisibility(VISIBLE);
    }

    /**
     * Returns the cart's first ship bin or null. Any exception from a missing cart, a null list or
     * an empty list is logged and swallowed, so callers only need a null check.
     */
    protected ShipBin getOrderShipBin(){
        ShipBin shipBin = null;
        try{
            shipBin = mCartViewModel.getCart().getShipBinsList().get( 0);
        }
        catch (Exception e){
            Logger.e(TAG, "NO ShipBin found");
        }
        return shipBin;
    }

    /**
     * Public entry point for filling the list. With no ship bin it reports
     * ShoppingCartClearedException and stops before the view model is touched.
     */
    public void initDeliveryOptionsViews() {
        ShoppingCartViewModel viewModel = mCartViewModel;
        ShipBin orderShipBin = getOrderShipBin();
        if(orderShipBin == null){
            ((ShoppingCartActivity)getContext()).handleError(new ShoppingCartClearedException());
            return;
        }
        // Overwrites any earlier selection in the shared view model with the bin's current option,
        // so rows compare against the server-side choice.
        viewModel.setSelectedShippingOption(orderShipBin.getDeliveryOption());
        mEstimatedDeliveryDateList = viewModel.getEstimatedDeliveryDateList();
        mOrderShippingPrices = viewModel.getShippingOptions();
        // Missing prices leave the list without an adapter, but the estimates read on the line
        // above are still kept for the collapsed title.
        if(mOrderShippingPrices == null)
            return;
        setDeliveryOptionsAdapter();
    }

    /**
     * Toggles the state flag, the arrow icon and the list visibility together, then swaps the
     * title text to match the new state.
     */
    private View.OnClickListener mCollapseOptionsViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(isCollapsed) {
                isCollapsed = false;
                mExpandViewButton.setImageResource(R.drawable.ic_expanded_alt);
                mShippingOptionsListView.setVisibility(VISIBLE);
                resetSectionTitleOnViewExpanded();
            }
            else {
                isCollapsed = true;
                mExpandViewButton.setImageResource(R.drawable.ic_collapsed_alt);
                mShippingOptionsListView.setVisibility(GONE);
                setSectionTitleOnViewCollapsed();
            }
        }
    };

    /**
     * Fixed list of options; mIndexOfGetItFasterOption is computed once at construction from the
     * same list and estimates, so it stays consistent with the positions.
     */
    private class ShippingOptionsListAdapter extends RecyclerView.Adapter<OrderShippingOptionsView.ShippingOptionsListAdapter.ShippingOptionsViewHolder> {
        private EstimatedDeliveryDateList mEstimatedDeliveryDateList;
        private List<ShippingPriceForDeliveryOption> mAvailableShipOptions;
        private int mIndexOfGetItFasterOption;

        public ShippingOptionsListAdapter(List<ShippingPriceForDeliveryOption> shipOptions, EstimatedDeliveryDateList estimatedDeliveryDateList) {
            mEstimatedDeliveryDateList = estimatedDeliveryDateList;
            mAvailableShipOptions =  shipOptions;
            mIndexOfGetItFasterOption = CShippingOptionsUtil.getIndexForFastestShipping( shipOptions, estimatedDeliveryDateList);
        }

        private ShippingPriceForDeliveryOption getItem(int pos) {
            return mAvailableShipOptions.get(pos);
        }

        @Override
        public int getItemCount() {
            return mAvailableShipOptions.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ShippingOptionsViewHolder shippingOptionsViewHolder, int index) {
            // Without estimates a row is not bound. A freshly created item then has no inflated
            // layout, and a recycled one keeps its previous content.
            if(mEstimatedDeliveryDateList == null) {
                return;
            }

            // The fastest-shipping flag requires all three conditions: this is the fastest index,
            // the country equals "US" ignoring case, and there are at least two options. For
            // example, with three options, fastest index 1 and country "us", only row 1 is
            // flagged; a single option is never flagged.
            boolean best = ( index == mIndexOfGetItFasterOption ) && getCountry()
                    .equalsIgnoreCase(Locale.US.getCountry()) && ( mAvailableShipOptions.size() > 1 );
            shippingOptionsViewHolder.mShippingItem.init( getItem(index), best  );

        }

        @NonNull
        @Override
        public ShippingOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Creates one bare item per holder; its layout is inflated lazily on the first init
            // call.
            ShippingOptionItem v = new ShippingOptionItem( getContext() );
            return new ShippingOptionsViewHolder( v );
        }

        /** Provides a reference to the views for each data item*/
        private class ShippingOptionsViewHolder extends RecyclerView.ViewHolder {
            ShippingOptionItem mShippingItem;

            public ShippingOptionsViewHolder(@NonNull ShippingOptionItem v) {
                super(v);
                mShippingItem = v;
            }
        }
    }


    /**
     * An inner class, so each row reads the outer view's mCartViewModel,
     * mEstimatedDeliveryDateList and mShippingOptionsListView directly.
     */
    private class ShippingOptionItem extends ConstraintLayout implements View.OnClickListener {
        TextView mOptionDescription;
        CheckBox mSelectOptionCheck;
        ShippingPriceForDeliveryOption mShippingOption;
        TextView mShippingSpeedBest;

        public ShippingOptionItem(Context context) {
            super(context);
        }

        public ShippingOptionItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ShippingOptionItem(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        /**
         * Returns null for any other context, which makes onShippingOptionSelected do nothing.
         */
        private ShoppingCartActivity getParentActivity(){
            if(getContext() instanceof ShoppingCartActivity ){
               return (ShoppingCartActivity)getContext();
            }
            else{
                return null;
            }
        }

        private void init(ShippingPriceForDeliveryOption shippingOption, boolean isShippingSpeedBest) {
            // mOptionDescription is null only before the first bind, so a recycled item does not
            // inflate the layout a second time. The lookups below run on every bind.
            if (mOptionDescription == null) {
                inflate(getContext(),
                        R.layout.sf_shipping_option_lineitem, this );
            }
            mOptionDescription = findViewById(R.id.delivery_date_and_price);
            mShippingSpeedBest = findViewById(R.id.shipping_speed_flag);
            mSelectOptionCheck = findViewById(R.id.select_shipping_option);
            // Once the box becomes checked it is disabled, so the user cannot uncheck the selected
            // row.
            mSelectOptionCheck.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> {
                if(isChecked){
                    mSelectOptionCheck.setEnabled(false);
                }
            });
            mSelectOptionCheck.setOnClickListener(this);

            mOptionDescription.setOnClickListener(this);

            mShippingOption = shippingOption;

            setDeliveryOptionDescription( isShippingSpeedBest );

            // Enabled is set before checked. An unselected row is re-enabled and unchecked, and a
            // selected row is disabled and checked; the listener also disables the box when it
            // becomes checked.
            boolean selected = isDeliveryOptionSelected();
            mSelectOptionCheck.setEnabled(!selected);
            mSelectOptionCheck.setChecked(selected);

            setOnClickListener(this);

            setCustomFont();
        }

        /**
         * Compares case-insensitively against the view model's selected option, or against the
         * ship bin's option when none is stored. For example, a stored "STANDARD" matches a row
         * option "standard". Any exception, such as a null bin or a null option, counts as not
         * selected.
         */
        private boolean isDeliveryOptionSelected(){
            try{
                if(TextUtils.isEmpty(mCartViewModel.getSelectedShippingOption())){
                    return getOrderShipBin().getDeliveryOption().equalsIgnoreCase( mShippingOption.getDeliveryOption());
                }
                else{
                    return mShippingOption.getDeliveryOption().equalsIgnoreCase( mCartViewModel.getSelectedShippingOption());
                }
            }
            catch (Exception e){
                Logger.e(TAG, "failed to retrieve shipBin");
            }
            return false;
        }

        /**
         * Shows progress, then runs the update on Schedulers.io and handles the result on the main
         * thread. The subscription is added to the activity's disposables.
         */
        private void onShippingOptionSelected(ShippingPriceForDeliveryOption showShippingPrice){
            ShoppingCartActivity parentActivity = getParentActivity();
            if(parentActivity == null){
                return;
            }
            final ShoppingCartDataManager shoppingCartDataManager = new ShoppingCartDataManager();
            parentActivity.showProgress();
            parentActivity.getDisposables().add( shoppingCartDataManager.getOrderAndUpdateShippingOption(getContext(), mCartViewModel.getCart().get_id(), showShippingPrice.getDeliveryOption())
                    .subscribeOn( Schedulers.io() )
                    .observeOn( AndroidSchedulers.mainThread() )
                    .subscribeWith( ( new DisposableCompletableObserver() {
                        @Override
                        public void onComplete() {
                            // On success the new option is stored before notifyDataSetChanged, so
                            // each rebound row's isDeliveryOptionSelected sees it and only that
                            // row stays checked.
                            parentActivity.dismiss();
                            mCartViewModel.setSelectedShippingOption( showShippingPrice.getDeliveryOption() );
                            mShippingOptionsListView.getAdapter().notifyDataSetChanged();

                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures go to the activity's data-error handler with a fixed
                            // message.
                            parentActivity.handleDataError(e, "Error selecting shipping option");
                        }
                    } )
            ));
        }

        private void setCustomFont() {
            FontUtils.setCustomFontRegular( mOptionDescription );
            FontUtils.setCustomFontRegular( mShippingSpeedBest );
        }

        /**
         * The row, its description and its checkbox all route here. Taps on the already selected
         * option do nothing; otherwise the box is checked at once, which disables it, before the
         * update request is sent.
         */
        @Override
        public void onClick(View v) {
            if(!isDeliveryOptionSelected()) {
                mSelectOptionCheck.setChecked(true);
                onShippingOptionSelected(mShippingOption);
            }
        }

        /**
         * Uses the localized option name, appending a suffix string unless the name equals the
         * economy type, formats the price with the device locale, and fills the
         * shipping_options_properties pattern with days, price and name in that order, rendered as
         * HTML.
         */
        protected void setDeliveryOptionDescription( boolean isBest ) {
            String deliveryDurationValue;
            String shipOptionBin = mShippingOption.getDeliveryOption();
            String regionLocation = CShippingOptionsUtil.getLocalizedShippingOptions(getContext(), shipOptionBin );
            String subTotal = BranetecUtils.formatCurrency( (mShippingOption.getShippingPrice()).floatValue(),
                    CommonSettingsPreferences.getSystemLocale( getContext() )
            );
            String shipOptionName;
            if( !regionLocation.equalsIgnoreCase( getResources().getString( R.string.sf_order_shipping_option_economy_type) )){
                shipOptionName = regionLocation + getResources().getString( R.string.sf_order_shipping_opt_no_colon);
            }
            else {
                shipOptionName = regionLocation;
            }
            deliveryDurationValue = CShippingOptionsUtil.getDeliveryDaysPerOption(getContext(), shipOptionBin, mEstimatedDeliveryDateList);

            String description = String.format( getResources().getString( R.string.shipping_options_properties )
                    , deliveryDurationValue, subTotal, shipOptionName);
            mOptionDescription.setText( Html.fromHtml( description ) );

            // The flag is only ever made visible here. Whether it is hidden otherwise depends on
            // the layout's default.
            if(isBest) {
                mShippingSpeedBest.setVisibility(View.VISIBLE);
            }
        }
    }

}
