/*
 * Offers one eagerly created instance whose getBuilderCatSingle fetches builder categories for a
 * locale through BuilderCategoryResource, using the current session or a new guest session, and
 * delivers them as a Single.
 */
package com.branetec.mobile.checkout.internal.biz;

import android.content.Context;

import com.branetec.mobile.checkout.api.v2.BuilderCategoryResource;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.catalog.Category;
import com.branetec.mobile.checkout.internal.datamodel.CSFSession;

import f.a.Single;
import f.a.SingleEmitter;
import f.a.SingleOnSubscribe;

import java.util.List;

public class BuilderCategoryDataManager {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static BuilderCategoryDataManager instance = new BuilderCategoryDataManager();
    public static BuilderCategoryDataManager getInstance(){
        return instance;
    }

    public static final String TAG = CatalogDataManager.class.getName();

    public Single<List<Category>> getBuilderCatSingle(final Context context, final String localeName) {
        return Single.create(new SingleOnSubscribe<List<Category>>() {
            @Override
            public void subscribe(SingleEmitter<List<Category>> emitter) throws Exception {
                // Only Exception subclasses are caught and passed to onError; the fetch runs again
                // each time the Single is subscribed.
                try{

                    CSFSession session = (CSFSession)SFSessionManager.getCurrentSessionOrCreateGuestSession(context);

                    BuilderCategoryResource builderCategoryResource = BuilderCategoryResource.getInstance();
                    List<Category> builderCatCategories = builderCategoryResource.getBuilderCatCategories(session, localeName, true);
                    emitter.onSuccess(builderCatCategories);

                }catch (Exception e){
                    emitter.onError(e);
                }


            }
        });
    }


}
