/*
 * Handles account work for the SDK. Most async methods queue an ATask on CTaskService; the task
 * calls a remote resource with the given session and publishes the result through CEventManager.
 * Callers therefore get results by listening for events, not from return values. A few synchronous
 * helpers (payment lookup, album media, account update) are used by those tasks and can also be
 * called directly. Two session guards decide whether a session may change shipping or payment
 * data. The rest keeps a local "acct" SQLite table of id and email, inserting a row only when the
 * id is not already there.
 */
package com.branetec.internal.datamodel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branetec.android.generated.bean.AccountType;
import com.branetec.android.generated.bean.ExprAccountRequest;
import com.branetec.android.generated.bean.ForgotPassword;
import com.branetec.android.generated.bean.MediaItem;
import com.branetec.android.generated.bean.PaymentType;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.internal.api.AccountResource;
import com.branetec.internal.api.EcommercePromotionResource;
import com.branetec.internal.api.ExprAccountResource;
import com.branetec.internal.api.ForgotPasswordResource;
import com.branetec.internal.api.MediaItemResource;
import com.branetec.internal.api.PaymentResource;
import com.branetec.internal.api.ShippingResource;
import com.branetec.internal.api.TeamLifeSiteResource;
import com.branetec.internal.biz.CAppConfigManager;
import com.branetec.internal.biz.CCart;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CDBAcct;
import com.branetec.internal.biz.CMergeCartInput;
import com.branetec.internal.core.data.CPromoDetail;
import com.branetec.internal.database.CDatabase;
import com.branetec.internal.event.CAccountInfoUpdateFailedEvent;
import com.branetec.internal.event.CAccountInfoUpdatedEvent;
import com.branetec.internal.event.CAcctPromoEvent;
import com.branetec.internal.event.CEcommerceOrderTransferredEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CForgotPasswordEvent;
import com.branetec.internal.event.CGrantPromotionEvent;
import com.branetec.internal.event.CMediaItemEvent;
import com.branetec.internal.event.CPaymentTypeEvent;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.exception.CSFSDKException;
import com.branetec.internal.service.ATask;
import com.branetec.internal.service.CTaskService;
import com.branetec.util.CLogger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that worries about the account specific things like address,name,email etc.
 * 
 */
public class CAccountManager {

	/**
	 * Result of granting a single promotion. EcommercePromotionResource.grantPromotionToAccount
	 * returns it, and CGrantPromotionEvent carries it to listeners.
	 */
	public enum GRANT_PROMO_STATUS {
		SUCCESS, ALREADY_GRANTED, EXPIRED, NOT_STARTED, INVALID_WEEK_DAY, UNKNOWN
	};

	/**
	 * The table and column names are shared by the select query and by the ContentValues insert in
	 * getOrInsertAcct, so renaming one here renames it in both.
	 */
	public static final String TABLE = "acct";
	public static final String ID = "id";
	public static final String EMAIL = "email";

	/**
	 * The column order here (id, then email) is the order newFromCursor reads by index, so the two
	 * must change together.
	 */
	private static final String SELECT_FIELDS = "select id, email ";
	private static final String SELECT_BY_ACCTID = SELECT_FIELDS + " from "
			+ TABLE + " where id=?";
	private static final String BY_ACCT_ID = "id=?";

	static final CLogger sLogger = CLogger
			.getInstance(CAccountManager.class.getName());

	public static void asyncForgotPassword(final Context context,
			final SFAppCredentials credentials, final String emailAddr) {
		// The application context goes to the queue instead of the passed one, so the queued task
		// holds no reference to a possibly short-lived activity context.
		Context appContext = context.getApplicationContext();
		CTaskService.enqueueTask(appContext, new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// No session is supplied, so the task opens a background client session from the
				// app credentials before making the request.
				CSFSession session = CSessionManager.openBackgroundClientSession(context, credentials);
				ForgotPassword forgotPasswordObject = ForgotPasswordResource.forgetPassword(session, emailAddr);
				CEventManager.publish(context,
						new CForgotPasswordEvent(forgotPasswordObject));
			}
		}, CTaskService.Type.NETWORK);
	}
	
	public static void asyncGetAccountPromo(final CSFSession session, final URL teamSiteUrl){
		
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			
			@Override
			public void runTask(Context context, CDatabase db) {
				CPromoDetail promoDetail= TeamLifeSiteResource.get(session, teamSiteUrl);
				CEventManager.publish(context, new CAcctPromoEvent(promoDetail));
				
			}
		}, CTaskService.Type.NETWORK);
	
		
	}

	public static void asyncGetAlbumMediaItems(final CSFSession session, final String albumOid) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// Uses the same synchronous helper that callers can use directly, so both paths
				// return the same list for an album id.
				List<MediaItem> mediaItem = getAlbumMediaItems(session, albumOid);
				CEventManager.publish(context, new CMediaItemEvent(mediaItem));
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncGetPaymentDetails(final CSFSession session) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// getPaymentDetails runs the payment session guard inside the task, so a rejected
				// session fails on the worker rather than on the caller's thread.
				PaymentType paymentType = getPaymentDetails(session);
				CEventManager.publish(context, new CPaymentTypeEvent(
						paymentType));
			}
		}, CTaskService.Type.TRANSIENT);
	}

	public static void asyncGetPaymentDetails(final CSFSession session,
			final String paymentId) {
	    // Unlike the overload without an id, this one checks the session on the caller's thread
	    // before anything is queued. A rejected session therefore throws to the caller and no task
	    // is enqueued.
	    ensureValidSessionForPaymentUpdateOrThrow(session);
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				PaymentType paymentType = PaymentResource.get(session,paymentId);
				CEventManager.publish(context, new CPaymentTypeEvent(paymentType));
			}
		}, CTaskService.Type.TRANSIENT);
	}

	public static void asyncGetShippingAddrDetails(final CSFSession session) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// The session's namespace user id is the lookup key here, whereas the overload
				// below takes an explicit shipping id. Neither overload runs a session guard.
				ShippingType shippingType = ShippingResource.get(session, session.getNamespaceUserId());
				CEventManager.publish(context, new CShippingTypeEvent(
						shippingType));
			}
		}, CTaskService.Type.TRANSIENT);
	}

    public static void asyncGetShippingAddrDetails(final CSFSession session,
            final String shippingOid) {
        CTaskService.enqueueTask(session.getContext(), new ATask() {
            @Override
            public void runTask(Context context, CDatabase theDB) {
                ShippingType shippingType = ShippingResource.get(session,
                        shippingOid);
                CEventManager.publish(context, new CShippingTypeEvent(
                        shippingType));
            }
        }, CTaskService.Type.TRANSIENT);
    }
	
	public static void asyncGrantAccountPromo(final CSFSession session,
			final ArrayList<String> promos) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB)
					throws JSONException {

				JSONObject jsonObjMain = new JSONObject();
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < promos.size(); i++) {

					if (promos.get(i) != null) {
						jsonArray.put(promos.get(i));
					}
				}
				jsonObjMain.put("promotions", jsonArray);
				
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncGrantAccountPromotion(final CSFSession session,
			final Long promoCode) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB)
					throws JSONException {
				GRANT_PROMO_STATUS grantPromotionToAccount = EcommercePromotionResource.grantPromotionToAccount(session, promoCode);
				CEventManager.publish(context, new CGrantPromotionEvent(grantPromotionToAccount));
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncTransferOrder(final CMergeCartInput input) {
		// The order, both sessions and the context are read from the input on the calling thread,
		// and the task captures them. The task body never touches the input object itself.
		final Order dummyOrder = input.getDummyOrder();
		final CSFSession guestSession = input.getGuestSession();
		final CSFSession userSession = input.getUserSession();
		Context context = input.getCallingActivity().getApplicationContext();
		sLogger.debug("Transfering order " + dummyOrder.get_id()
				+ " from session " + guestSession + " to " + userSession);

		CTaskService.enqueueTask(context, new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// The transfer runs against the task's raw SQLite database. The published event
				// pairs the guest order's id with the order now held in the returned cart, so
				// listeners can map old to new.
				CCart ccart = CCartManager.transferOrder(theDB.getDatabase(),
						guestSession, userSession, dummyOrder.get_id());
				CEventManager.publish(context,
						new CEcommerceOrderTransferredEvent(dummyOrder.get_id(),
								ccart.getOrder()));
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncTransferOrder(final CSFSession userSession, final CSFSession guestSession,
			final Long orderId) {
		sLogger.debug("Transfering order " + orderId + " from session "
				+ guestSession + " to " + userSession);

		// Same transfer as the overload above, but the context comes from the user session instead
		// of a calling activity.
		CTaskService.enqueueTask(userSession.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				CCart ccart = CCartManager.transferOrder(theDB.getDatabase(),
						guestSession, userSession, orderId);
				CEventManager.publish(context,
						new CEcommerceOrderTransferredEvent(orderId,
								ccart.getOrder()));
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncUpdateGuestDetails(final CSFSession session,
			final String fName, final String emailId) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {

				ExprAccountRequest exprAccountRequest = new ExprAccountRequest();
				exprAccountRequest.setIdentity(emailId);
				exprAccountRequest.setFirstName(fName);
				// Failures are only logged at debug level and no event is published, so callers
				// get no success or failure notification from this method.
				try {
					ExprAccountResource.put(session,
							exprAccountRequest);
				} catch (Exception e) {
					sLogger.debug(
							"Error occurred while updating the guestDetails.",
							e);
				}
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncUpdatePaymentDetails(final CSFSession session,
			final PaymentType paymentType) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
				// The guard runs inside the task. An unregistered session throws there, before
				// PaymentResource.put is reached and before any event is published.
				ensureValidSessionForPaymentUpdateOrThrow(session);
				PaymentType pType = PaymentResource.put(session, paymentType, session.getNamespaceUserId());
				CEventManager.publish(context, new CPaymentTypeEvent(pType));
			}
		}, CTaskService.Type.NETWORK);
	}
	
	public static void asyncUpdatePhoneNumber(final CSFSession session,
			final String phoneNumber) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
			    // This is a read-modify-write. The full account is fetched, only the phone is
			    // changed, and the whole account is sent back. Any Throwable from the fetch or the
			    // update becomes a failure event, so listeners receive exactly one of the two
			    // events.
			    try {
			        AccountType account = AccountResource.get(session);
			        account.setPhone(phoneNumber);
					AccountType updateAccount = updateAccount(session, account);
					CEventManager.publish(context, new CAccountInfoUpdatedEvent(updateAccount));
			    } catch (Throwable th) {
			        CEventManager.publish(context, new CAccountInfoUpdateFailedEvent(th));
			    }
			}
		}, CTaskService.Type.NETWORK);
	}

	public static void asyncUpdateShippingAddress(final CSFSession session,
			final ShippingType shippingType) {
		CTaskService.enqueueTask(session.getContext(), new ATask() {
			@Override
			public void runTask(Context context, CDatabase theDB) {
			    // This guard admits any guest session regardless of the guest-checkout setting.
			    // Payment updates, by contrast, also need that setting enabled.
			    ensureUserOrGuestSessionOrThrow(session);
				ShippingType sType = ShippingResource.put(session,
						shippingType, session.getNamespaceUserId());
				CEventManager.publish(context, new CShippingTypeEvent(sType));
			}
		}, CTaskService.Type.NETWORK);
	}

	/**
	 * Passes when the session is a user or a guest, and throws CSFSDKException otherwise.
	 */
	static void ensureUserOrGuestSessionOrThrow(CSFSession session) {
        sLogger.debug("Validating session: " + session.getId());
        if (!session.isUser()  && !session.isGuest()) {
            throw new CSFSDKException(
                    "Illegal attempt to update for non-registered user.");
        }
    }

    /**
     * A user session always passes. A session that is not a user passes only if guest checkout is
     * enabled for the app context and the session is a guest. For example, a guest session with
     * guest checkout disabled throws.
     */
    static void ensureValidSessionForPaymentUpdateOrThrow(
            CSFSession session) {
        sLogger.debug("Validating session: " + session.getId());
        if (!session.isUser()  && 
            (!CAppConfigManager.isGuestCheckoutEnabled(session.getContext()) ||
             !session.isGuest())) {
            throw new CSFSDKException(
                    "Illegal attempt to update shipping address for non-registered user.");
        }
    }

    /**
     * Returns the first matching row as a CDBAcct, or null when no row has this id. The cursor is
     * closed in finally even if the query or read throws.
     */
    public static CDBAcct findByAcctId(SQLiteDatabase db, String acctId) {
		CDBAcct acct=null;
		Cursor cursor = null;
		try {
			// String.valueOf turns a null acctId into the literal text "null", so the query then
			// looks for that id instead of failing.
			cursor = db.rawQuery(SELECT_BY_ACCTID, new String[] { String.valueOf(acctId) });
			if (cursor.moveToFirst()) {
		    
				acct=newFromCursor(cursor);
			}
		} finally {
			CDatabase.closeCursor(cursor);
		}
		return acct;
	}
	
	public static List<MediaItem> getAlbumMediaItems(CSFSession session, String albumId){
		List<MediaItem> list = MediaItemResource.get(session, albumId);
		return list;
	}

	/**
	 * Always returns the acctId it was given, whether the row was found or newly inserted. An
	 * existing row keeps its stored email even if a different one is passed.
	 */
	public static String getOrInsertAcct(SQLiteDatabase db, String acctId, String email){
		CDBAcct dbAcct = findByAcctId(db, acctId);
		if (dbAcct == null) {
			ContentValues values = new ContentValues();
			values.put(ID, acctId);
			values.put(EMAIL, email);
			// With CONFLICT_FAIL, an insert that hits a conflicting row fails and Android returns
			// -1. That return value is ignored here.
			db.insertWithOnConflict( TABLE, null, values, SQLiteDatabase.CONFLICT_FAIL);
		}
		return acctId;
	}
	
	public static PaymentType getPaymentDetails(CSFSession session) {
        // Throws CSFSDKException before any request is made if the session fails the payment
        // guard.
        ensureValidSessionForPaymentUpdateOrThrow(session);
		PaymentType paymentType = PaymentResource.get(session,session.getNamespaceUserId());
		return paymentType;
	}
	private static CDBAcct newFromCursor(Cursor cursor) {
		// Reads columns by position, starting at 0 for id and 1 for email, to match SELECT_FIELDS.
		int col = 0;
		String id = cursor.getString(col++);
	    String email = cursor.getString(col++);
		  
		return new CDBAcct(id, email);
		  
	  }
	
	
	/**
	 * Sends the whole AccountType with PUT and returns the account the server sends back. Fields
	 * not set on the input are sent as they are.
	 */
	public static AccountType updateAccount(CSFSession session, AccountType accountType){
		AccountType account = AccountResource.put(session, accountType);
		return account;		
	}
}
