/*
 * Binds each cart line item to a recycled list row that shows its image, quantity, per-unit price
 * and SKU-based description, and handles the row's quantity controls. The plus and minus buttons
 * change the quantity stored on the item, redraw the label and publish a quantity-changed event
 * with the row position and line item id. remove publishes the same kind of event, flagged as a
 * deletion, before the item leaves the list. A prints item shown outside CPrintsQuantityActivity
 * hides the plus and minus buttons, and a tap on its quantity area opens that activity with the
 * serialized cart order. setDeleteEventListener must run before rows are inflated.
 */
package com.branetec.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.c.al;
import com.branetec.DrawableIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.controller.CSDKLaunchController;
import com.branetec.internal.core.data.COrderCartItemData;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CItemQuantityChangedEvent;
import com.branetec.ui.CPrintsQuantityActivity;

import java.util.List;
import java.util.Locale;

public class CCartItemsArrayAdapter extends ArrayAdapter<COrderCartItemData> {
    static final CLogger sLogger = CLogger.getInstance(CCartItemsArrayAdapter.class.getName());

    /**
     * Floor for the minus button: a quantity of 1 stays 1 when decreased.
     */
    private final static int ITEM_MIN_QUANTITY = 1;

    /**
     * Ceiling for the plus button: at 1000 a press keeps 1000, but the label is still redrawn and
     * the event still published.
     */
    private final static int ITEM_MAX_QUANTITY = 1000;

    /**
     * Locale used to format the unit price as currency.
     */
    private Locale mLocale;

    /**
     * Attached only to rows inflated after it is set, because recycled rows keep the listener they
     * received at inflation.
     */
    private View.OnTouchListener mItemDeleteListener;

    /**
     * Read each time the print-quantity area is tapped, so replacing it through
     * notifyDataSetChanged(Order) changes what later intents carry.
     */
    Order mCartOrder;

    /**
     * Starts the prints-quantity screen for a result and decides which row controls are shown.
     */
    Activity mParentActivity;

    public CCartItemsArrayAdapter(Activity parentActivity, Order order, Locale locale,
            List<COrderCartItemData> cartItems) {
        // The resource id 0 is never used, since getView inflates its own layout. getContext()
        // returns the application context, not the activity.
        super(parentActivity.getApplicationContext(), 0, cartItems);
        this.mLocale = locale;
        this.mCartOrder = order;
        mParentActivity= parentActivity;
    }

    /**
     * recalculates item price
     */
    private String recalculateItemPrice(long lineItemId) {
        // Looks up the unit price by line item id in the shared CSDKLaunchController map. A
        // missing entry becomes 0, so the row shows a zero price instead of failing.
        float itemPrice =
                (CSDKLaunchController.getUnitPrices().get(Long.valueOf(lineItemId)) == null) ? 0
                        : CSDKLaunchController.getUnitPrices().get(Long.valueOf(lineItemId));
        String price = BranetecUtils.formatCurrency(itemPrice, mLocale);
        return price + getContext().getResources().getString(StringIds.sf_order_postfix_each);
    }

    /**
     * updates item quantity when quantity is changed by user
     */
    final void updateCartItemQuantity(int quantity, COrderCartItemData cartItem, TextView textView) {
        // Builds the label as HTML: the default-quantity text followed by the number in bold dark
        // grey. The item's stored quantity is updated on every call, even when it has not changed.
        textView.setText(Html.fromHtml(getContext().getString(StringIds.sf_order_default_quantity)
                + "<b><font color=#353535>" + quantity + "</font></b>"));
        cartItem.setItemQuantity(quantity);
    }

    @Override
    public int getPosition(COrderCartItemData item) {
        return super.getPosition(item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Final so the click listeners created below capture this item. Each bind replaces those
        // listeners, so a recycled row acts on its current item.
        final COrderCartItemData item = this.getItem(position);

        // view holder pattern
        final ViewHolder holder;

        // Child views are looked up only for a new row. A recycled row reuses the ViewHolder kept
        // in its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView =
                    LayoutInflater.from(this.getContext()).inflate(
                            LayoutIds.sf_layout_order_cart_list_item, parent, false);

            convertView.setOnTouchListener(mItemDeleteListener);

            holder.undoDeleteLayout =  (LinearLayout) convertView.findViewById(ViewIds.undoDeleteView);
            holder.printQuantitySelector =  (LinearLayout) convertView.findViewById(ViewIds.printsQuantityBtnHolder);
            holder.imageDownloadIndicator = (ContentLoadingProgressBar) convertView
                    .findViewById(ViewIds.imageLoadingProgress);
            holder.itemQuantity = (TextView) convertView.findViewById(ViewIds.itemPurchaseQuantity);
            holder.itemPrice = (TextView) convertView.findViewById(ViewIds.itemPurchasePrice);
            holder.itemDescription = (TextView) convertView.findViewById(ViewIds.productInfo);
            holder.increaseQuantityBtn =
                    (ImageView) convertView.findViewById(ViewIds.increaseItemQuantityBtn);
            holder.decreaseQuantityBtn =
                    (ImageView) convertView.findViewById(ViewIds.decreaseItemQuantityBtn);
            holder.editPrintsQuantityBtn = (ImageView) convertView.findViewById(ViewIds.editQuantityBtn);
            holder.productPreviewImg = (ImageView) convertView.findViewById(ViewIds.productPreview);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 150x150 is the fallback for when the placeholder has no intrinsic size, which Drawable
        // reports as -1.
        int imageDefaultWidth = 150;
        int imageDefaultHeight = 150;

        Drawable srcImg =
                getContext().getResources().getDrawable(DrawableIds.ic_thumbnail_placeholder);
        if(srcImg.getIntrinsicWidth() != -1) {
            imageDefaultWidth = srcImg.getIntrinsicWidth();
        }
        if(srcImg.getIntrinsicHeight() != -1) {
            imageDefaultHeight = srcImg.getIntrinsicHeight();
        }

        // The requested image size is the placeholder size plus 50 per side, or plus 30 for prints
        // items. For example, a 100x100 placeholder gives 150x150, or 130x130 for prints.
        int imageLoadingWidth = imageDefaultWidth + 50;
        int imageLoadingHeight = imageDefaultHeight + 50;

        if (CUiUtils.isPrintsOrder(item.getItemSkuId())) {
            imageLoadingWidth = imageDefaultWidth + 30;
            imageLoadingHeight = imageDefaultHeight + 30;
        }

        // load item image
        holder.imageDownloadIndicator.b();
        al.a(this.getContext())
                .a(item.getImageUri())
                .b(imageLoadingWidth, imageLoadingHeight)
                .d().a(holder.productPreviewImg);
        holder.imageDownloadIndicator.a();

        // Redrawn on every bind because a recycled row may still show the previous item's count.
        updateCartItemQuantity(item.getItemQuantity(), item, holder.itemQuantity);

        // item price
        holder.itemPrice.setText(recalculateItemPrice(item.getLineItemId()));

        holder.itemDescription.setText(CUiUtils.getItemDescriptionFromSKU(item.getItemSkuId()));

        // increases quantity thru button
        holder.increaseQuantityBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reads the quantity stored on the item, not the label, so repeated taps add up.
                // For example, 999 becomes 1000 and a further tap keeps 1000.
                int qty = item.getItemQuantity();
                if (qty < ITEM_MAX_QUANTITY) {
                    qty++;
                }

                sLogger.debug("increase quantity: " + qty);
                updateCartItemQuantity(qty, item, holder.itemQuantity);

                // The final false marks this as a quantity change; remove passes true to mark a
                // deletion.
                CEventManager.publish(getContext(), new CItemQuantityChangedEvent(true, position, item
                        .getLineItemId(), false));
            }

        });

        // decrease quantity thru button
        holder.decreaseQuantityBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, 2 becomes 1, and at 1 the quantity stays 1.
                int qty = item.getItemQuantity();
                if (qty > ITEM_MIN_QUANTITY) {
                    qty--;
                }

                sLogger.debug("decrease quantity: " + qty);
                updateCartItemQuantity(qty, item, holder.itemQuantity);

                CEventManager.publish(getContext(), new CItemQuantityChangedEvent(true, position, item
                        .getLineItemId(), false));
            }
        });

        // Visibility and the print-quantity listener are set on every bind because a recycled row
        // may have been configured for a different kind of item. The non-prints branch resets the
        // buttons and detaches the listener.
        if (mParentActivity instanceof CPrintsQuantityActivity) {
            holder.itemPrice.setVisibility(View.GONE);
            holder.itemDescription.setVisibility(View.GONE);
        } else if (CUiUtils.isPrintsOrder(item.getItemSkuId()) &&
                !(mParentActivity instanceof CPrintsQuantityActivity)) {

            holder.itemPrice.setVisibility(View.VISIBLE);
            holder.increaseQuantityBtn.setVisibility(View.GONE);
            holder.decreaseQuantityBtn.setVisibility(View.GONE);
            holder.itemDescription.setVisibility(View.VISIBLE);
            holder.editPrintsQuantityBtn.setVisibility(View.VISIBLE);
            holder.printQuantitySelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the description, the current order serialized to a string and the
                    // project id. Request code 1006 identifies this request in the result the
                    // activity receives.
                    Intent intent = new Intent(mParentActivity, CPrintsQuantityActivity.class);
                    intent.putExtra("product_description", item.getItemDescription());
                    intent.putExtra("order", CUiUtils.convertOrder2String(mCartOrder));
                    intent.putExtra("projectId", item.getProjectId());
                    mParentActivity.startActivityForResult(intent, 1006);
                    sLogger.debug("opens print quantity screen");
                }
            });

        } else if (!CUiUtils.isPrintsOrder(item.getItemSkuId())) {
            holder.itemPrice.setVisibility(View.VISIBLE);
            holder.itemDescription.setVisibility(View.VISIBLE);
            holder.increaseQuantityBtn.setVisibility(View.VISIBLE);
            holder.decreaseQuantityBtn.setVisibility(View.VISIBLE);
            holder.editPrintsQuantityBtn.setVisibility(View.GONE);
            holder.printQuantitySelector.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * view holder for cart list item
     */
    static class ViewHolder {
        ContentLoadingProgressBar imageDownloadIndicator;
        TextView itemQuantity;
        TextView itemPrice;
        TextView itemDescription;
        ImageView productPreviewImg;
        ImageView increaseQuantityBtn;
        ImageView decreaseQuantityBtn;
        ImageView editPrintsQuantityBtn;
        public LinearLayout undoDeleteLayout;
        LinearLayout printQuantitySelector;
    }

    @Override
    public boolean hasStableIds() {
        // Item ids come from ArrayAdapter's getItemId, which returns the position.
        return true;
    }

    public void notifyDataSetChanged(Order order) {
        // Assigned before redrawing, so later taps on the print-quantity area serialize the new
        // order.
        mCartOrder = order;
        super.notifyDataSetChanged();
    }

    @Override
    public void remove(COrderCartItemData removedItem) {
        sLogger.debug("deleted cart item - " + removedItem.getItemDescription());
        sLogger.debug("deleted cart item - " + removedItem.getLineItemId());

        // Published while the item is still in the list so getPosition can find its index. The
        // final true marks the event as a deletion.
        CEventManager.publish(getContext(), new CItemQuantityChangedEvent(true, getPosition(removedItem),
                removedItem.getLineItemId(), true));
        super.remove(removedItem);
    }

    public void setDeleteEventListener(View.OnTouchListener listener) {
        // See mItemDeleteListener: call this before the list renders rows.
        mItemDeleteListener = listener;
    }

}
