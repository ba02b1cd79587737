/*
 * Builds the Cards options help bubble by inflating its layout into this view. It creates a
 * BuilderHelper, then hands the SKU map and view model to the embedded pricing table. A tap
 * anywhere on the bubble is forwarded to the dismiss button's click. Callers get that button
 * through getDismissBtn after inflation, typically to attach their own dismiss handling.
 */
package com.branetec.mobile.builder.ui.info;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.ProductPricingInfo;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;

import java.util.Map;

public class CardsOptionsInfoBubbleLayout extends LinearLayout {

    /**
     * Set only by the one-argument constructor; inflateInfoBubbleLayout refreshes it before use,
     * so every constructor path works.
     */
    private Context mContext;
    private ImageButton mDismissBtn;

    public CardsOptionsInfoBubbleLayout(Context context) {
        super(context);
        mContext = context;
    }

    public CardsOptionsInfoBubbleLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CardsOptionsInfoBubbleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public CardsOptionsInfoBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Inflates the Cards Options info bubble layout using the {@link com.branetec.mobile.builder.ui.info.CardsOptionPricingTable}
     * @param skuVariants mapping of pricing to item SKUs
     * @param viewModel view model holding the commerce options and their pricing
     */
    public void inflateInfoBubbleLayout(Map<SKUInfo, ProductPricingInfo> skuVariants, CardsBuilderViewModel viewModel){
        mContext = getContext();
        // A new helper and a new ShoppingCartDataManager are created on every inflation and used
        // only to set up the table.
        BuilderHelper builderHelper = new BuilderHelper(new ShoppingCartDataManager());
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the inflater attaches to this layout, the returned view is this bubble itself,
        // so the click listener covers the whole bubble.
        View binDenInfoWrapper = inflater.inflate(R.layout.cards_builder_options_help_bubble, this);
        // The lambda reads mDismissBtn when clicked, not when created, so the assignment a few
        // lines later is already visible; the null check covers a layout without that button.
        binDenInfoWrapper.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            if (mDismissBtn != null)
                mDismissBtn.callOnClick();
        });

        CardsOptionPricingTable opt_tbl = binDenInfoWrapper.findViewById(R.id.option_pricing_table);
        mDismissBtn = binDenInfoWrapper.findViewById(R.id.dismissBtn);
        // The table's child views exist only after the inflate above, so this call must come after
        // it.
        opt_tbl.initializePricingTable(skuVariants,builderHelper,viewModel);
    }

    /**
     * Returns null until inflateInfoBubbleLayout has run.
     */
    public ImageButton getDismissBtn(){
       return mDismissBtn;
    }

}
