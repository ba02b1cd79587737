/*
 * Wraps a blocking fetch of builder categories for one SKU in an RxJava Single, so the work runs
 * only when a subscriber subscribes, on the subscribing thread or the scheduler chosen with
 * subscribeOn.
 */
package com.branetec.mobile.library.checkout.internal.biz;

import android.content.Context;

import com.branetec.mobile.library.checkout.api.v2.BuilderCategoryResource;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.catalog.Category;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.List;

public class BuilderCategoryDataManager {
    /**
     * Created eagerly when the class loads; the class keeps no state, so the shared instance is
     * only a convenience.
     */
    private static BuilderCategoryDataManager instance = new BuilderCategoryDataManager();
    public static BuilderCategoryDataManager getInstance() {
        return instance;
    }

    /**
     * Nothing runs at call time. Each subscription resolves the current session, creating a guest
     * session if none exists, then fetches, so two subscriptions do two fetches. Any exception
     * from either step is sent to onError rather than thrown.
     */
    public Single<List<Category>> getBuilderCatSingle(final Context context, final String skuId){
       return Single.create(new SingleOnSubscribe<List<Category>>() {
            @Override
            public void subscribe(SingleEmitter<List<Category>> emitter) {
                try {
                    CSFSession session = (CSFSession) SFSessionManager.getCurrentSessionOrCreateGuestSession(context);
                    emitter.onSuccess(BuilderCategoryResource.getInstance().getBuilderCatCategories(session, skuId, true));
                } catch (Exception e){
                    emitter.onError(e);
                }
            }
        });
    }
}
