/*
 * Fills the product section of an order screen with an item-count title, a comma-joined item
 * description and an edit icon. It also decides from a resource list of SKUs whether the quantity
 * dialog may be used. The P2R order is read when the customer has one, otherwise the mail order.
 * Whether prices are shown as for retail pickup comes from the static isP2RViewSelected flag,
 * which the constructor and setProductQuantityDisplay set from the order view type before the
 * description is built.
 */
package com.branetec.ui.utils;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.ArrayIds;
import com.branetec.DrawableIds;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ViewIds;
import com.branetec.PluralIds;
import com.branetec.StringIds;
import com.branetec.ui.view.AOrderDetailView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.CUiUtils.ItemDescPrice;

public class CProductQuantityDisplayUtil extends AInfoSectionUtil
{
    private CProductQuantityDisplayUtil(AOrderDetailView view, ViewGroup viewGroup)
    {
        super(view, viewGroup);
        // isP2RViewSelected is static, so each new instance overwrites the value seen by all
        // instances. setProductQuantityDisplay sets it again for the view it fills.
        isP2RViewSelected = (getParentView() instanceof CRetailPickupOrderView) ? true : false;
    }
    
    /**
     * Every call returns a new instance.
     */
    public static CProductQuantityDisplayUtil getInstance(AOrderDetailView view, ViewGroup viewGroup)
    {
        return new CProductQuantityDisplayUtil(view, viewGroup);
    }
    
    /**
     * Compares the SKU of the item returned by CUiUtils.getSingleItem(order, 0, 0) against the
     * enable_quantity string array. The result is true only on an exact match, so a null SKU gives
     * false.
     */
    public boolean enableQuantityDialog(Resources resources, Order order)
    {
        boolean enableQuantityMenu = false;
        String skuId = CUiUtils.getSingleItem(order , 0, 0).getSkuId();
        
        String skuIdList[] = resources.getStringArray(ArrayIds.enable_quantity);
        if (skuIdList != null)
        {
            for (String val : skuIdList)
            {
                if (val.equals(skuId))
                {
                    enableQuantityMenu = true;
                    break;
                }
            }
        }
        
        return enableQuantityMenu;
    }
    
    public void setProductQuantityDisplay(Resources resources, ViewGroup includeRegion, CBranetecCustomer consumer, boolean enableProductEdit)
    {
        // Set here, before createItemDescription reads it, so that the description matches this
        // instance's view.
        isP2RViewSelected = (getParentView() instanceof CRetailPickupOrderView) ? true : false;
        
        // The count of line items in the listed order (P2R order if present, else mail order) selects
        // the plural form and fills it in, e.g. 3 items gives the "other" form with 3.
        int quantity = CUiUtils.extractLineItemList((consumer.isP2ROrder() == true) ? consumer.getP2ROrder() : consumer.getMailOrder()).size();
        
        ImageView productIcon = (ImageView)includeRegion.findViewById(ViewIds.editDetailIcon);
        TextView includeTitleView = (TextView)includeRegion.findViewById(ViewIds.sectionTitle);
        TextView includeDescView = (TextView)includeRegion.findViewById(ViewIds.sectionDescription);
        
        includeTitleView.setText(resources.getQuantityString(PluralIds.sf_order_item_quantity, quantity, quantity));
        includeDescView.setText(createItemDescription(consumer, resources));
        
        // The icon is removed from the layout, not just hidden, when editing is off or the screen
        // is a retail pickup view.
        if (!(enableProductEdit) || (isP2RViewSelected == true))
        {
            productIcon.setVisibility(View.GONE);
        }
        else
        {
            productIcon.setImageResource(DrawableIds.ic_edit_alt);
            productIcon.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Uses the P2R order when the customer has one, otherwise the mail order. Items are joined
     * with ", ". Pricing depends on isP2RViewSelected as set for the instance being displayed.
     */
    private static String createItemDescription (CBranetecCustomer consumer, Resources resources)
    {
        Order order;
        StringBuffer descBufer = new StringBuffer();
        
        if (consumer.isP2ROrder() == true)
        {
            order = consumer.getP2ROrder();
        }
        else
        {
            order = consumer.getMailOrder();
        }
        
        sLogger.debug("isP2RViewSelected: " + isP2RViewSelected);
        
        // Each entry gives a description and a price string, with prices formatted for the
        // customer's locale.
        for ( ItemDescPrice itemDescPrice : CUiUtils.getDescriptionAndPrice(order, consumer.getUserLocale(), isP2RViewSelected, false))
        {
            // A separator goes before every item except the first, e.g. two items give "A, B".
            if (descBufer.length() > 0)
            {
                descBufer.append(", ");
            }

            String itemDescription = itemDescPrice.getItemDescription();
            String itemPrice = itemDescPrice.getItemPrice();
            
            // A priced item reads as the description, the "at" text, the price and the "each"
            // text; an empty price shows the description alone. The price must not be null.
            if (!itemPrice.equals(""))
            {
                descBufer.append(itemDescription +
                                 resources.getString(StringIds.sf_order_item_quantity_at) +
                                 itemPrice +
                                 resources.getString(StringIds.sf_order_postfix_each));
            }
            else
            {
                descBufer.append(itemDescription);
            }
        }

        return descBufer.toString();
    }

    /**
     * Shared by all instances and read by the static createItemDescription.
     */
    private static boolean isP2RViewSelected;
    private static CLogger sLogger = CLogger.getInstance(CProductQuantityDisplayUtil.class.getName());
}
