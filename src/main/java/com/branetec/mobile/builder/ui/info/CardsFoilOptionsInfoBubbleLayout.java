/*
 * Shows a dismissible hint about foil options, but only when the square and rounded foil-cardstock
 * SKUs in the given list have equal prices. The layout is inflated into this view only in that
 * case. Otherwise, or on any exception, nothing is inflated and getDismissBtn returns null, so
 * callers must check it.
 */
package com.branetec.mobile.builder.ui.info;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.i0;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.cards.BuilderHelper;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;
import com.branetec.mobile.commons.Util.FontUtils;

import java.util.List;

public class CardsFoilOptionsInfoBubbleLayout extends LinearLayout {

  private ImageButton mDismissBtn;
  private TextView mTextMsg;

  public CardsFoilOptionsInfoBubbleLayout(Context context) {
    super(context);
  }

  public CardsFoilOptionsInfoBubbleLayout(Context context,
      @i0 AttributeSet attrs) {
    super(context, attrs);
  }

  public CardsFoilOptionsInfoBubbleLayout(Context context,
      @i0 AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public ImageButton getDismissBtn() {
    return mDismissBtn;
  }

  /**
   * If either lookup returns null, the price comparison throws and the catch leaves this view
   * empty.
   */
  public void inflateInfoBubbleLayout(List<SKUInfo> skuList) {
    try {
      new BuilderHelper(new ShoppingCartDataManager());
      SKUInfo squareSkuInfo = BuilderHelper.getSkuInfoByDieCutAndWeight("square", "stationeryCardstockFoil", skuList);
      SKUInfo roundedSkuInfo = BuilderHelper.getSkuInfoByDieCutAndWeight("rounded", "stationeryCardstockFoil", skuList);
      // The bubble is only shown when both die cuts cost the same
      if(!squareSkuInfo.getAttributes().getPrice().equals(roundedSkuInfo.getAttributes().getPrice())) {
        return;
      }
      LayoutInflater inflater = (LayoutInflater) getContext()
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      View view = inflater.inflate(R.layout.cards_builder_foil_options_help_bubble, this);
      mDismissBtn = view.findViewById(R.id.dismissBtn);
      mTextMsg = view.findViewById(R.id.foil_option_help_text);
      mTextMsg.setTypeface(FontUtils.getBranetecFont(getContext()));
      // Fills the rounded SKU's die-cut name into the message; with equal prices, the name stands
      // for both options.
      mTextMsg.setText(getResources().getString(R.string.cards_builder_foil_option_text, roundedSkuInfo.getAttributes().getDieCutName()));
    } catch(Exception ex){
      ex.printStackTrace();
    }
  }
}
