/*
 * Acts as an in-process event bus: messages are published to string-keyed subjects and delivered
 * to consumers subscribed under the same key. Subjects are created lazily on first publish or
 * subscribe. Each subscription is stored in a CompositeDisposable keyed by an owner object, so
 * unregister with that owner disposes all of its subscriptions at once. Because the subjects are
 * PublishSubjects, a subscriber only receives messages published after it subscribed, and a
 * message published with no subscribers is dropped. The constants at the end are the event keys.
 */
package com.branetec.mobile.library.commons.Util;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RxBus {
    /**
     * Hashtable gives synchronized access to subjects; the subscriptions map is a plain HashMap.
     */
    private static Map<String, PublishSubject<Object>> sSubjectMap;
    private static Map<Object, CompositeDisposable> sSubscriptionsMap;

    /**
     * Created during class initialization, so the constructor has filled both static maps before
     * getInstance can return.
     */
    private static RxBus instance = new RxBus();

    private RxBus() {
        sSubjectMap = new Hashtable<>();
        sSubscriptionsMap = new HashMap<>();
    }

    @NonNull
    private static CompositeDisposable getCompositeDisposable(@NonNull Object object) {
        CompositeDisposable compositeDisposable = sSubscriptionsMap.get(object);
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
            sSubscriptionsMap.put(object, compositeDisposable);
        }

        return compositeDisposable;
    }

    public static RxBus getInstance() {
        return instance;
    }

    @NonNull
    private PublishSubject<Object> getSubject(String subjectCode) {
        PublishSubject<Object> subject = sSubjectMap.get(subjectCode);
        if (subject == null) {
            subject = PublishSubject.create();
            sSubjectMap.put(subjectCode, subject);
        }

        return subject;
    }

    /**
     * onNext runs synchronously, so consumers registered with plain subscribe run on the
     * publishing thread before this returns.
     */
    public void publish(String subjectCode, @NonNull Object message) {
        getSubject(subjectCode).onNext(message);
    }

    public void subscribe(String subjectCode, @NonNull Object object, @NonNull Consumer<Object> action) {
        Disposable disposable = getSubject(subjectCode)
                .subscribe(action);
        getCompositeDisposable(object).add(disposable);
    }

    /**
     * The consumer runs on the RxJava io scheduler instead of the publisher's thread.
     */
    public void subscribeOnIOThread(String subjectCode, @NonNull Object object, @NonNull Consumer<Object> action) {
        Disposable disposable = getSubject(subjectCode)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(action);
        getCompositeDisposable(object).add(disposable);
    }

    public void subscribeOnMainThread(String subjectCode, @NonNull Object object, @NonNull Consumer<Object> action) {
        Disposable disposable = getSubject(subjectCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        getCompositeDisposable(object).add(disposable);
    }

    public void unregister(@NonNull Object object) {
        // The entry is removed before disposal because a disposed CompositeDisposable would at
        // once dispose anything added to it later; a new subscribe for the same owner starts a
        // fresh container.
        CompositeDisposable compositeDisposable = sSubscriptionsMap.remove(object);
        if (compositeDisposable != null) {
            //Clear all other continuous events as well
            compositeDisposable.dispose();
        }
    }

    /**
     * The listed subjects are merged into one subscription, so the consumer sees messages from any
     * of the keys on the main thread; a key listed twice delivers each of its messages twice.
     */
    public void subscribeOnMainThread(List<String> subjectCodes, @NonNull Object object, @NonNull Consumer<Object> action) {
        List<PublishSubject<Object>> list = new ArrayList<>();
        for (String code : subjectCodes) {
            list.add(getSubject(code));
        }

        Disposable disposable = Observable.merge(list)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(action);
        getCompositeDisposable(object).add(disposable);
    }

    /*--------------------------------------
               ~~~RXBUS ITEMS LIST~~~
      -------------------------------------*/

    public static String BranetecLogoutEvent = "BranetecLogoutEvent";
    public static String BranetecLoginEvent = "BranetecLoginEvent";
    public static String BranetecDrawerEvent = "BranetecDrawerEvent";
    public static String PickedPhotosChangedEvent = "PickedPhotosChangedEvent";
    public static String PickedPhotosClearedEvent = "PickedPhotosClearedEvent";
    public static String PickedPhotosExceedsLimitEvent = "PickedPhotosExceedsLimitEvent";
    public static String WalletUpdatedEvent = "WalletUpdatedEvent";
    public static String AccountNotificationsUpdatedEvent = "AccountNotificationsUpdatedEvent";
    public static String PhotoPickerOnBackEvent = "PhotoPickerOnBackEvent";
    /**
     * The key string differs from the field name, so publishers and subscribers must both use this
     * field rather than a literal.
     */
    public static String ReturnAddressDesignSelectedEvent = "EnvelopeReturnAddressDesignEvent";
    public static final String ShowHelpAndPrivacyMenuEvent = "ShowHelpAndPrivacyMenuEvent";
    public static final String OpenNavDrawerEvent = "OpenNavDrawerEvent";
    public static final String CardsFilterEvent = "CardsFilterEvent";
    public static final String CardsPreviewZoomInEvent = "CardsPreviewZoomInEvent";
    public static final String CardsPreviewZoomOutEvent = "CardsPreviewZoomOutEvent";
    public static final String ShowHelpMenuEvent = "ShowHelpMenuEvent";
    public static final String HideHelpMenuEvent = "HideHelpMenuEvent";
    public static final String HidePrivacyMenuEvent = "HidePrivacyMenuEvent";
    public static String TextInputWidgetAddError = "AddMeToErrorMessage";
    public static String TextInputWidgetRemoveError = "RemoveMeFromErrorMessage";
    public static final String ImageBeginEdit = "ImageEditorBeginEdit";
    public static final String ImageFinishEdit = "ImageEditorFinishEdit";
    public static final String RestartAppEvent = "RestartAppEvent";

}
