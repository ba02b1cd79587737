/*
 * Static account helpers for the checkout flow. Most methods wrap a blocking call to a resource
 * singleton, such as AccountResource or AddressResource, in an RxJava Single or Completable. The
 * call runs only when the result is subscribed to, and it runs again on each new subscription. One
 * helper copies account fields onto the session's user data. The phone number update sends the
 * change, checks the server's reply and, on a mismatch, puts the old number back on the local
 * object before throwing. TABLE gives the name of the legacy table that CV10DatabaseUpdater drops.
 */
package com.branetec.mobile.library.checkout.internal.datamodel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.branetec.android.generated.v2.bean.AccountGlobalInfo;
import com.branetec.android.generated.v2.bean.AccountInfo;
import com.branetec.android.generated.v2.bean.AddressType;
import com.branetec.android.generated.v2.bean.Payment;
import com.branetec.mobile.library.checkout.api.v2.AccountPaymentResource;
import com.branetec.mobile.library.checkout.api.v2.AccountResource;
import com.branetec.mobile.library.checkout.api.v2.AddressResource;
import com.branetec.mobile.library.checkout.api.v2.ForgotPasswordResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFAppCredentials;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.checkout.BranetecContext;
import com.branetec.mobile.library.checkout.internal.exception.CServerRestErrorException;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class CAccountManager {

    private static final String BY_ACCT_ID = "id=?";

    public static final String TABLE = "acct";

    public static final String ID = "id";

    public static final String EMAIL = "email";

    private static final String SELECT_FIELDS = "select " + ID + ", " + EMAIL + " ";

    /**
     * Builds to "select id, email  from acct where id=?", with the account id as the only bound
     * argument.
     */
    private static final String SELECT_BY_ACCTID = SELECT_FIELDS + " from " + TABLE + " where " + BY_ACCT_ID;

    /**
     * Fills in and returns the object from session.getUserData(). For guest sessions it first
     * clears the phone number on the AccountInfo passed in, so the caller's object is changed and
     * the copied phone number is null.
     */
    public static SFUserData convertAccountToSFUserData(AccountInfo account, CSFSession session) {
        if (session.isGuest())
            account.getGlobalInfo().getCore().setPhoneNumber(null);
        SFUserData sfUserData = session.getUserData();
        sfUserData.setFirstName(account.getGlobalInfo().getCore().getFirstName());
        sfUserData.setLastName(account.getGlobalInfo().getCore().getLastName());
        sfUserData.setPhoneNumber(account.getGlobalInfo().getCore().getPhoneNumber());
        // Reads the nested global info, core and metadata objects without null checks, so the
        // account must have all of them.
        sfUserData.setLastOrderDate(account.getGlobalInfo().getMetadata().getLastOrderDate());
        sfUserData.setIsGuest(session.isGuest());
        return sfUserData;
    }

     public static Single<Payment> getBillingInfo(final CSFSession session, final String paymentInfoId) {
        return Single.create(new SingleOnSubscribe<Payment>() {
            @Override
            public void subscribe(SingleEmitter<Payment> emitter) throws Exception {
                try {
                    Payment paymentInfo = AccountPaymentResource.getInstance().get(session, paymentInfoId, false);
                    emitter.onSuccess(paymentInfo);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
    }

    public static Single<AddressType> getDeliveryDestinationInfo(final CSFSession session, final String addressId, final boolean forceServer) {
        return Single.create(new SingleOnSubscribe<AddressType>() {
            @Override
            public void subscribe(SingleEmitter<AddressType> emitter) throws Exception {
                try {
                    // forceServer is passed through unchanged to AddressResource.get.
                    AddressType addressInfo = AddressResource.getInstance().get(session, addressId, forceServer);
                    emitter.onSuccess(addressInfo);
                } catch (Throwable t) {
                    emitter.onError(t);
                }
            }
        });
    }

    /**
     * Each subscription opens a new background client session from the app credentials and reads
     * the cobrand from the context stored in preferences. It then posts the email. Only
     * CServerRestErrorException is caught here. RxJava's create operator passes any other
     * exception thrown from subscribe to the observer as an error.
     */
    public static Completable makeForgotPasswordRequest(final Context context, final SFAppCredentials sfAppCredentials, final String email) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) throws Exception {
                try {
                    CSFSession tempGuestSession = CSessionManager.openBackgroundClientSession(context, sfAppCredentials);
                    BranetecContext branetecContext = new BranetecContext(CommonSettingsPreferences.getBranetecContext(context));
                    ForgotPasswordResource.getInstance().post(tempGuestSession, email, branetecContext.getCobrand());
                    emitter.onComplete();
                }
                catch (CServerRestErrorException serverRestErrorException) {
                    emitter.onError(serverRestErrorException);
                }
            }
        });
    }

    /**
     * Synchronous PUT of the global info. It returns the server's version, and any exception
     * reaches the caller.
     */
    public static AccountGlobalInfo updateAccount(CSFSession session, AccountGlobalInfo accountInfo) throws Exception{
        AccountResource accountResource = AccountResource.getInstance();
        return accountResource.put(session, accountInfo);
    }

    public static Single<AddressType> updateAccountsAddress(final AddressType addressDO, final Context context) {
        return Single.create(new SingleOnSubscribe<AddressType>() {
            @Override
            public void subscribe(SingleEmitter<AddressType> emitter) throws Exception {
                // Uses the current session, or a guest session when none exists, and posts the
                // address under that session's account id.
                CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                AddressType address = AddressResource.getInstance().post(sfSession, addressDO, sfSession.getAccountId());
                if (address != null) {
                    emitter.onSuccess(address);
                } else {
                    // A null reply from the server becomes an error, so subscribers never receive
                    // a null value.
                    emitter.onError(new Throwable("Address is null"));
                }
            }
        });
    }

    /**
     * Fetches the account, remembers the old number, sets the new one and sends the global info
     * with updateAccount. If the server returns "555" for a request of "555", the server's global
     * info replaces the local one and the account is returned. If it returns null or a different
     * number, the old number is restored and an exception is thrown.
     */
    @NonNull public static AccountInfo updatePhoneNumber(CSFSession session, String number) throws Exception {
        AccountResource accountResource = AccountResource.getInstance();
        AccountInfo accountInfo = accountResource.get(session);
        String exphoneNumber = accountInfo.getGlobalInfo().getCore().getPhoneNumber();
        accountInfo.getGlobalInfo().getCore().setPhoneNumber(number);
        Logger.d("account updated phone number: " + accountInfo.getGlobalInfo().getCore().getPhoneNumber());
        AccountGlobalInfo globalInfo = updateAccount(session, accountInfo.getGlobalInfo());
        // The null check comes first so that equalsIgnoreCase is never called on a null number.
        // Numbers that differ only in letter case count as a match.
        if ((globalInfo.getCore().getPhoneNumber() != null && globalInfo.getCore().getPhoneNumber().equalsIgnoreCase(number))) {
            accountInfo.setGlobalInfo(globalInfo);
            return accountInfo;
        }
        // Only the locally fetched object is rolled back. No second request is sent to the server.
        accountInfo.getGlobalInfo().getCore().setPhoneNumber(exphoneNumber);
        throw new Exception("The phone number update failed");
    }

    public static Single<AccountInfo> updatePhoneNumberSingle(final Context context, final String phoneNumber) {
        return Single.create(new SingleOnSubscribe<AccountInfo>() {
            @Override public void subscribe(SingleEmitter<AccountInfo> emitter) throws Exception {
                try {
                    CSFSession sfSession = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    AccountInfo info = updatePhoneNumber(sfSession, phoneNumber);
                    emitter.onSuccess(info);
                } catch (Exception e) {
                    // Catches Exception, including the mismatch thrown by updatePhoneNumber, and
                    // passes it to onError.
                    emitter.onError(e);
                }
            }
        });
    }

    public enum GRANT_PROMO_STATUS{
        SUCCESS,
        ALREADY_GRANTED,
        EXPIRED,
        NOT_STARTED,
        INVALID_WEEK_DAY,
        UNKNOWN;
    }

}
