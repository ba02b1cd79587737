/*
 * Wraps two blocking promotion API calls in RxJava Singles, so callers pick the thread with their
 * schedulers. Each Single does nothing until it is subscribed and makes its call again on every
 * subscription. The result is delivered through onSuccess, and any exception thrown by the call is
 * passed to onError rather than escaping subscribe.
 */
package com.branetec.mobile.checkout.internal;

import android.content.Context;

import com.branetec.android.generated.v2.bean.PromotionWallet;
import com.branetec.mobile.library.checkout.api.v2.EcommercePromotionResource;
import com.branetec.mobile.library.checkout.auth.ISFSession;
import com.branetec.mobile.library.checkout.internal.datamodel.CAccountManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.annotations.NonNull;

import java.util.List;

public class PromotionDataManager {
    public static final String TAG = "com.branetec.mobile.checkout.internal.PromotionDataManager";

    public Single<PromotionWallet> getPromotionWalletSingle(Context context) {
        return Single.create(new SingleOnSubscribe<PromotionWallet>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<PromotionWallet> emitter) throws Exception {
                try {
                    // Uses the static call, which needs only the context rather than a session.
                    PromotionWallet component = EcommercePromotionResource.getAccountPromotionWallet(context);
                    emitter.onSuccess(component);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

    public Single<CAccountManager.GRANT_PROMO_STATUS> grantPromotionsToAccount (List<Long> ids, ISFSession session) {
        return Single.create(new SingleOnSubscribe<CAccountManager.GRANT_PROMO_STATUS>() {
            @Override
            public void subscribe(@NonNull SingleEmitter<CAccountManager.GRANT_PROMO_STATUS> emitter) throws Exception {
                try {
                    // The session is cast to the library CSFSession. Any other ISFSession
                    // implementation raises ClassCastException, which the catch turns into an
                    // onError.
                    CAccountManager.GRANT_PROMO_STATUS status = EcommercePromotionResource.getInstance().grantPromotionToAccount((CSFSession)session, ids);

                    emitter.onSuccess(status);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

}
