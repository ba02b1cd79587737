/*
 * Static helpers that forward A/B test requests to the IABTesting returned by ABTestFactory.
 * getABCTestDataSingle turns the callback-based lookup into a Single that emits the callback's
 * data once, so callers can chain it with other reactive work.
 */
package com.branetec.mobile.checkout.internal.abtesting;

import com.branetec.mobile.commons.logging.Logger;

import f.a.Single;
import f.a.SingleEmitter;
import f.a.SingleOnSubscribe;

import java.util.Map;

public class ABTestUtil {

    private static final String TAG = ABTestUtil.class.getName();

    public static Single<Object> getABCTestDataSingle(final String testName){
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(final SingleEmitter<Object> emitter) throws Exception {
                try{
                    getABTestDataWithCallback(testName, new IABTesting.ABTestCallback() {
                        @Override
                        public void result(Object data){
                            // A null result still succeeds, with "shop" as the fallback value, so
                            // subscribers never see null; the Single only emits when the
                            // implementation invokes the callback.
                            if(data == null){
                                emitter.onSuccess("shop");
                            }else{
                                emitter.onSuccess(data);
                            }
                        }
                    });

                }catch (Throwable t){
                    // Only exceptions thrown synchronously while starting the lookup land here;
                    // they are logged and passed on as the Single's error.
                    Logger.e(TAG, "startup observer - starting abcTest onError: ");
                    t.printStackTrace();
                    emitter.onError(t);
                }

            }
        });
    }

    public static void getABTestDataWithCallback(final String testName, final IABTesting.ABTestCallback callback){
        ABTestFactory.getInstance().getABTestDataWithCallback(testName, callback);
    }

    public static void sendABTestSuccess(String eventName, Map<String, Object> params ){
        ABTestFactory.getInstance().sendABTestSuccess(eventName, params);
    }


}
