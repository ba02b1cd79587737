/*
 * Merges a guest's cart into a signed-in user's cart and drives the steps as a chain of background
 * tasks and published events. performMergeCart queues a task that validates the input, subscribes
 * the handlers and starts the order transfer, along with any payment and shipping updates. Each
 * awaited handler is recorded in the inherited expected-events list, and each reply removes its
 * handler through callRealMergeCart. Only when that list is empty does
 * mergePreviousUserOrderAndTransferredDummyOrder delete the transferred order, fold its line items
 * into the real order, check the SKUs and save the result. The save's CCartUpdatedEvent then
 * refreshes the views, publishes success and starts checkout; any failure along the way publishes
 * a CMergeCartFailureEvent.
 */
package com.branetec.internal.controller;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.StringIds;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Metadata;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.Project;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.ShippingPriceForDeliveryOption;
import com.branetec.api.v2.OrderResource;
import com.branetec.api.v2.ProjectLineItemResource;
import com.branetec.api.v2.ProjectResource;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CDBProject;
import com.branetec.internal.biz.CMergeCartInput;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.biz.CSKUManager;
import com.branetec.internal.biz.CSKUManager.SKUDetails;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.datamodel.CSessionManager;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEcommerceOrderTransferredEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CMergeCartFailureEvent;
import com.branetec.internal.event.CMergeCartSuccessEvent;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.internal.service.CTaskService.Type;
import com.branetec.product.SFProject;
import com.branetec.product.builder.SFProjectImage;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CCouponCodeDisplayUtil;
import com.branetec.ui.utils.CShippingOptionsDisplayUtil;
import com.branetec.ui.view.CMailOrderView;
import com.branetec.ui.view.CRetailPickupOrderView;
import com.branetec.util.CLogger;
import com.branetec.util.CUiUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CMergeCartController extends AEventController
{
   /**
    * Set only when the input's activity is a CShoppingCartActivity; it is the target for the
    * success and failure events and for the progress dialog.
    */
   CShoppingCartActivity m_callingActivity;

   /**
    * Guest session whose cached shopping cart is removed when the merge starts.
    */
   private CSFSession m_guestSession;

   /**
    * Signed-in session used for every server call made during the merge and for the preference
    * keys.
    */
   CSFSession m_userSession;

   private Order m_dummyOrder;

   /**
    * The user's order that receives the transferred line items and is saved at the end; the
    * payment handler writes its payment id and the shipping handler writes the address id into its
    * first ship bin.
    */
   Order m_realOrder;

   /**
    * Customer whose mail order and retail pickup order are repointed at each stage: transfer,
    * merge and final update.
    */
   CBranetecCustomer m_consumer;

   // view is needed to generate running total string.
   CMailOrderView m_mailOrderView;

   // view is needed to generate running total string.
   CRetailPickupOrderView m_retailPickupView;

   /**
    * Application context of the calling activity; it stays null when the activity is not a
    * CShoppingCartActivity, which makes validateMergeCartInstance fail.
    */
   Context m_context;

   /**
    * Kept whole because performMergeCart queues on its calling activity and asyncTransferOrder
    * receives the complete input.
    */
   private CMergeCartInput m_mergeCartInput;

   /**
    * Order created by the server transfer, set in onPostOrderTransfer; the merge step deletes it
    * and reads its line items, so it must be set before the expected-events list empties.
    */
   private Order m_transferredOrder;

   static final CLogger sLogger = CLogger.getInstance(CMergeCartController.class.getName());

   /**
    * Receives the result of asyncTransferOrder, which invokeTransferPaymentShippingCalls starts
    * after adding this handler to the expected events.
    */
   protected IEventListener<CEcommerceOrderTransferredEvent> m_transferRequestHandler = new IEventListener<CEcommerceOrderTransferredEvent>()
   {
      @Override
      public void onEvent(CEcommerceOrderTransferredEvent inEvent)
      {
         onPostOrderTransfer(inEvent.getTargetOrder(), inEvent.getSourceOrderId());
      }
   };

   /**
    * Final step: fires when the merged order saved by asyncUpdateOrder comes back from the server.
    */
   protected IEventListener<CCartUpdatedEvent> m_updateOrderHandler = new IEventListener<CCartUpdatedEvent>()
   {
      @Override
      public void onEvent(CCartUpdatedEvent inEvent)
      {
         try
         {
            // Throws on incomplete input, so the catch below publishes the failure instead of
            // touching null views.
            validateMergeCartInstance();
            Order mergedOrder = inEvent.getOrder();
            // Listeners are removed before the merged order is handled, so the checkout started at
            // the end does not reach these handlers.
            unsubscribeEvents();
            if (mergedOrder != null)
            {
               sendMergeCartSuccessEvent(mergedOrder);

               // Unit prices are set before the views recompute their running totals from this
               // order.
               CSDKLaunchController.setUnitPrices(mergedOrder);
               // The first ship bin picks the view: a retail pickup bin uses the retail view when
               // one exists, and every other case, including retail pickup with no retail view,
               // uses the mail view.
               ShipBin shipBin = mergedOrder.getShipBinsList().get(0);
               if (shipBin.getDeliveryMethod().equalsIgnoreCase("RetailPickup")
                     && m_retailPickupView != null)
               {
                  m_retailPickupView.getConsumer().setP2ROrder(mergedOrder);
                  m_retailPickupView.updateRunningTotalDisplay(m_retailPickupView.getConsumer());
                  m_retailPickupView.setOrderQuantitySection();
               }
               else
               {
                  m_mailOrderView.getConsumer().setMailOrder(mergedOrder);
                  m_mailOrderView.updateRunningTotalDisplay(m_mailOrderView.getConsumer());
                  m_mailOrderView.setOrderQuantitySection();
               }

               // A second Order is built from the merged order's JSON, and it receives the store
               // info for the retail pickup slot, while the mail slot keeps mergedOrder itself.
               Order p2rOrder = Order.newFromJSON(mergedOrder.toJSON());

               m_consumer.setMailOrder(mergedOrder);
               m_consumer.setP2ROrder(CRetailPickupOrderView.setStoreInfo(false, m_consumer.getP2RStoreInfo(),
                     p2rOrder));

               // The dialog is hidden before checkout is queued, so checkout's own progress is not
               // covered by the merge dialog.
               hideMergeCartProgressDialog(m_callingActivity);
               updateControllerState(m_updateOrderHandler, m_callingActivity, m_mailOrderView.getConsumer());

               // start checkout for the merged order
               CCartManager.asyncStartCheckout(m_userSession, false, false, true, m_mailOrderView
                     .getConsumer());
            }
         }
         catch (Throwable e)
         {
            e.printStackTrace();
            // Any error in this step is reported with the generic code -1 and the exception's
            // message.
            sendMergeCartFailureEvent(-1, e.getMessage());
         }
      }
   };

   /**
    * Answers the shipping fetch or update started in setUpPaymentAndShipping; a null shipping type
    * still counts as the shipping reply.
    */
   protected IEventListener<CShippingTypeEvent> m_shippingTypeHandler = new IEventListener<CShippingTypeEvent>()
   {
      @Override
      public void onEvent(CShippingTypeEvent inEvent)
      {
         sLogger.debug("CMergeCartController: event completed: shipping Type Handler");
         ShippingType rawShippingType = inEvent.getShippingType();
         try
         {
            if (rawShippingType != null)
            {
               // The returned oid becomes the shipping address id of the real order's first ship
               // bin.
               ShipBin shipBin = CUiUtils.getShipBin(m_realOrder, 0);

               sLogger.debug("setting shipping type id: " + rawShippingType.getOid());
               shipBin.setShippingAddressId(rawShippingType.getOid());
               m_mailOrderView.getConsumer().setShippingType(rawShippingType);

               // cache shipping info in preferences
               cacheInfoToPreferences("shipping_info");
            }

            // Removes this handler from the expected events; the merge runs if it was the last one
            // awaited.
            callRealMergeCart(m_shippingTypeHandler);
         }
         catch (Throwable e)
         {
            sLogger.debug("Error occured during shipping address retrieval...");
            e.printStackTrace();
            // On error the shipping step is still counted as done, so the merge does not wait
            // forever for a reply.
            _callRealMergeCart();
         }
      }
   };

   /**
    * Answers the payment fetch or update started in setUpPaymentAndShipping; a null payment type
    * still counts as the payment reply.
    */
   protected IEventListener<CPaymentTypeEvent> m_paymentTypeHandler = new IEventListener<CPaymentTypeEvent>()
   {
      @Override
      public void onEvent(CPaymentTypeEvent inEvent)
      {
         sLogger.debug("CMergeCartController: event completed: payment Type Handler");
         PaymentType rawPaymentType = inEvent.getPayment();
         try
         {
            if (rawPaymentType != null)
            {
               sLogger.debug("setting payment id: " + rawPaymentType.getOid());
               // The returned payment oid becomes the real order's payment id before the merged
               // order is saved.
               m_realOrder.setPaymentId(rawPaymentType.getOid());
               m_mailOrderView.getConsumer().setPaymentInfo(rawPaymentType);

               // cache payment info in preferences
               cacheInfoToPreferences("payment_info");
            }
            callRealMergeCart(m_paymentTypeHandler);
         }
         catch (Throwable e)
         {
            sLogger.debug("Error occured during payment retrieval...");
            e.printStackTrace();
            _callRealMergeCart();
         }
      }
   };

   /**
    * Copies each non-null part of the input; missing parts stay null and are reported later by
    * validateMergeCartInstance, not here.
    */
   public CMergeCartController(CMergeCartInput inMergeCartInput)
   {
      super(ControllerType.TRANSFER);
      if (inMergeCartInput != null)
      {
         m_mergeCartInput = inMergeCartInput;

         if ((inMergeCartInput.getCallingActivity() != null)
               && (inMergeCartInput.getCallingActivity() instanceof CShoppingCartActivity))
         {
            m_callingActivity = (CShoppingCartActivity) inMergeCartInput.getCallingActivity();
            // The application context rather than the activity is kept, so background tasks and
            // sessions do not hold the activity itself.
            if (m_callingActivity.getApplicationContext() != null)
            {
               m_context = m_callingActivity.getApplicationContext();
            }
         }

         if (inMergeCartInput.getGuestSession() != null)
         {
            m_guestSession = inMergeCartInput.getGuestSession();
            // A session gets the context only when it has none of its own, so an existing context
            // is never replaced.
            if ((m_guestSession.getContext() == null) && (m_context != null))
            {
               m_guestSession.setContext(m_context);
            }
         }

         if (inMergeCartInput.getUserSession() != null)
         {
            m_userSession = inMergeCartInput.getUserSession();
            if ((m_userSession.getContext() == null) && (m_context != null))
            {
               m_userSession.setContext(m_context);
            }
         }

         if (inMergeCartInput.getConsumer() != null)
         {
            m_consumer = inMergeCartInput.getConsumer();
         }

         if (inMergeCartInput.getMailOrderView() != null)
         {
            m_mailOrderView = inMergeCartInput.getMailOrderView();
         }

         if (inMergeCartInput.getRetailPickupView() != null)
         {
            m_retailPickupView = inMergeCartInput.getRetailPickupView();
         }

         if (inMergeCartInput.getDummyOrder() != null)
         {
            m_dummyOrder = inMergeCartInput.getDummyOrder();
         }

         if (inMergeCartInput.getRealOrder() != null)
         {
            m_realOrder = inMergeCartInput.getRealOrder();
         }
      }
   }

   /**
    * general function for caching shipping or payment information
    */
   final void cacheInfoToPreferences(final String inTypeOfInfo)
   {
      // JSON conversion runs on the task queue; a JSONException is only printed, and the
      // preference is then not written for that call.
      CTaskService.enqueueTask(m_context, new ATask(){

         @Override
         public void runTask(Context context, CDatabase database)
         {
            try
            {
               String infoToCache = "";
               if (inTypeOfInfo.equals("shipping_info"))
               {
                  infoToCache = m_mailOrderView.getConsumer().getShippingType().toJSON().toString();
               }
               else if (inTypeOfInfo.equals("payment_info"))
               {
                  infoToCache = m_mailOrderView.getConsumer().getPaymentInfo().toJSON().toString();
               }

               // The key combines the user session with the info type, so each user's shipping and
               // payment entries are kept apart.
               String key = CPreferenceManager.makeUniqueKey(m_userSession, inTypeOfInfo);
               CPreferenceManager.setAppPreference(m_context, key, infoToCache);
            }
            catch (JSONException e)
            {
               e.printStackTrace();
            }
         }}, Type.TRANSIENT);
   }

   /**
    * static factory method
    */
   public static CMergeCartController createMergeCartInstance(CMergeCartInput inMergeCartInput)
   {
      return new CMergeCartController(inMergeCartInput);
   }

   /**
    * static UI utility function
    */
   static void hideMergeCartProgressDialog(Activity inCallingActivity)
   {
      final Activity callingActivity = inCallingActivity;
      if (callingActivity != null)
      {
         callingActivity.runOnUiThread(new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  if (callingActivity instanceof CShoppingCartActivity)
                  {
                     ((CShoppingCartActivity) callingActivity).hideProgress();
                  }
               }
               catch (Throwable e)
               {
                  sLogger.debug("Error showing merge progress dialog");
                  e.printStackTrace();
               }
            }
         });
      }
   }

   final void sendMergeCartFailureEvent(int inErrorCode, String inErrorMessage)
   {
      // Published with the calling activity as context; when that field is null the event still
      // goes through CEventManager.publish with null.
      CEventManager.publish(m_callingActivity, new CMergeCartFailureEvent(inErrorCode, inErrorMessage));
   }

   final void sendMergeCartSuccessEvent(Order inMergedOrder)
   {
      CEventManager.publish(m_callingActivity, new CMergeCartSuccessEvent(inMergedOrder));
   }

   /**
    * static UI utility function
    */
   private static void showMergeCartProgressDialog(Activity inCallingActivity)
   {
      final Activity callingActivity = inCallingActivity;
      if (callingActivity != null)
      {
         callingActivity.runOnUiThread(new Runnable()
         {
            @Override
            public void run()
            {
               try
               {
                  if (callingActivity instanceof CShoppingCartActivity)
                  {
                     ((CShoppingCartActivity) callingActivity).showProgress(callingActivity.getResources().getString(
                           StringIds.sf_please_wait), callingActivity.getResources().getString(
                           StringIds.sf_progress_update_order));
                  }
               }
               catch (Throwable e)
               {
                  sLogger.debug("Error showing merge progress dialog");
                  e.printStackTrace();
               }
            }
         });
      }
   }

   /**
    * The cart-updated listener is registered on the application context while the others use
    * m_context; unsubscribeEvents mirrors these exact pairs, so both methods must change together
    * or a listener stays registered.
    */
   private void subscribeToEvents()
   {
      CEventManager.subscribe(m_context, CEcommerceOrderTransferredEvent.class, m_transferRequestHandler);
      CEventManager.subscribe(m_context.getApplicationContext(), CCartUpdatedEvent.class, m_updateOrderHandler);
      CEventManager.subscribe(m_context, CShippingTypeEvent.class, m_shippingTypeHandler);
      CEventManager.subscribe(m_context, CPaymentTypeEvent.class, m_paymentTypeHandler);
   }

   final void unsubscribeEvents()
   {
      CEventManager.unsubscribe(m_context, CEcommerceOrderTransferredEvent.class, m_transferRequestHandler);
      CEventManager.unsubscribe(m_context.getApplicationContext(), CCartUpdatedEvent.class, m_updateOrderHandler);
      CEventManager.unsubscribe(m_context, CShippingTypeEvent.class, m_shippingTypeHandler);
      CEventManager.unsubscribe(m_context, CPaymentTypeEvent.class, m_paymentTypeHandler);
   }

   /**
    * Swallows any exception, so it can be called from the handlers' catch blocks without throwing
    * again; it counts the shipping reply as received.
    */
   protected void _callRealMergeCart()
   {
      try
      {
         callRealMergeCart(m_shippingTypeHandler);
      }
      catch (Throwable e1)
      {
         e1.printStackTrace();
      }
   }

   /**
    * Fetches the project's line items and takes the delivery option from the first shipping price
    * option for the project, or "Standard" when the server returns none.
    */
   protected void addLineItemsForProject(Order dummyOrder, Project p)
   {
      List<LineItem> newLineItems = getLineItemsForProject(m_userSession, p);
      ArrayList<String> skuIds = CSKUManager.getSkuIds(newLineItems);
      String deliveryOption = null;
      List<ShippingPriceForDeliveryOption> priceOptions = CCartManager
            .getShippingOptionsList(m_userSession, p.get_id());
      if (priceOptions != null && priceOptions.size() > 0)
      {
         deliveryOption = priceOptions.get(0).getDeliveryOption();
      }
      else
      {
         deliveryOption = "Standard";
      }

      // With no ship bin, a MailOrder bin with an empty item list is created; only the
      // existing-bin branch below passes the new line items to addLineItemsHelper.
      if (dummyOrder.getShipBinsList().isEmpty())
      {
         // dummy order has no shipping info
         sLogger.debug("Order " + dummyOrder.get_id() + " has no shipBin create one.");
         ShipBin shipBin = new ShipBin();
         dummyOrder.addShipBins(shipBin);
         shipBin.setDeliveryMethod("MailOrder");
         shipBin.setDeliveryOption(deliveryOption);
         shipBin.setLineItemsList(new ArrayList<LineItem>());
      }
      else
      {
         // dummy order has shipping info
         List<ShipBin> shipBins = dummyOrder.getShipBinsList();
         ShipBin shipBin = shipBins.get(0);

         sLogger.debug("Order " + dummyOrder.get_id() + " has " + shipBins.size() + " shipBins. use "
               + shipBin.getShipBinId());

         // A retail pickup bin is kept only if its retailer appears in the list of retailers that
         // carry all the new SKUs; otherwise it becomes MailOrder with the store fields cleared.
         // With no SKU ids, the bin is left as it is.
         if (shipBin.getDeliveryMethod().equalsIgnoreCase("RetailPickup"))
         {
            // lookup retailers supporting added skus
            if (skuIds != null && skuIds.size() > 0)
            {
               // retrieve set of available retailers
               List<String> availableRetailers = CSKUManager.getRetailersForSkus(m_context, skuIds, m_userSession
                     .getAppCredentials().getLocale());

               // verify that old retailer exists in intersection of available retailers
               if (availableRetailers == null || availableRetailers.size() == 0
                     || !availableRetailers.contains(shipBin.getRetailer()))
               {
                  // if not, stop retail pickup for this order
                  shipBin.setDeliveryMethod("MailOrder");
                  shipBin.setDeliveryOption(deliveryOption);
                  shipBin.setRetailer(null);
                  shipBin.setStoreId(null);
               }
            }
         }
         addLineItemsHelper(shipBin, newLineItems, p.get_id());
      }
   }

   /**
    * keep the shipBin's line items of other projects and append the project's valid new line items
    * 
    * @param shipBin The shipBin object where line items are located.
    */
   protected void addLineItemsHelper(ShipBin shipBin, List<LineItem> newLineItems, String projectID)
   {
      // The bin ends up with the existing items of other projects plus projectID's new items
      // with positive quantity; projectID's old items are replaced. For example, a bin with items
      // of projects A and B, called for A with new items of quantity 1 and 0, keeps B's items
      // plus the one new item.
      List<LineItem> lineItemsForOrder = new ArrayList<LineItem>();

      // Quantities of zero or below are dropped, so such items end up removed from the bin for
      // this project.
      List<LineItem> validLineItems = filterInvalidLineItems(newLineItems);

      for (LineItem li : shipBin.getLineItemsList())
      {
         // Project ids are compared without regard to case; every old item of this project is
         // dropped and replaced by the valid new ones.
         if (!li.getProjectId().equalsIgnoreCase(projectID))
         {
            lineItemsForOrder.add(li);
         }
      }

      // append the valid new line items
      if (validLineItems.size() > 0)
      {
         lineItemsForOrder.addAll(validLineItems);
      }

      shipBin.setLineItemsList(lineItemsForOrder);
   }

   /**
    * mark the given handler's event as received and merge the orders once no more events are expected
    * 
    */
   protected synchronized void callRealMergeCart(IEventListener inEventHandler)
   {
      if (setExpectedEventsList(inEventHandler) == 0)
      {
         mergePreviousUserOrderAndTransferredDummyOrder();
      }
   }

   protected List<LineItem> filterInvalidLineItems(List<LineItem> lineItems)
   {
      List<LineItem> validLineItems = new ArrayList<LineItem>();
      for (LineItem li : lineItems)
      {
         if (li.getQuantity().intValue() > 0)
         {
            validLineItems.add(li);
         }
      }
      return validLineItems;
   }

   public CBranetecCustomer getConsumer()
   {
      return m_consumer;
   }

   public Context getContext()
   {
      return m_context;
   }

   /**
    * A project built from a commerce SKU has exactly one line item; any other project may have
    * several.
    */
   protected List<LineItem> getLineItemsForProject(CSFSession session, Project project)
   {
      List<LineItem> lineItems = new ArrayList<LineItem>();
      if (project.getCommerceSku() != null)
      {
         // project from commerce SKU
         LineItem item = ProjectLineItemResource.getInstance().getSingle(session, project.get_id());
         lineItems.add(item);
      }
      else
      {
         List<LineItem> items = ProjectLineItemResource.getInstance().getMulti(session, project.get_id());
         lineItems.addAll(items);
      }
      return lineItems;
   }

   public CRetailPickupOrderView getRetailPickupView()
   {
      return m_retailPickupView;
   }

   public CSFSession getUserSession()
   {
      return m_userSession;
   }

   /**
    * Only server REST errors are marked handled. A missing shipping address or missing
    * payment/billing info counts as that step's reply, so the merge goes on without it. The two
    * checks are independent, so one message can clear both steps; errors of any other type return
    * false.
    */
   @Override
   public boolean handleErrorEvent(CThrowableEvent errEvent)
   {
      boolean handled = false;

      if (errEvent.getThrowable() instanceof CServerRestErrorException)
      {
         String message = ((CServerRestErrorException) errEvent.getThrowable()).getError();
         try
         {
            if (message.contains("shipping_address_not_defined"))
            {
               sLogger.debug("CMergeCartController: no shipping info available");

               callRealMergeCart(m_shippingTypeHandler);
            }
            if ((message.contains("payment_info_not_defined")) || (message.contains("billing_address_not_defined")))
            {
               sLogger.debug("CMergeCartController: no billing info available");

               callRealMergeCart(m_paymentTypeHandler);
            }
         }
         catch (Throwable e)
         {
            e.printStackTrace();
         }
         handled = true;
      }
      return handled;
   }

   /**
    * Runs only for transferred orders: each shared SFProject whose project compares equal (result
    * 0) to the fetched one has it replaced, and the project's first image URI is logged.
    */
   protected void initializeProjectList(boolean isTransferred, Project project)
   {
      List<SFProject> projects = CCartManager.getBranetecProjects();
      if (isTransferred)
      {
         for (SFProject sfProject : projects)
         {
            if (sfProject != null && sfProject.getProject() != null)
            {
               int compareResult = CCartManager.compareProjects(sfProject.getProject(), project);
               if (compareResult == 0)
               {
                  sfProject.setProject(project);

                  sLogger.debug("project image URI: " + ((SFProjectImage) sfProject.getImages().get(0)).getImageUri());
               }
               else
               {
                  sLogger.debug("projects are not identical");
               }
            }
         }
      }
   }

   /**
    * The transfer handler is added before payment and shipping are set up and before the transfer
    * starts, so the merge cannot start until the transfer reply arrives.
    */
   protected void invokeTransferPaymentShippingCalls()
   {
      // set up payment and shipping info for the transfer
      mExpectedEvents.add(m_transferRequestHandler);
      setUpPaymentAndShipping();

      // try to transfer previous order with the new order
      CAccountManager.asyncTransferOrder(m_mergeCartInput);
   }

   /**
    * The guest cart cache is dropped before the transfer starts. The real order's projects are
    * read only in the Branetec app, and with false, so the shared project list is not changed.
    */
   protected void mergeDummyOrderWithRealOrder()
   {
      // Runs on the network task queued by performMergeCart, after validation and subscription.
      sLogger.debug("mergeDummyOrderWithRealOrder");

      showMergeCartProgressDialog(m_callingActivity);

      CCartManager.removeCachedShoppingCart(m_guestSession);
      // In any other app the real order's projects and line items are left untouched at this
      // point.
      if (CAppConfigManager.isBranetecApp(m_context))
      {
         readAllProjectsForOrder(m_realOrder, false);
      }

      // transfer old order to the new user
      invokeTransferPaymentShippingCalls();
   }

   /**
    * Merge real user order and transferred dummy order logic
    */
   protected void mergePreviousUserOrderAndTransferredDummyOrder()
   {
      /* 1.) Delete the transferred order */
      Order requiredOrderForTransfer = m_transferredOrder;
      // The transferred order is deleted on the server first; a null return from delete is what
      // this code treats as success.
      Order orderToBeDeleted = OrderResource.getInstance().delete(m_userSession, requiredOrderForTransfer.get_id());

      /* 2.) check the result of the delete call */
      if (orderToBeDeleted == null)
      {
         /* here is where orders are merged */
         removeCachedDeletedOrderAndUpdateDb();
         // Called with the real order first, so the real order's first ship bin receives both
         // orders' line items.
         setLineItemsForOrder(m_realOrder, requiredOrderForTransfer);

         /* 3.) get the sku infos and check the delivery shipbins */
         long lineItemCount = CUiUtils.getLineItemsCount(m_realOrder);
         // An empty merged cart or a missing session only logs here: nothing is saved and no
         // success or failure event is published.
         if (lineItemCount != 0 && m_userSession != null)
         {
            List<String> skuList = new ArrayList<String>();
            // Maps each SKU id to the ship-bin details it appears in; the keys are the SKU ids
            // looked up on the server.
            Map<String, ArrayList<SKUDetails>> details = CSKUManager.createSkuIdToDeliveryMethodMap(m_realOrder);

            if (details != null && !details.isEmpty())
            {
               sLogger.debug("details HashMap: " + details.toString());
               skuList.addAll(details.keySet());

               SKUInfo[] skuInfos = CSKUManager.getSkuInfo(m_context, m_userSession, skuList);
               // Without SKU info the merge cannot be checked, so listeners are removed, the
               // dialog hidden and a failure published.
               if (skuInfos == null)
               {
                  sLogger.debug("skuInfos returned from CSKUManager.getSkuInfo is null");
                  unsubscribeEvents();
                  hideMergeCartProgressDialog(m_callingActivity);
                  sendMergeCartFailureEvent(-1, "skuInfos returned from CSKUManager.getSkuInfo is null");
               }
               else
               {

                  /*
                   * for each returned SKU, check if the shipBins of the ordered SKU have become inconsistent with
                   * retail pickup.
                   */
                  int errCode = validateSkus(skuInfos, details);

                  /* switch the shipBin of the order as appropriate (set to MailOrder) */
                  setShipBinAsAppropriate(errCode, m_realOrder);

                  // update the order (consumer object) inside consumer's mail order data structure.
                  if (m_consumer != null)
                  {
                     // Both customer slots point at the same real order until the saved order
                     // comes back through the cart-updated handler.
                     m_consumer.setMailOrder(m_realOrder);
                     m_consumer.setP2ROrder(m_realOrder);
                  }

                  /* now, update order information in the server. */
                  sLogger.debug("Finally saving the merged order. Order id: " + m_realOrder.get_id());
                  // The save's result arrives as a CCartUpdatedEvent, which m_updateOrderHandler
                  // turns into the success event and checkout.
                  CCartManager.asyncUpdateOrder(m_userSession, m_realOrder);
               }
            }
            else
            {
               sLogger.debug("HashMap returned from skuIdToDeliveryMethodMap is null");
            }
         }
         else
         {
            sLogger.debug("Empty cart or session is null, aborting mergeReal...");
         }
      }
      else
      {
         // A non-null return from delete is treated as failure, and the returned order is included
         // in the message.
         String exceptionMessage = "Error deleting the transfer order: " + orderToBeDeleted.toString();
         sLogger.debug(exceptionMessage);
         sendMergeCartFailureEvent(-1, exceptionMessage);
      }
   }

   /**
    * The transfer listener is removed first, so a repeated transfer event is not processed twice.
    * A null target order, a null real order or a real order without a ship-bin list aborts with a
    * failure event.
    */
   protected void onPostOrderTransfer(Order targetOrder, long sourceOrderId)
   {
      try
      {
         validateMergeCartInstance();

         CEventManager.unsubscribe(m_context, CEcommerceOrderTransferredEvent.class, m_transferRequestHandler);
         if (targetOrder == null || m_realOrder == null || m_realOrder.getShipBinsList() == null)
         {
            sLogger
                  .debug("failed to transfer order, previousModifiedOrder (ShipBins list size is 0) or transferredOrder is null, aborting merge...");
            sendMergeCartFailureEvent(
                  -1,
                  "failed to transfer order, previousModifiedOrder (ShipBins list size is 0) or transferredOrder is null, aborting merge...");
            return;
         }

         sLogger.debug("Order " + sourceOrderId + " is transferred to new account as " + targetOrder.get_id());

         // An empty ship-bin list on the target order throws here and is reported by the catch
         // below.
         if (targetOrder.getShipBinsList().get(0).getDeliveryMethod()
               .equalsIgnoreCase("RetailPickup"))
         {
            if (m_retailPickupView != null && m_retailPickupView.getConsumer() != null)
            {
               m_retailPickupView.getConsumer().setP2ROrder(targetOrder);
            }
         }
         else
         {
            if (m_mailOrderView != null && m_mailOrderView.getConsumer() != null)
            {
               m_mailOrderView.getConsumer().setMailOrder(targetOrder);
               // Coupon codes are reapplied only on the mail order path, after the mail view's
               // customer has the new order.
               transferDiscount2NewOrder(targetOrder);
            }
         }
         m_consumer.setMailOrder(targetOrder);
         m_consumer.setP2ROrder(targetOrder);

         // Must be set before readAllProjectsForOrder and callRealMergeCart, since the merge
         // deletes and reads this order.
         m_transferredOrder = targetOrder;

         // read the order's projects and update the shared project list
         readAllProjectsForOrder(targetOrder, true);

         // A real order with no ship bins never triggers the merge; only the progress dialog is
         // hidden.
         if (m_realOrder.getShipBinsList().size() > 0)
         {
            callRealMergeCart(m_transferRequestHandler);
         }
         else
         {
            hideMergeCartProgressDialog(m_callingActivity);
         }

      }
      catch (Throwable e)
      {
         sLogger.debug("Error occured during transferring the order (as part of merge cart), aborting...");
         e.printStackTrace();
         sendMergeCartFailureEvent(-1, e.getMessage());
      }
   }

   @Override
   protected void onStart()
   {
      // Subscribes all four handlers; performMergeCart calls this before any async request so no
      // reply is missed.
      subscribeToEvents();
   }

   @Override
   protected void onStop()
   {
      unsubscribeEvents();
   }

   /**
    * perform additional tasks to merge new and old order
    */
   public void performMergeCart()
   {
      ATask task = new ATask(){

         @Override
         public void runTask(Context context, CDatabase database)
         {
            try
            {
               validateMergeCartInstance();
               onStart();
               mergeDummyOrderWithRealOrder();
            }
            catch (Throwable e)
            {
               sLogger.debug("Error executing mergeDummyOrderWithRealOrder, aborting...");
               sendMergeCartFailureEvent(-1, e.getMessage());
               e.printStackTrace();
            }
         }};

      // The input's calling activity is the queue context, even when it is not a
      // CShoppingCartActivity.
      CTaskService.enqueueTask(m_mergeCartInput.getCallingActivity(), task, Type.NETWORK);
   }

   /**
    * Read the projects of the order's line items from the server, drop line items whose project is not in the
    * database and update the shared project list.
    * 
    * @param inOrder object containing a list of project IDs
    */
   protected void readAllProjectsForOrder(Order inOrder, boolean inIsTransferred)
   {
      // Orders without ship bins or line items are returned unchanged.
      if (!CCartManager.doesOrderHaveShipBinsAndLineItems(inOrder))
      {
         return;
      }
      
      List<ShipBin> shipBins = inOrder.getShipBinsList();
      
      CDatabase db = null;
      try
      {
         db = CDatabase.open(m_context);
         SQLiteDatabase sqliteDB = db.getDatabase();
         
         List<CDBProject> dbProjects = CCartManager.getProjectsFromDb(inOrder, sqliteDB);
         // When no database projects are found, every ship bin is removed from the order, which
         // empties it.
         if (dbProjects == null)
         {
            sLogger.debug("Error: No projects exist in db, aborting readAllProjectsForOrder");
            inOrder.setShipBinsList(new ArrayList<ShipBin>());
            return;
         }
         
         for (ShipBin sb : shipBins)
         {
            if (sb == null)
            {
               continue;
            }
   
            List<LineItem> items = sb.getLineItemsList();
            Iterator<LineItem> iter = items.iterator();
            // An explicit iterator lets items be removed from the bin's list while walking it.
            while (iter.hasNext())
            {
               LineItem item = iter.next();
               if (item != null && item.getProjectId() != null)
               {
                  if (CCartManager.doesLineItemProjectIdExistInDbProjects(item, dbProjects, sqliteDB))
                  {
                     Project p = ProjectResource.getInstance().get(m_userSession, item.getProjectId());
                     if (p != null)
                     {
                        // attach the line item's metadata to the project
                        if (item.getMetadataList() != null)
                        {
                           // The line item's metadata replaces the project's metadata before the
                           // project is stored or used to rebuild line items.
                           p.setProjectMetadataList(item.getMetadataList());
                        }
                        if (p.getState().equalsIgnoreCase("Modified"))
                        {
                           sLogger.debug("Found a modified project: " + p.get_id());
                           // A project in state Modified has its line items fetched again and
                           // placed into the order's first ship bin.
                           addLineItemsForProject(inOrder, p);
                        }
                        initializeProjectList(inIsTransferred, p);
                     }
                  }
                  else
                  {
                     // remove line items whose project is not in the database.
                     iter.remove();
                  }
               }
            }
         }
      }
      finally
      {
         // The database is closed on every exit, including the early return for missing projects.
         CDatabase.closeDB(db);
      }
   }

   /**
    * Needs m_transferredOrder set: it updates the local database for the transferred order and
    * real order, then drops the user's cached cart and the saved transferred order.
    */
   protected void removeCachedDeletedOrderAndUpdateDb()
   {
      CDatabase db = null;
      try
      {
         db = CDatabase.open(m_context);
         SQLiteDatabase sqliteDB = db.getDatabase();
         
         CCartManager.onOrderTransferedMergeCartUpdateDB(sqliteDB, m_userSession, m_transferredOrder.get_id(),
               m_realOrder);

         /* remove the user's cached shopping cart */
         CCartManager.removeCachedShoppingCart(m_userSession);

         // clear the saved transferred order.
         CCartManager.clearSavedOrder(m_context, m_transferredOrder.get_id());
      }
      finally
      {
         CDatabase.closeDB(db);
      }
   }

   public void setConsumer(CBranetecCustomer inConsumer)
   {
      m_consumer = inConsumer;
   }

   public void setContext(Context inContext)
   {
      m_context = inContext;
   }

   /**
    * Removes the handler when present and returns how many replies are still awaited; a handler
    * not in the list leaves the count unchanged.
    */
   protected synchronized int setExpectedEventsList(IEventListener inEventHandler)
   {
      if ((mExpectedEvents.size() > 0) && (mExpectedEvents.contains(inEventHandler)))
         mExpectedEvents.remove(inEventHandler);
      return mExpectedEvents.size();
   }

   /**
    * Delivery settings flow from the second order's first bin into the first order's first bin. A
    * MailOrder source passes method, option and address id; any other method passes only the
    * retailer. Both orders' line items are then combined in the first order's bin.
    */
   protected void setLineItemsForOrder(Order newOrder, Order oldOrder)
   {
      ShipBin dummyOrderShipBin = newOrder.getShipBinsList().get(0);
      ShipBin realOrderShipBin = oldOrder.getShipBinsList().get(0);

      if (realOrderShipBin.getDeliveryMethod().equalsIgnoreCase("MailOrder"))
      {
         // transfer delivery method - mail order only for now
         if (realOrderShipBin.getDeliveryMethod() != null)
         {
            dummyOrderShipBin.setDeliveryMethod(realOrderShipBin.getDeliveryMethod());
         }
         // transfer delivery option
         if (realOrderShipBin.getDeliveryOption() != null)
         {
            dummyOrderShipBin.setDeliveryOption(realOrderShipBin.getDeliveryOption());
         }
         // transfer shipping address id
         if (realOrderShipBin.getShippingAddressId() != null)
         {
            dummyOrderShipBin.setShippingAddressId(realOrderShipBin.getShippingAddressId());
         }
      }
      else
      {
         // transfer retailer
         if (realOrderShipBin.getRetailer() != null)
         {
            dummyOrderShipBin.setRetailer(realOrderShipBin.getRetailer());
         }
      }

      /*
       * then, copy the line items from the previous order to the new order.
       */
      List<LineItem> lineItems = CUiUtils.extractLineItemList(newOrder);
      lineItems.addAll(CUiUtils.extractLineItemList(oldOrder));
      dummyOrderShipBin.setLineItemsList(lineItems);
   }

   /**
    * change the order's shipbin based on the error code obtained from skus that might be inconsistent.
    * <p>
    * This might be called to reset the delivery method and clear the retail store info
    */
   protected void setShipBinAsAppropriate(int err, Order order)
   {
      ShipBin shipBin = order.getShipBinsList().get(0);
      if (err == 28 || err == 29)
      {
         shipBin.setDeliveryMethod("MailOrder");
         shipBin.setDeliveryOption("Standard");
      }

      // clears all retail pickup metadata and store info.
      if (shipBin.getDeliveryMethod().equalsIgnoreCase("MailOrder"))
      {
         List<Metadata> oldMetadata = shipBin.getMetadataList();
         List<Metadata> metadata = new ArrayList<Metadata>();

         for (Metadata m : oldMetadata)
         {
            if (!m.getMetadataType().equalsIgnoreCase("Retail"))
            {
               metadata.add(m);
            }
         }

         shipBin.setMetadataList(metadata);
         shipBin.setRetailer(null);
         shipBin.setStoreId(null);
      }
   }

   /**
    * add shipping/billing information and necessary event listeners to call event handlers in order to merge api
    * 
    */
   protected void setUpPaymentAndShipping()
   {
      boolean isGuestCheckout = CAppConfigManager.isGuestCheckoutEnabled(m_context);
      CBranetecCustomer consumer = m_mailOrderView.getConsumer();
      CSFSession userSession = m_userSession;

      sLogger.debug("transferOrder, isGuestCheckout=" + isGuestCheckout);

      if (!consumer.isP2ROrder())
      {
         // not retail pickup, so transfer payment info
         if (!consumer.isPaymentTypeAvailable())
         {
            // no payment info
            if (!isGuestCheckout)
            {
               // The handler is added before the request starts, so a quick reply still finds it
               // in the list.
               mExpectedEvents.add(m_paymentTypeHandler);
               // fetch the user's payment info, but not for guest checkout.
               CAccountManager.asyncGetPaymentDetails(userSession);
            }
         }
         else
         {
            mExpectedEvents.add(m_paymentTypeHandler);
            // payment info available, update it for the user
            CAccountManager.asyncUpdatePaymentDetails(userSession, consumer.getRawPaymentType());
         }

         // // // // // // // // // // Shipping address // // // // // // // // //

         if (!consumer.isShippingInfoAvailable())
         {
            // no shipping address, need to fetch it except for guest checkout
            if (!isGuestCheckout)
            {
               mExpectedEvents.add(m_shippingTypeHandler);
               // fetch the user's shipping info, but not for guest checkout.
               CAccountManager.asyncGetShippingAddrDetails(userSession);
            }
         }
         else
         {
            // a new entry exists for shipping type, set it!
            mExpectedEvents.add(m_shippingTypeHandler);
            ShippingType st = consumer.getShippingType();
            // The old oid is cleared and the account oid is set to the user's namespace id, so the
            // address is saved under the signed-in user.
            st.setOid(null); // clear old entry
            st.setAddresstype("2");
            st.setAccountoid(userSession.getNamespaceUserId());

            sLogger.debug("shipping address update during transfer: "
                  + CShippingOptionsDisplayUtil.convertShippingType2String(st));
            // update the saved address

            CAccountManager.asyncUpdateShippingAddress(userSession, st);
         }
      }
   }

   /**
    * call discount api to transfer discount
    */
   protected void transferDiscount2NewOrder(Order order)
   {
      if (m_mailOrderView != null)
      {
         CBranetecCustomer customer = m_mailOrderView.getConsumer();
         if (customer.getCouponCodeEntry() != null)
         {
            CCouponCodeDisplayUtil.applyPromotionCodesList(customer, customer.getCouponCodeEntry());
         }
      }
   }

   /**
    * Any missing input logs every field, publishes a failure and throws, so callers' catch blocks
    * stop the step. With all parts present, the user session is then checked by CSessionManager.
    */
   protected void validateMergeCartInstance() throws Throwable
   {
      if (m_mergeCartInput == null || m_callingActivity == null || m_context == null || m_guestSession == null
            || m_userSession == null || m_dummyOrder == null || m_realOrder == null || m_mailOrderView == null
            || m_consumer == null || m_mailOrderView.getConsumer() == null)
      {
         sLogger.debug("m_mergeCartInput: " + m_mergeCartInput + ", m_callingActivity: " + m_callingActivity
               + ", m_context: " + m_context + ", m_guestSession: " + m_guestSession + ", m_userSession: "
               + m_userSession + ", m_dummyOrder: " + m_dummyOrder + ", m_realOrder: " + m_realOrder + ", m_consumer: "
               + m_consumer + ", m_mailOrderView: " + m_mailOrderView + ", m_mailOrderView.getConsumer(): "
               + (m_mailOrderView != null ? m_mailOrderView.getConsumer() : null));

         String invalidInputMsg = "One of the input for merge cart is missing, please check and try again.";

         sendMergeCartFailureEvent(-1, invalidInputMsg);
         throw new Throwable(invalidInputMsg);
      }

      CSessionManager.validateGuestOrUserSession(m_userSession);
   }

   /**
    * Only retail pickup bins are tested. In order, they must pass delivery-method availability
    * (28), support at the chosen retailer (29), and have a vendor that is present and not "none"
    * (30). The first failure ends both loops. Example: the first SKU passes and the second is
    * missing at the retailer, so 29 is returned and later SKUs are not checked.
    */
   protected int validateSkus(SKUInfo[] infos, Map<String, ArrayList<CSKUManager.SKUDetails>> details)
   {
      int errCode = -1;
      for (SKUInfo info : infos)
      {
         if (info != null && info.get_id() != null)
         {
            List<SKUDetails> deliveryMethod = details.get(info.get_id());

            if (deliveryMethod != null)
            {
               /*
                * test each order SKU to see if it compatible with the delivery method
                */
               for (SKUDetails shipBinDetails : deliveryMethod)
               {
                  if (shipBinDetails == null)
                  {
                     continue;
                  }
                  if (shipBinDetails.shipBinDeliveryMethod.equalsIgnoreCase("RetailPickup")
                        && !CSKUManager.isAvailableForDeliveryMethod(m_context,
                              shipBinDetails.shipBinDeliveryMethod, info))
                  {
                     errCode = 28;
                     String accuError = "Error: "
                           + info.get_id()
                           + " You have older items in your cart that do not support retail pickup. Remove those items or choose an address to ship the order to.";
                     sLogger.debug(accuError);
                     break;
                  }
                  else if (shipBinDetails.shipBinDeliveryMethod.equalsIgnoreCase("RetailPickup")
                        && !CSKUManager.isAvailableForRetailer(m_context, info, shipBinDetails.shipBinRetailer))
                  {
                     errCode = 29;
                     String accuError = "Error: "
                           + info.get_id()
                           + " You have older items in your cart that are not supported by the chosen retailer. "
                           + shipBinDetails.shipBinRetailer
                           + " Remove those items or choose an address to ship the order to.";
                     sLogger.debug(accuError);
                     break;
                  }
                  // vendor may be missing or "none"
                  else if (shipBinDetails.shipBinDeliveryMethod.equalsIgnoreCase("RetailPickup")
                        && (shipBinDetails.lineItemVendor == null || shipBinDetails.lineItemVendor
                              .equalsIgnoreCase("none")))
                  {
                     errCode = 30;
                     String accuError = "Error: " + info.get_id() + " is currently unavailable. "
                           + "Please remove the item or try again later.";
                     sLogger.debug(accuError);
                     break;
                  }
               }
               // Leaves the outer loop too, so the first error code found is the one returned.
               if (errCode != -1)
               {
                  break;
               }
            }
         }
      }
      return errCode;
   }
}
