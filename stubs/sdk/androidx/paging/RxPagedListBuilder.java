// Stand-in for androidx.paging:paging-rxjava2's RxPagedListBuilder (no registry serves it here):
// only the members the project calls, written from its callers on top of paging-common's
// PagedList.Builder. The list is built once, on the fetch scheduler, and delivered on the notify
// scheduler; invalidation of the data source is not followed.
package androidx.paging;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public final class RxPagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> mDataSourceFactory;
    private final PagedList.Config mConfig;
    private Scheduler mFetchScheduler = Schedulers.io();
    private Scheduler mNotifyScheduler = Schedulers.trampoline();

    public RxPagedListBuilder(DataSource.Factory<Key, Value> dataSourceFactory, PagedList.Config config) {
        mDataSourceFactory = dataSourceFactory;
        mConfig = config;
    }

    public RxPagedListBuilder<Key, Value> setFetchScheduler(Scheduler scheduler) {
        mFetchScheduler = scheduler;
        return this;
    }

    public RxPagedListBuilder<Key, Value> setNotifyScheduler(Scheduler scheduler) {
        mNotifyScheduler = scheduler;
        return this;
    }

    public Observable<PagedList<Value>> buildObservable() {
        final Scheduler.Worker notifyWorker = mNotifyScheduler.createWorker();
        final Scheduler.Worker fetchWorker = mFetchScheduler.createWorker();
        return Observable.fromCallable(() -> new PagedList.Builder<>(mDataSourceFactory.create(), mConfig)
                        .setNotifyExecutor(notifyWorker::schedule)
                        .setFetchExecutor(fetchWorker::schedule)
                        .build())
                .subscribeOn(mFetchScheduler)
                .observeOn(mNotifyScheduler);
    }
}
