/*
 * Lets the user change or remove individual prints of one project before the order is resubmitted.
 * onCreate reads the serialized order and project id from the intent, finds the matching line item
 * and cached project, and builds one list row per surface. QuantityChangedListener edits that row
 * list as the user works, and the submit button writes rows back into the project's surfaces and
 * the line item's quantity before starting an asynchronous project update. ProjectUpdateListener
 * then returns the updated order to the caller. Both listeners are subscribed only between
 * onResume and onPause, and reach into this activity's package-visible fields.
 */
package com.branetec.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Surface;
import com.branetec.android.generated.v2.bean.SurfaceCategory;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.core.data.COrderCartItemData;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CItemQuantityChangedEvent;
import com.branetec.internal.event.CProjectUpdatedEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.LayoutIds;
import com.branetec.PluralIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.product.SFProject;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.ui.view.CSwipeToDeleteListener;
import com.branetec.util.CCartItemsArrayAdapter;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;
import com.branetec.util.CUserAssetUtils;

import java.util.ArrayList;
import java.util.List;

public class CPrintsQuantityActivity extends ABaseActivity {
  
  /**
   * Package-visible so the two listener classes can log under this activity's name.
   */
  static final CLogger sLogger =
      CLogger.getInstance( CPrintsQuantityActivity.class.getName() );
  /**
   * One row per project surface, built by getItemDataList. Quantity edits land here first and
   * reach the project only on submit.
   */
  private List<COrderCartItemData> mCartItemDataList;
  CCartItemsArrayAdapter mOrderItemViewAdapter;
  View mEmptyCartView;
  private String mCartItemDescription;
  /**
   * Unit price derived in onCreate from the line item's product total divided by its quantity,
   * shared by every row.
   */
  private float mCartItemPrice;
  boolean mIsDeleteItem;
  /**
   * Adapter positions of rows the user swiped away, appended by QuantityChangedListener and
   * consumed by removeLineItem.
   */
  List<Integer> mDeletedItemList = new ArrayList<Integer>();
  private List<COrderCartItemData> mDeletedItemHolder = new ArrayList<COrderCartItemData>();
  Order mCartOrder;
  private String mProjectId;
  /**
   * The line item in mCartOrder whose project id equals mProjectId. updateItemQuantity overwrites
   * its quantity with the sum of surface quantities.
   */
  LineItem mShipBinLineItem;
  SFProject mBranetecProject;
  private Project mSelectedProject;
  private ListView mOrderItemListView;
  private TextView mEditPrintsQuantity;
  
  LinearLayout mDoneBtnLayout;
  private Button mSubmitButton;
  private TextView mUserHintTxt;
  
  
  /**
   * Subscribed in onResume and unsubscribed in onPause, so neither listener runs while the
   * activity is in the background.
   */
  private IEventListener<CItemQuantityChangedEvent> mQuantityChangedEvent = new QuantityChangedListener(this);
  private IEventListener<CProjectUpdatedEvent> mProjectUpdateHandler = new ProjectUpdateListener(this);
  
  
  /**
   * Picks the preview for one project image. Without an asset reference it prefers the local
   * thumbnail and falls back to the full image. With one, it asks the session's thumbnailer for a
   * 50-pixel thumbnail and uses the same fallbacks if that URL comes back empty. Returns null only
   * when every source is null.
   */
  private Uri constructPreviewImageUri(SFProjectImage image) {

    // asset images are previewed through a thumbnail of size 50
    String thumbUrl = "";
    Uri url = null;

    if ( image.getAssetReference() == null ) {
      if (image.getThumbnailUri() != null) {
        url = image.getThumbnailUri();
      } else {
        url = image.getImageUri();
      }
    } else {
      thumbUrl = CUserAssetUtils.makeThumbnailUrl( getSession().getThumbnailerEndpoint(),
                                                   image.getAssetReference(),
                                                   50 );
      if ( !thumbUrl.equals( "" )) {
        url = Uri.parse( thumbUrl );
      }

      if (url == null ) {
        if ( image.getThumbnailUri() == null ) {
          url = image.getImageUri();
        } else{
          url = image.getThumbnailUri();

        }
      }
    }
    return url;
  }

 
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView( LayoutIds.sf_activity_order_cart_list );

    // e is called with the title string id, so the action bar shows the prints-quantity title.
    getSupportActionBar().e( StringIds.sf_order_cart_prints_quantity);

    mEmptyCartView = findViewById(ViewIds.emptyCartPlaceHolder);
    
    Intent intent = getIntent();

    String cartOrderJson = intent.getStringExtra("order");
    // The intent's "order" extra is a JSON string and is parsed back into an Order object.
    mCartOrder = CUiUtils.convertOrder2Json( cartOrderJson );

    sLogger.debug("order body in prints quantity: " + CUiUtils.convertOrder2String( mCartOrder ));

    mProjectId = intent.getStringExtra("projectId");

    mShipBinLineItem = findPrintsLineItem(mCartOrder);
    mBranetecProject = findPrintsProject(mProjectId);
    
    mUserHintTxt = ( TextView ) findViewById(ViewIds.usrHintTxt);
    mUserHintTxt.setVisibility(View.VISIBLE);
    
    sLogger.debug("order frome intent: " + CUiUtils.convertOrder2String( mCartOrder ));
    sLogger.debug("project id from intent: " + mProjectId);

    // Without the cached project there is nothing to list, so only the error dialog is shown. The
    // list, title and submit button are then never set up.
    if ( mBranetecProject == null || mBranetecProject.getProject() == null ) {
      showErrorAlertDialog( StringIds.sf_error_project_failed, CPrintsQuantityActivity.this);
    } else {

      mSelectedProject = mBranetecProject.getProject();
      mCartItemDataList = getItemDataList(mBranetecProject, true);

      // Example: a product total of 6.00 over a quantity of 3 gives 2.00 per print.
      mCartItemPrice = mShipBinLineItem.getProductTotal() / mShipBinLineItem.getQuantity().intValue();

      mEditPrintsQuantity = (TextView) findViewById(ViewIds.printsQuantityScreenTitle);
      mEditPrintsQuantity.setVisibility(View.VISIBLE);

      setQuantityScreenTitle();

      mOrderItemListView = (ListView) findViewById(ViewIds.itemListView);

      mDoneBtnLayout = ( LinearLayout ) findViewById(ViewIds.submitOrderBtn);
      mSubmitButton = ( Button ) mDoneBtnLayout.findViewById(ViewIds.submitOrder);
      mSubmitButton.setText( StringIds.sf_cart_item_submit);
      mSubmitButton.setOnClickListener(new View.OnClickListener() {


        // Order matters here. Deleted surfaces are dropped first, then the remaining rows'
        // quantities are copied into the project. After that, updateItemQuantity sums those
        // surfaces, so a line item with surfaces of 2, 3 and 1 prints ends at 6. The progress
        // dialog cannot be cancelled and stays up until ProjectUpdateListener hides it.
        public void onClick(final View v) {
          String title = getString( StringIds.sf_please_wait );
          String message = getString( StringIds.sf_progress_update_order );
          showProgressDialog( title, message );
          getProgressDialog().setCancelable( false );

          // when no items are left => remove the line item from the order
                if (mOrderItemViewAdapter.getCount() == 0) {
                  // An empty list means every print was removed, so the whole line item leaves the
                  // order.
                  removeLineItemFromOrder( mShipBinLineItem.getLineItemId() );
                }

                removeDeletedSurface();
                updateSurfaceQuantity();
                updateItemQuantity();
                CCartManager.asyncUpdateProject(getSession(), mCartOrder, mBranetecProject.getProject());

        }
      });

      mOrderItemViewAdapter =
          new CCartItemsArrayAdapter(this, mCartOrder,
            getSession().getAppCredentials().getLocale(), mCartItemDataList);

      // Swipe deletions go through CSwipeToDeleteListener, which works on both the list view and
      // this adapter.
      mOrderItemViewAdapter.setDeleteEventListener(new CSwipeToDeleteListener(mOrderItemListView, mOrderItemViewAdapter));


      mOrderItemListView.setAdapter(mOrderItemViewAdapter);
    }
  }

  /**
   * Searches only ship bin 0 and removes the first line item with the given id. The loop breaks
   * right after the removal, so no index is read after the list shifts.
   */
  final void removeLineItemFromOrder(long id) {
    ShipBin shipBin = CUiUtils.getShipBin( mCartOrder, 0 );
    List<LineItem> lineItems = shipBin.getLineItemsList();
    LineItem lineItem = null;
    for (int i=0; i<lineItems.size(); i++) {
      lineItem = lineItems.get( i );
      if (lineItem.getLineItemId() == id) {
        lineItems.remove( i );
        break;
      }
    }
  }
  
  /**
   * Called once the user has changed something. It swaps the hint text for the submit button.
   */
  final void enableSubmitButton() {
    mDoneBtnLayout.setVisibility( LinearLayout.VISIBLE );
    mUserHintTxt.setVisibility( View.GONE );
  }  
  

  /**
   * The product family comes from the first surface category's SKU, so the project must have at
   * least one category. The item count serves as both the plural selector and the format argument,
   * so 3 rows chooses the plural form and inserts 3.
   */
  final void setQuantityScreenTitle() {
    SurfaceCategory surfaceCategory = mSelectedProject.getSurfaceCategoriesList().get(0);
    String sku = surfaceCategory.getCommerceSku();
    String prodFamilyStr = CUiUtils.getItemDescriptionFromSKU(sku);

    int itemCount = mCartItemDataList.size();

    Resources r = getResources();
    String title = r.getQuantityString( PluralIds.sf_order_prints_quantity, itemCount, itemCount );

   

    mEditPrintsQuantity.setText( prodFamilyStr + ": " + title );
  }

  /**
   * Copies the edited quantity to every row whose surface id matches, not just the first one.
   */
  final void updateCartItemQuantity(COrderCartItemData cartItemData) {
    for (int i=0; i<mCartItemDataList.size(); i++) {
      COrderCartItemData data = mCartItemDataList.get( i );

      if ( cartItemData.getProjectSurfaceId().equals( data.getProjectSurfaceId() ) ) {
        data.setItemQuantity( cartItemData.getItemQuantity() );
      }
    }
  }
  
  /**
   * Flattens all surface categories into rows, one per surface. Each row carries its category
   * name, surface number, current surface quantity, line item id and the shared unit price.
   */
  private List<COrderCartItemData> getItemDataList(SFProject project, boolean isPrintsOnly) {

    List<COrderCartItemData> itemList = new ArrayList<COrderCartItemData>();
    List<SurfaceCategory> surfaceCategoryList = mSelectedProject.getSurfaceCategoriesList();

    for (int i=0; i < surfaceCategoryList.size() ;i++) {
      SurfaceCategory surfaceCategory = surfaceCategoryList.get(i);
      String sku = surfaceCategory.getCommerceSku();

      sLogger.debug("is this category a print project: " + surfaceCategory.getCategoryName());

      List<Surface> surfaceList = surfaceCategory.getSurfacesList();

      for (int j=0; j < surfaceList.size(); j++) {

        Surface surface = surfaceList.get(j);


        // The image is taken by the surface's index within its own category, so it is read from
        // the project's image list at that position.
        SFProjectImage image = ( SFProjectImage ) project.getImages().get(j);
        Uri url = constructPreviewImageUri(image);

        if (url == null) {

          // With no preview available, the row shows the generic product image for the category's
          // SKU.
          url = project.getProductImage( sku );

        } else {

          url = constructPreviewImageUri(image);

        }

        COrderCartItemData data = new COrderCartItemData(mCartItemDescription, mProjectId, sku, mCartItemPrice);
        data.setSurfaceCategoryName( surfaceCategory.getCategoryName() );
        data.setProjectSurfaceId( surface.getSurfaceNumber() );
        data.setItemQuantity( surface.getSurfaceQuantity() );
        data.setImageUri(url);
        data.setLineItemId(mShipBinLineItem.getLineItemId());

        sLogger.debug("product image URI: " + data.getImageUri());

        itemList.add( data );
      }
    }

    return itemList;
  }

  /**
   * Returns a new list holding every surface of every category. Removing from it leaves the
   * project unchanged, but the Surface objects are the project's own.
   */
  private List<Surface> getSurfaceList() {
    List<SurfaceCategory> surfaceCategoryList = mSelectedProject.getSurfaceCategoriesList();
    List<Surface> surfaceList = new ArrayList<Surface>();

    for (int i=0; i < surfaceCategoryList.size() ;i++) {
      SurfaceCategory surfaceCategory = surfaceCategoryList.get(i);
      surfaceList.addAll( surfaceCategory.getSurfacesList() );
    }

    return surfaceList;
  }
  
  /**
   * Sets the quantity on the first surface numbered projSurfaceId inside the category named
   * surfaceCategoryName, then stops. If nothing matches, nothing changes.
   */
  private void updateProjectSurface(String surfaceCategoryName, String projSurfaceId, int quantity) {
    List<SurfaceCategory> surfaceCategoryList = mSelectedProject.getSurfaceCategoriesList();

    for (int i=0; i < surfaceCategoryList.size(); i++) {
      SurfaceCategory surfaceCategory = surfaceCategoryList.get(i);

      if ( surfaceCategory.getCategoryName().equals( surfaceCategoryName )) {
        // Used only for logging, but it throws NumberFormatException if the surface number is not
        // numeric.
        int surfaceIdInt = Integer.valueOf( projSurfaceId );
        sLogger.debug("surface id: " + surfaceIdInt);

        List<Surface> surfaceList = surfaceCategory.getSurfacesList();

        for (int j=0; j<surfaceList.size(); j++) {
          Surface surface = surfaceList.get(j);


          if ( surface.getSurfaceNumber().equals( projSurfaceId )) {

            surface.setSurfaceQuantity( quantity );
            return;
          }
        }

      }
    }
  }
  

  /**
   * Pushes each remaining row's quantity into the matching project surface. It must run before
   * updateItemQuantity so that the sum sees the edited values.
   */
  final void updateSurfaceQuantity() {
    
    for (int i=0; i<mCartItemDataList.size(); i++) {
      COrderCartItemData data = mCartItemDataList.get( i );
      
      updateProjectSurface(data.getSurfaceCategoryName(), data.getProjectSurfaceId(), data.getItemQuantity());
    }
  }
  
  @Override
  public void onBackPressed() {

    // If every row was deleted, the caller gets the order without this line item, a cart_is_empty
    // flag and the removed line item id.
    if (mOrderItemViewAdapter != null && mOrderItemViewAdapter.getCount() == 0) {
      removeLineItem();
      Intent i = new Intent();
      String orderStr = CUiUtils.convertOrder2String( mCartOrder );
      i.putExtra( "order", orderStr );
      i.putExtra( "cart_is_empty", true );
      i.putExtra("deletedLineItem", mShipBinLineItem.getLineItemId());
      sLogger.debug("back button pressed - exiting SDK");
      setResult(RESULT_OK, i);
      finish();
    } else {
      sLogger.debug("restoring deleted items");
    }

    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();

    CEventManager.unsubscribe(this, CItemQuantityChangedEvent.class, mQuantityChangedEvent);
    CEventManager.unsubscribe(this, CProjectUpdatedEvent.class, mProjectUpdateHandler);
  }

  @Override
  protected void onResume() {
    super.onResume();

    CEventManager.subscribe(this, CItemQuantityChangedEvent.class, mQuantityChangedEvent);
    CEventManager.subscribe(this, CProjectUpdatedEvent.class, mProjectUpdateHandler);

    sLogger.debug("cart was emptied, updated view holder");

    // Shows the empty-cart placeholder again after a resume if all rows were deleted earlier.
    if (mOrderItemViewAdapter != null && mOrderItemViewAdapter.getCount() == 0) {
      mEmptyCartView.setVisibility(View.VISIBLE);
    }
  }
  

  /**
   * Keeps only the surfaces that still have a row. First a flat copy of all surfaces is filtered
   * against the row ids. Stepping i back after each removal re-checks the element that shifted
   * into slot i: with surfaces A, B and C and rows A and C, B is removed and C is still examined.
   */
  protected void removeDeletedSurface() {
    ArrayList<String> surfaceIdList = new ArrayList<String>();

  
    for (int i=0; i<mCartItemDataList.size(); i++) {
      COrderCartItemData data = mCartItemDataList.get( i );
      surfaceIdList.add( data.getProjectSurfaceId() );
    }
  

    List<Surface> surfaceList = getSurfaceList();

    for (int i=0; i<surfaceList.size(); i++) {
      Surface surface = surfaceList.get( i );

      if ( ! surfaceIdList.contains( surface.getSurfaceNumber() )) {
        surfaceList.remove( surface );
        i--;
      }
    }
    
    // Each category keeps only its own surviving surfaces.
    for (SurfaceCategory surfaceCategory : mSelectedProject.getSurfaceCategoriesList()) {
      List<Surface> categorySurfaces = new ArrayList<Surface>(surfaceCategory.getSurfacesList());
      categorySurfaces.retainAll(surfaceList);
      surfaceCategory.setSurfacesList(categorySurfaces);
    }

    // The line item quantity is re-summed here, so it matches the reduced surface set even before
    // updateSurfaceQuantity runs.
    updateItemQuantity();
  }


  /**
   * Applies the recorded deletions to the row list. Once no rows remain, it removes
   * mShipBinLineItem from the first ship bin that holds it.
   */
  protected void removeLineItem() {
    for (int i=0; i < mDeletedItemList.size(); i++) {
      mCartItemDataList.remove( mDeletedItemList.get( i ));
    }

    // delete this line item if deleted item is the only item - no more items in list
    if (mCartItemDataList.size() <= 0) {

      long mDeletedItemId = mShipBinLineItem.getLineItemId();
      sLogger.debug("deleting lineItem with ID: " + mDeletedItemId);
      List<ShipBin> shipBinList = mCartOrder.getShipBinsList();

      for (int i=0; i < shipBinList.size(); i++) {
        List<LineItem> lineItemList = shipBinList.get( i ).getLineItemsList();

        if ( lineItemList.contains( mShipBinLineItem )) {
          lineItemList.remove( mShipBinLineItem );
          sLogger.debug("deleted line item with ID: " + mDeletedItemId);
          break;
        }
      }
    } else {
      sLogger.debug("removing single item");
    }
  }
  
  /**
   * Sets the line item quantity to the sum of all surface quantities, both on mShipBinLineItem and
   * on the line item found again in mCartOrder. When nothing is found, only the error is logged.
   */
  protected void updateItemQuantity() {
    List<Surface> surfaceList = getSurfaceList();

    int updatedQuantity = 0;

    for (int i=0; i < surfaceList.size(); i++) {
      updatedQuantity += surfaceList.get( i ).getSurfaceQuantity();
    }
    
    sLogger.debug("updating prints quantity: " + updatedQuantity);

    mShipBinLineItem.setQuantity( updatedQuantity );
    LineItem orderLineItem = findPrintsLineItem( mCartOrder );
    
    if ( orderLineItem != null ) {
      orderLineItem.setQuantity( updatedQuantity );
    } else {
      sLogger.error("no line item found: " + CUiUtils.convertOrder2String( mCartOrder ));
    }
    
  }

  /**
   * Returns the first line item, across all ship bins in order, whose project id equals
   * mProjectId, or null if none matches. It reads mProjectId, so that field must be set before
   * this is called.
   */
  private LineItem findPrintsLineItem(Order order) {
    LineItem lineItem = null;

    List<ShipBin> shipBinList = order.getShipBinsList();

    for (int i=0; i < shipBinList.size(); i++) {
      ShipBin bin = shipBinList.get( i );
      List<LineItem> lineItemList = bin.getLineItemsList();

      for (int j=0; j<lineItemList.size(); j++) {
        lineItem = lineItemList.get( j );
        sLogger.debug("startup project ID: " + mProjectId);
        sLogger.debug("line item project ID: " + lineItem.getProjectId());
        sLogger.debug("item.getProjectId().equals(mProjectId): " + lineItem.getProjectId().equals(mProjectId));
        if ( lineItem.getProjectId().equals( mProjectId )) {
          return lineItem;
        }
      }
    }
    return null;
  }
  
  /**
   * Linear search of the cart manager's cached projects by id. Returns null when the project is
   * not cached.
   */
  private SFProject findPrintsProject(String id) {
    List<SFProject> braneTecProjectList = CCartManager.getBranetecProjects();

    for (int i=0; i<braneTecProjectList.size(); i++) {
      SFProject item = braneTecProjectList.get( i );

      if ( item.getProject().get_id().equals( id )) {
        return item;
      }
    }

    return null;
  }

  

}
