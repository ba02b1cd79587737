/*
 * Performs account operations for a checkout session against the REST resources: fetching
 * payments, a single payment and shipping addresses, updating the phone number and shipping
 * address, and requesting a password reset. The async methods queue an ATask on CTaskQueue and
 * report their outcome by publishing an event through CEventManager, so callers receive results as
 * events rather than return values. The Single and Completable methods instead hand their result
 * or error to an emitter. updatePhoneNumber and updateAccount are synchronous calls that throw on
 * failure, and the async phone update wraps them.
 */
package com.branetec.mobile.checkout.internal.datamodel;

import android.content.Context;

import androidx.annotation.h0;

import com.branetec.android.generated.v2.bean.AccountGlobalInfo;
import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.checkout.api.v2.AccountResource;
import com.branetec.mobile.checkout.api.v2.AddressResource;
import com.branetec.mobile.checkout.api.v2.ForgotPasswordResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.checkout.BranetecContext;
import com.branetec.mobile.checkout.internal.database.CDatabase;
import com.branetec.mobile.checkout.internal.event.CAccountInfoUpdateFailedEvent;
import com.branetec.mobile.checkout.internal.event.CAccountInfoUpdatedEvent;
import com.branetec.mobile.checkout.internal.event.CAccountPaymentsEvent;
import com.branetec.mobile.checkout.internal.event.CAccountPaymentsFailedEvent;
import com.branetec.mobile.checkout.internal.event.CAddressTypeEvent;
import com.branetec.mobile.checkout.internal.event.CEventManager;
import com.branetec.mobile.checkout.internal.event.CFetchingPaymentFailedEvent;
import com.branetec.mobile.checkout.internal.event.CPaymentEvent;
import com.branetec.mobile.checkout.internal.exception.CSFSDKException;
import com.branetec.mobile.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.checkout.internal.service.ATask;
import com.branetec.mobile.checkout.internal.service.CTaskQueue;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;

import f.a.Completable;
import f.a.Single;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class CAccountManager
{

   public enum GRANT_PROMO_STATUS{SUCCESS, ALREADY_GRANTED, EXPIRED, NOT_STARTED, INVALID_WEEK_DAY, UNKNOWN}

   public static final String TABLE = "acct";
   public static final String ID = "id";
   public static final String EMAIL = "email";

   private static final String SELECT_FIELDS = "select id, email ";
   private static final String SELECT_BY_ACCTID = "select id, email  from acct where id=?";
   private static final String BY_ACCT_ID = ID + "=?";

   private static final CLogger sLogger = CLogger.getInstance(CAccountManager.class.getName());

   /**
    * Runs on the NETWORK queue and passes refresh through to the resource. Any Throwable from the
    * fetch or the filtering becomes a CAccountPaymentsFailedEvent instead of escaping runTask.
    */
   public static void asyncGetAccountPayments(final CSFSession session, final boolean refresh)
   {
      CTaskQueue.enqueueTask(session.getContext(), new ATask()
      {

         @Override
         public void runTask(Context context, CDatabase database) throws Throwable
         {
            try {
               List<Payment> dbAccountCards = AccountPaymentResource.getInstance().get(session, refresh);
               // Iterator.remove drops entries while walking the list, so no second list is built.
               // The event carries this same list after filtering.
               Iterator<Payment> iterator = dbAccountCards.iterator();
               while (iterator.hasNext()) {
                  Payment oneCard = iterator.next();
                  try {
                     // A JSONException raised while serializing for the log is swallowed, so a
                     // card that cannot be printed is still checked and can be kept.
                     sLogger.debug("Reviewing payment: " + oneCard.toJSON());
                  } catch (JSONException e) {
                  }
                                    
                  // Only payments that carry a Braintree token are kept. For example, three cards
                  // of which one lacks the token leave a count of 2 in the published event.
                  if (oneCard.getTokens().getBraintree() == null) {
                     sLogger.debug("PaymentId=" + oneCard.get_id() + " is not Braintree token, removing");
                     iterator.remove();
                  }
               }   
               sLogger.debug("Account Payment options count=" + dbAccountCards.size());
               CEventManager.publish(session.getContext(), new CAccountPaymentsEvent(dbAccountCards));
                    
            } catch(Throwable e) {
               CEventManager.publish(session.getContext(), new CAccountPaymentsFailedEvent(e));
            }
         }
      }, CTaskQueue.Type.NETWORK);
   }
	
   /**
    * Fetches one payment by id on the NETWORK queue and publishes CPaymentEvent, or
    * CFetchingPaymentFailedEvent for any Throwable.
    */
   public static void asyncGetPaymentById(final CSFSession session, final String paymentId, final boolean refresh) {
      CTaskQueue.enqueueTask(session.getContext(), new ATask() {
			
         @Override
         public void runTask(Context context, CDatabase database) throws Throwable {
            try { 
               sLogger.debug("Getting payment for user session: " + session.getId());
               Payment payment = AccountPaymentResource.getInstance().get(session, paymentId, refresh);
               CEventManager.publish(context, new CPaymentEvent(payment));
            } catch (Throwable e) {
               CEventManager.publish(context, new CFetchingPaymentFailedEvent(e));
            }
         }
         
      }, CTaskQueue.Type.NETWORK);
   }

   /**
    * Uses the TRANSIENT queue and has no catch, so a failing lookup publishes no event from here
    * and its exception leaves runTask.
    */
   public static void asyncGetShippingAddrDetails(final CSFSession session, final String shippingAddressOid, final boolean refresh)
   {
      CTaskQueue.enqueueTask(session.getContext(), new ATask()
      {
         @Override
         public void runTask(Context context, CDatabase database)
         {
            AddressType addressType = AddressResource.getInstance().get(session, shippingAddressOid, refresh);
            CEventManager.publish(context, new CAddressTypeEvent(addressType));
         }
      }, CTaskQueue.Type.TRANSIENT);
   }

   /**
    * Wraps updatePhoneNumber. Any exception it throws, including the one from its mismatch check,
    * becomes a CAccountInfoUpdateFailedEvent.
    */
   public static void asyncUpdatePhoneNumber(final CSFSession session, final String phone)
   {
      CTaskQueue.enqueueTask(session.getContext(), new ATask()
      {
         @Override
         public void runTask(Context context, CDatabase database) throws Throwable
         {
            try {
               AccountInfo accountInfo = updatePhoneNumber(session, phone);
               CEventManager.publish(context, new CAccountInfoUpdatedEvent(accountInfo));
            } catch (Throwable e) {
               CEventManager.publish(context, new CAccountInfoUpdateFailedEvent(e));
            } 
         }
      }, CTaskQueue.Type.NETWORK);
   }

   /**
    * The session check runs first, so a session that is neither a user nor a guest throws before
    * any request is made. The address is posted under session.getUserId(), and the address the
    * server returns is what gets published.
    */
   public static void asyncUpdateShippingAddress(final CSFSession session, final AddressType addressType)
   {
      CTaskQueue.enqueueTask(session.getContext(), new ATask()
      {
         @Override
         public void runTask(Context context, CDatabase database)
         {
            ensureUserOrGuestSessionOrThrow(session);
            AddressType updatedAddressType = AddressResource.getInstance().post(session, addressType, session.getUserId());
            CEventManager.publish(context, new CAddressTypeEvent(updatedAddressType));
        }
    }, CTaskQueue.Type.NETWORK);
    }

    /**
     * Fills the SFUserData object obtained from the session with the account's name, phone and
     * last order date, and returns it. For a guest session the phone is first cleared on the
     * passed accountInfo itself, so both the argument and the result end up with no phone number.
     */
    public static SFUserData convertAccountToSFUserData(AccountInfo accountInfo, CSFSession currentSession)
    {
        if(currentSession.isGuest())
            accountInfo.getGlobalInfo().getCore().setPhoneNumber(null);

        SFUserData userData = currentSession.getUserData();
        userData.setFirstName(accountInfo.getGlobalInfo().getCore().getFirstName());
        userData.setLastName(accountInfo.getGlobalInfo().getCore().getLastName());
        userData.setPhoneNumber(accountInfo.getGlobalInfo().getCore().getPhoneNumber());
        userData.setLastOrderDate(accountInfo.getGlobalInfo().getMetadata().getLastOrderDate());
        userData.setIsGuest(currentSession.isGuest());

        return userData;
    }

    /**
     * Throws CSFSDKException unless the session reports itself as a registered user or as a guest.
     */
    private static void ensureUserOrGuestSessionOrThrow(CSFSession session) 
    {
        sLogger.debug("Validating session: " +session.getId());
         if(!session.isUser() && !session.isGuest())
             throw new CSFSDKException("Illegal attempt to update for non-registered user.");
    }

    /**
     * Reads with refresh set to false. The fetched payment, or any Throwable, is passed to the
     * emitter as success or error.
     */
    public static Single<Payment> getBillingInfo(final CSFSession currentSession, final String paymentId) {
       return Single.create(emitter -> {
          try {
             Payment accountPaymentOption = AccountPaymentResource.getInstance().get(currentSession, paymentId, false);
             emitter.onSuccess(accountPaymentOption);
          } catch(Throwable e) {
             emitter.onError(e);
          }
       });
    }

    /**
     * Follows the same pattern as getBillingInfo, except that the caller chooses whether to
     * refresh.
     */
    public static Single<AddressType> getDeliveryDestinationInfo(final CSFSession currentSession, final String shippingAddressOid, final boolean refresh) {
       return Single.create(emitter -> {
          try {
             emitter.onSuccess(AddressResource.getInstance().get(currentSession, shippingAddressOid, refresh));
          } catch(Throwable e) {
             emitter.onError(e);
          }
       });
    }

    /**
     * Opens a separate background client session for the request. The cobrand comes from the
     * stored Branetec context.
     */
    public static Completable makeForgotPasswordRequest(Context context, SFAppCredentials sfAppCredentials, String userName)
    {
       // Only CServerRestErrorException is routed to onError. Exceptions of other types, from
       // opening the session, reading the stored context or posting, are not caught in this
       // lambda.
       return Completable.create(emitter -> {
          try {
             CSFSession passwordExpiredSession = CSessionManager.openBackgroundClientSession(context, sfAppCredentials);
             BranetecContext branetecContext = new BranetecContext(CommonSettingsPreferences.getBranetecContext(context));
             ForgotPasswordResource.getInstance().post(passwordExpiredSession, userName, branetecContext.getCobrand());
             emitter.onComplete();
           
          } catch (CServerRestErrorException ex) {
             emitter.onError(ex);
          }
       });
    }

    /**
     * Sends the global info with a PUT and returns the server's version, which updatePhoneNumber
     * compares against the requested value.
     */
    public static AccountGlobalInfo updateAccount(CSFSession session, AccountGlobalInfo accountGlobalInfo) throws Exception
    {
        return AccountResource.getInstance().put(session, accountGlobalInfo);
    }

    /**
     * Posts under the account id of the session returned by SFSessionManager, not the user id used
     * by asyncUpdateShippingAddress. A null response is reported as an error with the message
     * Address is null.
     */
    public static Single<AddressType> updateAccountsAddress(AddressType addressType, Context context) {
       return Single.create(emitter -> {
          CSFSession currentSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
          AddressType savedAddress = AddressResource.getInstance().post(currentSession, addressType, currentSession.getAccountId());
           
          if (null == savedAddress) {
             emitter.onError(new Throwable("Address is null"));
          } else {
             emitter.onSuccess(savedAddress);
          }
       });
    }

    /**
     * Reads the account, swaps in the new phone and PUTs the global info. The update counts only
     * if the returned phone equals the requested one, ignoring case: requesting 123 and getting
     * 123 back returns the account holding the server's global info. Otherwise the old phone is
     * restored on the local copy and an Exception is thrown. A null phoneNumber always ends this
     * way, since the check cannot pass.
     */
    @h0
    public static AccountInfo updatePhoneNumber(CSFSession session, String phoneNumber) throws Exception
    {
        AccountInfo rest_accountInfo = AccountResource.getInstance().get(session);
        String  tempPhoneNumber = rest_accountInfo.getGlobalInfo().getCore().getPhoneNumber();
        rest_accountInfo.getGlobalInfo().getCore().setPhoneNumber(phoneNumber);
        sLogger.debug("account updated phone number: " +rest_accountInfo.getGlobalInfo().getCore().getPhoneNumber());
        AccountGlobalInfo updateGlobalInfo = updateAccount(session, rest_accountInfo.getGlobalInfo());
        if (updateGlobalInfo.getCore().getPhoneNumber() != null && updateGlobalInfo.getCore().getPhoneNumber().equalsIgnoreCase(phoneNumber))
        {
            rest_accountInfo.setGlobalInfo(updateGlobalInfo);
            return rest_accountInfo;
        }
        else
        {
            rest_accountInfo.getGlobalInfo().getCore().setPhoneNumber(tempPhoneNumber);
            throw new Exception("The phone number update failed");
        }
    }

}
