/*
 * Fills an order section header with a pluralized item count and a collapsed icon. The count comes
 * from the Order, and the views are looked up in the container passed to setProductQuantityDisplay
 * rather than in the base class's include container.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.util.CLineItemUtil;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;

public class CProductQuantityDisplayUtil extends AInfoSectionUtil {
    private static CLogger sLogger = CLogger.getInstance(CProductQuantityDisplayUtil.class.getName());

    private CProductQuantityDisplayUtil(AOrderDetailView view, ViewGroup container) {
        super(view, container);
    }

    public static CProductQuantityDisplayUtil getInstance(AOrderDetailView view, ViewGroup container) {
        return new CProductQuantityDisplayUtil(view, container);
    }

    public void setProductQuantityDisplay(Resources resources, ViewGroup container, Order cart) {
        int itemQuantity = CLineItemUtil.getOrderItemsCount(cart);

        ImageView mEditNumberIcon = (ImageView) container.findViewById(R.id.editDetailIcon);
        TextView mTxtSectionTitle = (TextView) container.findViewById(R.id.sectionTitle);

        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so 1 yields the singular form and 3 the plural one.
        mTxtSectionTitle.setText(resources.getQuantityString(R.plurals.sf_order_item_quantity, itemQuantity,
                itemQuantity));
        mEditNumberIcon.setImageResource(R.drawable.ic_collapsed_alt);

        FontUtils.setCustomFontBold(mTxtSectionTitle);
    }

}
