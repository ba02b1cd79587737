/*
 * Hosts the card options help bubble. inflateInfoBubbleLayout inflates the bubble content into
 * this view, creates a BuilderHelper, and hands it with the view model to the pricing table
 * inside. A tap anywhere on the content is forwarded to the dismiss button's click handler, so
 * whatever listener is set on that button handles both.
 */
package com.branetec.mobile.library.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.cards.BuilderHelper;
import com.branetec.mobile.library.builder.cards.CardsBuilderViewModel;
import com.branetec.mobile.library.checkout.internal.biz.ShoppingCartDataManager;

public class CardsOptionsInfoBubbleLayout extends LinearLayout {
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

	/**
	 * Returns null until inflateInfoBubbleLayout has run.
	 */
	public ImageButton getDismissBtn() {
		return mDismissBtn;
	}

	public void inflateInfoBubbleLayout(CardsBuilderViewModel viewModel) {
		// Only the one-argument constructor sets mContext, so it is refreshed here for the
		// inflater lookup.
		mContext = getContext();
		BuilderHelper builderHelper = new BuilderHelper(new ShoppingCartDataManager());
		LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the content and returns this view, so the click
		// listener below covers the whole bubble.
		View view = layoutInflater.inflate(R.layout.cards_builder_options_help_bubble, this);
		view.setOnClickListener((v) -> {
			if (mDismissBtn != null)
				mDismissBtn.callOnClick();
		});
		CardsOptionPricingTable optionsPricingTable = view.findViewById(R.id.option_pricing_table);
		mDismissBtn = view.findViewById(R.id.dismissBtn);

		optionsPricingTable.initializePricingTable(builderHelper, viewModel);
	}
}
