/*
 * Renders the item-count header of an order detail section. getInstance wraps the parent view and
 * container. setProductQuantityDisplay counts the order's items, writes a plural title and a
 * spoken label built from it, sets the collapsed icon and bolds the title.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.util.CLineItemUtil;
import com.branetec.mobile.library.commons.Util.FontUtils;

public class CProductQuantityDisplayUtil extends AInfoSectionUtil {


    private CProductQuantityDisplayUtil(final AOrderDetailView deliveryMethodView, ViewGroup container) {
        super(deliveryMethodView, container);
    }

    public static CProductQuantityDisplayUtil getInstance(AOrderDetailView deliveryMethodView, ViewGroup container) {
        return new CProductQuantityDisplayUtil(deliveryMethodView, container);
    }

    public void setProductQuantityDisplay(Order order) {


        int totalQuantity = CLineItemUtil.getOrderItemsCount(order);

        ImageView editButton = getIncludeContainer().findViewById(R.id.editDetailIcon);
        TextView sectionTitle = getIncludeContainer().findViewById(R.id.sectionTitle);
        // The count is passed both to pick the plural form and as the format argument, so 1 item
        // and 3 items each use their own form with the number filled in.
        sectionTitle.setText(getIncludeContainer().getContext().getResources().getQuantityString(R.plurals.sf_order_item_quantity, totalQuantity, totalQuantity));
        // The spoken label wraps the title text that was just set, so this line must follow
        // setText.
        sectionTitle.setContentDescription(getIncludeContainer().getContext().getString(R.string.accessibility_cart_quantity_header, sectionTitle.getText()));
        editButton.setImageResource(R.drawable.ic_collapsed_alt);
        FontUtils.setCustomFontBold(sectionTitle);
    }


}
