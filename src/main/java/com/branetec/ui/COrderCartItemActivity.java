/*
 * Shows the line items of an order passed in as JSON, lets the user change quantities or swipe
 * items away, and hands the edited order back as JSON. onCreate parses the order into mOrderCart
 * and mLineItemsList, builds one COrderCartItemData per line item for the adapter, and wires the
 * submit button. While the activity is resumed, quantity-change events from the adapter drive the
 * submit button, the title count and the removal of deleted line items. Returning from the prints
 * screen replaces the order and syncs cart quantities by line item id. Submitting copies cart
 * quantities back into line items by project id before finishing.
 */
package com.branetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.LayoutIds;
import com.branetec.PluralIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.checkout.SFException;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.core.data.COrderCartItemData;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CItemQuantityChangedEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.product.SFProject;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.ui.view.CSwipeToDeleteListener;
import com.branetec.util.CCartItemsArrayAdapter;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.CUserAssetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * COrderCartItemActivity introduces user with the list of items in order, the user must
 * number of items per product, user is also able to add complimentary prints
 * to the order
 * 
 * @see CCartItemsArrayAdapter
 * 
 */
public class COrderCartItemActivity extends ABaseActivity
{
  /**
   * Result-extra key read in onActivityResult for the id of a removed line item; it is only acted
   * on when the cart_is_empty extra is also true.
   */
  public static final String DELETED_LINE_ITEM = "deletedLineItem";
  /**
   * Request code matched in onActivityResult; results for any other request code only reach super.
   */
  public static final int PRINTS_ORDER_QUANTITY = 1006;
  static final CLogger sLogger = CLogger.getInstance(COrderCartItemActivity.class.getName());

  private ListView mOrderItemListView;
  CCartItemsArrayAdapter mOrderItemViewAdapter;
  Order mOrderCart;
  List<LineItem> mLineItemsList;
  /**
   * Static, so the ids outlive this activity instance and are shared by every instance in the
   * process; nothing shown here clears them.
   */
  static ArrayList<Long> mDeletedLineItemId = new ArrayList<Long>();
  LinearLayout mDoneBtnLayout;
  private List<COrderCartItemData> mCartItemsList;
  private Button mSubmitButton;
  View mEmptyCartView;
  private TextView mUserHintTxt;

  // updated the item qty, enable the "DONE" button
  private IEventListener<CItemQuantityChangedEvent> mQuantityChangedEvent = new IEventListener<CItemQuantityChangedEvent>()
  {
    @Override
    public void onEvent(CItemQuantityChangedEvent event)
    {
      // Emptiness is judged by the adapter's count, not by mLineItemsList; at zero the placeholder
      // is shown and the title is set for a count of 0.
      if (mOrderItemViewAdapter.getCount() == 0)
      {
        mEmptyCartView.setVisibility(View.VISIBLE);
        setActionBarTitle(0);
      }
      else
      {
        enableSubmitButton();
        sLogger.debug("is submit button visible: " + mDoneBtnLayout.isShown());

        // when the user deletes an item from the order item list, also delete
        // it from the lineItemsList
        if (event.getDeletedFlag())
        {
          sLogger.debug("received event to delete item : " + event.getLineItemId());
          // The id is recorded before deleteLineItem runs, because that method filters
          // mLineItemsList against the whole accumulated id list.
          mDeletedLineItemId.add(event.getLineItemId());
          deleteLineItem();
          setActionBarTitle(mLineItemsList.size());
        }
      }
    }
  };

  // start track qty
  boolean mSwiping = false;
  boolean mItemPressed = false;

  /**
   * Drops every line item whose id appears in mDeletedLineItemId, then stores the trimmed list as
   * the first ship bin's line items so the serialized order no longer carries them.
   */
  final void deleteLineItem()
  {
    // remove the line item from the list? or set qty to 0?
    sLogger.debug("starting deleteLineItem - mLineItemList size: " + mLineItemsList.size());
    for (int i = 0; i < mLineItemsList.size(); i++)
    {
      LineItem curLineitem = mLineItemsList.get(i);
      sLogger.debug("deleteLineItem - deleted lineItem: " + curLineitem.getLineItemId()
          + " is in the lineItemList: " + mDeletedLineItemId.contains(curLineitem.getLineItemId()));
      if (mDeletedLineItemId.contains(curLineitem.getLineItemId()))
      {
        mLineItemsList.remove(i);
      }
    }
    ((ShipBin) mOrderCart.getShipBinsList().get(0)).setLineItemsList(mLineItemsList);
    sLogger.debug("order after lineItem deleted: " + CUiUtils.convertOrder2String(mOrderCart));
  }

  /**
   * Called whenever quantities change or prints are added, swapping the hint text for the submit
   * layout.
   */
  final void enableSubmitButton()
  {
    mDoneBtnLayout.setVisibility(View.VISIBLE);
    mUserHintTxt.setVisibility(View.GONE);
  }

  // end track qty

  private COrderCartItemData fromLineItem(LineItem lineItem)
  {
    String skuId = lineItem.getSkuId();
    // The unit price is derived from the line total; for example, a product total of 12 with
    // quantity 3 gives a price of 4.
    float price = lineItem.getProductTotal() / lineItem.getQuantity();
    String projectId = lineItem.getProjectId();
    String title = CUiUtils.getItemDescriptionFromSKU(skuId);

    COrderCartItemData itemData = new COrderCartItemData(title, projectId, skuId, price);
    itemData.setItemQuantity(lineItem.getQuantity());
    // The preview image is resolved by matching the line item's project id against the cart
    // manager's projects.
    itemData.setImageUri(this.getPreviewImageUri(projectId, skuId));
    itemData.setLineItemId(lineItem.getLineItemId());
    return itemData;
  }

  /**
   * Builds the adapter's rows from mLineItemsList, one per line item in the same order, so
   * mLineItemsList must be set before this is called.
   */
  private List<COrderCartItemData> getItemDataList(Order order, boolean cartIsEmpty)
  {
    List<COrderCartItemData> items = new ArrayList<COrderCartItemData>();
    // - using mLineItemsList
    for (int i = 0; i < mLineItemsList.size(); i++)
    {
      COrderCartItemData curItem = fromLineItem(mLineItemsList.get(i));
      items.add(curItem);
      sLogger.debug("adding lineItems to list, id: " + mLineItemsList.get(i).getLineItemId());
    }
    return items;
  }

  /**
   * Returns null when no project has a matching id; a project whose first image gives no usable
   * URI falls back to the product image for the SKU.
   */
  private Uri getPreviewImageUri(String itemId, String skuId)
  {
    sLogger.debug("project id parameter: " + itemId);
    Uri uri = null;
    List<SFProject> allProjects = CCartManager.getBranetecProjects();
    for (SFProject project : allProjects)
    {
      // The loop does not stop at a match, so if several projects share the id, the last one
      // decides the URI.
      if (project.getProject().get_id().equals(itemId))
      {
        SFProjectImage image = (SFProjectImage) project.getImages().get(0);
        String userAssetReference = image.getAssetReference();
        if (userAssetReference != null)
        {
          // When an asset reference exists, a thumbnailer URL is built for it with a size argument
          // of 100.
          uri = Uri.parse(CUserAssetUtils.makeThumbnailUrl(getSession().getThumbnailerEndpoint(),
              userAssetReference, 100));
        }
        else
        {
          uri = null;
          // Without an asset reference, the image's own URI is used only when it has no thumbnail
          // URI; otherwise uri stays null and the product image below is used.
          if (image.getThumbnailUri() == null)
          {
            uri = image.getImageUri();
          }
        }
        if (uri == null)
        {
          uri = project.getProductImage(skuId);
        }
      }
    }
    return uri;
  }


  /**
   * The count both selects the plural form and fills the format argument; for example, 3 picks the
   * "other" form with 3 inserted.
   */
  final void setActionBarTitle(int number)
  {
    sLogger.debug("remaining quantity: " + number);
    String title = getResources().getQuantityString(PluralIds.sf_order_item_quantity, number,
        number);
    this.getSupportActionBar().a(title);
  }

  /**
   * Copies quantities from the updated order's first ship bin into the matching cart rows,
   * matching by line item id; rows with no match keep their quantity.
   */
  private void updateListItemQuantity(Order updatedOrder)
  {
    List<Long> cartLineItemIds = new ArrayList<Long>();
    List<Long> lineItemIds = new ArrayList<Long>();
    // update current order item list for corresponding print quantities
    List<LineItem> lineItems = ((ShipBin) updatedOrder.getShipBinsList().get(0)).getLineItemsList();
    for (int i = 0; i < mCartItemsList.size(); i++)
    {
      COrderCartItemData currentItem = mCartItemsList.get(i);
      cartLineItemIds.add(currentItem.getLineItemId());
      // update item quantity, add in prints
      for (int j = 0; j < lineItems.size(); j++)
      {
        LineItem currLineItem = lineItems.get(j);
        lineItemIds.add(currLineItem.getLineItemId());
        if (currentItem.getLineItemId().equals(currLineItem.getLineItemId()))
        {
          currentItem.setItemQuantity(currLineItem.getQuantity());
        }
      }
    }
    for (int k = 0; k < lineItemIds.size(); k++)
    {
      // delete the current list item and items in order cart
      if (!cartLineItemIds.contains(lineItemIds.get(k)))
      {
        // this event should never be triggered
        // refresh the list activity
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the prints-quantity request is handled, and only when a result intent came back; a null
    // data leaves the current state untouched.
    if (requestCode == PRINTS_ORDER_QUANTITY)
    {
      if (data != null)
      {
        // if pro-order is added, increment quantities, add to listview
        enableSubmitButton();
        mUserHintTxt.setVisibility(View.GONE);
        String updatedOrderJSON = data.getStringExtra("order");
        sLogger.debug("updated prints quantity, order: " + updatedOrderJSON);
        // The returned order replaces the current one, and the line items are re-extracted so
        // later deletes and the submit act on the new order.
        mOrderCart = CUiUtils.convertString2Order(updatedOrderJSON);
        mLineItemsList = CUiUtils.extractLineItemList(mOrderCart);
        updateListItemQuantity(mOrderCart);
        // Both notifications are sent: one hands the adapter the new order, and the other
        // refreshes the rows from mCartItemsList.
        mOrderItemViewAdapter.notifyDataSetChanged(mOrderCart);
        mOrderItemViewAdapter.notifyDataSetChanged();

        // if all items are complimentary, and is now being deleted, also
        // delete from current list and notify adapter
        boolean cartIsEmpty = data.getBooleanExtra("cart_is_empty", false);

        // A removed item is taken out of the list only when the called screen also reports the
        // cart empty; the default of 0 is never used because hasExtra is checked first.
        if (cartIsEmpty && data.hasExtra(DELETED_LINE_ITEM))
        {
          long lineItemId = data.getLongExtra(DELETED_LINE_ITEM, 0);

          for (COrderCartItemData curLineItem : mCartItemsList)
          {
            if (curLineItem.getLineItemId().longValue() == lineItemId)
            {
              mCartItemsList.remove(curLineItem);
              mOrderItemViewAdapter.notifyDataSetChanged();
              // Returning right after the removal keeps the for-each loop from advancing over a
              // list it has just changed, which would throw ConcurrentModificationException.
              return;
            }
          }
        }
      }
    }
  }

  // if user attempts to exit the cart view when there are no items inside cart,
  // clear cart
  @Override
  public void onBackPressed()
  {
    // With an empty cart, the server cart is cleared and the SDK is exited with cart_is_empty set;
    // with items present, only the default back handling runs.
    if (mOrderItemViewAdapter.getCount() == 0)
    {
      // Clearing runs on a separate thread and is not awaited, so the result intent below is built
      // from mOrderCart as it is at that moment.
      new Thread(new Runnable()
      {

        @Override
        public void run()
        {
          try
          {
            mOrderCart = CCartManager.clearCart(getSession());
          }
          catch (SFException e)
          {
            sLogger.error("clear cart failed: " + e.getStackTrace());
          }
        }
      }).start();

      final Intent resultIntent = new Intent();
      resultIntent.putExtra("order", CUiUtils.convertOrder2String(mOrderCart));
      resultIntent.putExtra("cart_is_empty", true);
      sLogger.debug("back button pressed - exiting SDK");
      this.setResult(Activity.RESULT_OK, resultIntent);
      this.finish();
    }
    super.onBackPressed();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(LayoutIds.sf_activity_order_cart_list);
    mEmptyCartView = (View) findViewById(ViewIds.emptyCartPlaceHolder);
    mUserHintTxt = (TextView) findViewById(ViewIds.usrHintTxt);
    mUserHintTxt.setVisibility(View.VISIBLE);
    // set up orderItemView adapter

    String orderJSON = getIntent().getStringExtra("order");
    // The order JSON from the starting intent is parsed here, and mLineItemsList must be filled
    // before the title and the cart rows are built from it.
    mOrderCart = CUiUtils.convertOrder2Json(orderJSON);
    mLineItemsList = CUiUtils.extractLineItemList(mOrderCart);
    // place the set title here
    setActionBarTitle(mLineItemsList.size());
    this.getSupportActionBar().c(true);

    mOrderItemListView = (ListView) findViewById(ViewIds.itemListView);

    // If cart is empty, only the Add Prints button should be enabled? Figure
    // this out later.
    mDoneBtnLayout = (LinearLayout) findViewById(ViewIds.submitOrderBtn);
    // The submit button is looked up inside the done layout, whose visibility enableSubmitButton
    // controls.
    mSubmitButton = (Button) mDoneBtnLayout.findViewById(ViewIds.submitOrder);
    mSubmitButton.setText(StringIds.sf_cart_item_submit);
    mSubmitButton.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // update the order object on done
        // deleted items during edits of order will not be submitted and intent
        // ends
        updateLinetItemQuantity();
        // updateLinetItemQuantity has already run at this point, so the serialized order carries
        // the edited quantities.
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("order", CUiUtils.convertOrder2String(mOrderCart));
        sLogger.debug("updated order: " + CUiUtils.convertOrder2String(mOrderCart));
        COrderCartItemActivity.this.setResult(Activity.RESULT_OK, resultIntent);
        COrderCartItemActivity.this.finish();
      }
    });

    // The cart rows are built after mLineItemsList is set and before the adapter, which shares
    // this same list instance with onActivityResult.
    mCartItemsList = getItemDataList(mOrderCart, true);

    mOrderItemViewAdapter =
        new CCartItemsArrayAdapter(this, mOrderCart, getSession().getAppCredentials().getLocale(),
            mCartItemsList);
    // set the necessary adapter for prints
    CSwipeToDeleteListener deleteListener =
        new CSwipeToDeleteListener(mOrderItemListView, mOrderItemViewAdapter);
    // The swipe listener is tied to both the list view and the adapter, and it is given to the
    // adapter before the adapter is attached to the list.
    mOrderItemViewAdapter.setDeleteEventListener(deleteListener);
    mOrderItemListView.setAdapter(mOrderItemViewAdapter);
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Unsubscribing on pause means quantity events are only handled while the activity is in the
    // foreground.
    CEventManager.unsubscribe(getApplicationContext(), CItemQuantityChangedEvent.class,
        mQuantityChangedEvent);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Subscription is renewed on every resume to pair with the unsubscribe in onPause.
    CEventManager.subscribe(getApplicationContext(), CItemQuantityChangedEvent.class,
        mQuantityChangedEvent);
  }

  /**
   * Matches by project id rather than line item id, so when two cart rows share a project, the
   * later row's quantity wins for every line item of that project.
   */
  protected void updateLinetItemQuantity()
  {
    for (int i = 0; i < mLineItemsList.size(); i++)
    {
      LineItem current = mLineItemsList.get(i);
      for (int j = 0; j < mCartItemsList.size(); j++)
      {
        COrderCartItemData currCartItem = mCartItemsList.get(j);
        if (current.getProjectId().equals(currCartItem.getProjectId()))
        {
          current.setQuantity(currCartItem.getItemQuantity());
        }
      }
    }
  }
}
