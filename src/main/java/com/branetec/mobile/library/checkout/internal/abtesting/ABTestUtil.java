package com.branetec.mobile.library.checkout.internal.abtesting;

import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.util.Map;

public class ABTestUtil {

    /**
     * Retrieve A/B testing paramter
     * @param testName Parameter key
     * @return Parameter value
     */
    public static Single<Object> getABCTestDataSingle(final String testName) {
        // The lookup runs again for each subscriber, and the Single emits a single value.
        return Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(final SingleEmitter<Object> emitter) throws Exception {
                try {
                    getABTestDataWithCallback(testName, new IABTesting.ABTestCallback() {

                        @Override
                        public void result(final Object abcTestData) {
                            // A Single cannot emit null, so a missing value becomes "shop".
                            if (abcTestData == null) {
                                emitter.onSuccess("shop");
                            } else {
                                emitter.onSuccess(abcTestData);
                            }
                        }
                    });
                } catch (final Throwable e) {
                    Logger.e("startup observer - starting abcTest onError: ");
                    Logger.e(e);
                    emitter.onError(e);
                }
            }

        });
    }

    /**
     * Retrieve a/b testing key
     * @param testName Key to obtain
     * @param callback Callback with returned value
     */
    public static void getABTestDataWithCallback(final String testName, final IABTesting.ABTestCallback callback) {
        // The factory's shared instance does the work, so tests can swap the behavior by changing
        // what the factory returns.
        ABTestFactory.getInstance().getABTestDataWithCallback(testName,callback);
    }

    /**
     * Report Success for the A/B testing
     * @param eventName Name of the event
     * @param parameters Parameters of event
     */
    public static void sendABTestSuccess(final String eventName, final Map<String, Object> parameters) {
        ABTestFactory.getInstance().sendABTestSuccess(eventName,parameters);
    }
}
