/*
 * Shows the device's local photos as a grouped timeline grid inside a LocalRootFragment parent,
 * loading them page by page. onCreateView inflates the container and option buttons;
 * onActivityCreated then loads the first 300 photos, merges them into an insertion-ordered map
 * keyed by URI, groups them with TimelineOrderingAlgorithm and hands the groups to a
 * TimelineListAdapter. A scroll listener fetches further 300-photo pages starting at offset
 * mPhotos.size() and regroups the whole map, while mScrollingLock keeps page requests from
 * overlapping. launchGalleryFragment builds a separate paged list and opens GalleryFragment
 * through a GalleryViewModel scoped to this fragment. Subscriptions are held in mDisposables until
 * the view is destroyed, and RxBus pick events refresh the adapter while the fragment is resumed.
 */
package com.branetec.mobile.ui.myphotos.local;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.LocalPhotosManager;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.TimelineOrderingAlgorithm;
import com.branetec.mobile.ui.myphotos.common.GalleryFragment;
import com.branetec.mobile.ui.myphotos.common.GalleryViewModel;
import com.branetec.mobile.ui.myphotos.common.TimelineListAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import h.c.a.g_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalTimelineFragment extends SFBaseFragment {
    private static final String TAG = LocalTimelineFragment.class.getName();

    /**
     * Every photo loaded so far, keyed by URI string in insertion order; its size is the offset
     * for the next page, and its value order is what launchGalleryFragment indexes into.
     */
    private Map<String, Photo> mPhotos;
    private LayoutInflater mLayoutInflater;
    private View mContainerView;
    /**
     * True while a page request is in flight; set before the request and cleared in both onSuccess
     * and onError, so a failed page still allows the next scroll to retry.
     */
    private boolean mScrollingLock;
    private TimelineListAdapter mTimelineListAdapter;
    private RecyclerView mRecyclerView;
    private RelativeLayout mSortByButton;
    private TextView mSortByTextView;
    private Button mToAlbumsButton;
    private LocalPhotosManager mLocalPhotosManager;
    private RelativeLayout mSortOptionsMenuContainer;

    protected CompositeDisposable mDisposables;
    private LocalRootFragment mParentFragment;
    private SortByOptionsMenu mSortByOptionsMenu;

    public LocalTimelineFragment() {
        super();

        // A URI seen again replaces the stored Photo but keeps its original slot, because
        // LinkedHashMap order is not changed by re-inserting an existing key.
        mPhotos = Collections.synchronizedMap(new LinkedHashMap<>());
        mScrollingLock = false;
    }

    /**
     * Add new list of photos to the existing timeline photos.
     *
     * @param photos photos to add to exising timeline
     */
    private void addNewPhotos(List<Photo> photos) {
        // Duplicate URIs do not grow the map, so mPhotos.size() counts unique photos rather than
        // the total returned across pages.
        for (Photo photo : photos)
            mPhotos.put(photo.getUri().toString(), photo);
    }

    /**
     * Sets up and styles the albums and sort by buttons.
     */
    private void configureDisplayOptionButtons() {
        if (mToAlbumsButton != null) {
            // Translation Z and elevation of 30 lift the albums button above the grid shown in the
            // container.
            mToAlbumsButton.setTranslationZ(30);
            mToAlbumsButton.setElevation(30);
            mToAlbumsButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            mToAlbumsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            mToAlbumsButton.setVisibility(View.VISIBLE);
            mToAlbumsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                    // The parent is re-read at click time and null-checked, so a click arriving
                    // after the fragment is detached does nothing.
                    LocalRootFragment fragment = (LocalRootFragment) getParentFragment();
                    if (fragment != null) {
                        fragment.showAlbumsFragment();
                    }
                }
            });
        }

        if (mSortByButton != null) {
            // mSortByTextView is styled without its own null check; it is found in the same
            // inflated layout as mSortByButton in onCreateView.
            mSortByTextView.setTypeface(FontUtils.getCustomFontBold(getContext()));
            mSortByTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            mSortByButton.setVisibility(View.VISIBLE);
            mSortByButton.setOnClickListener(view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                showSortByMenu();
            });
        }
    }

    /**
     * Given a list of albums, display them in the timeline grid.
     *
     * @param photoAlbums list of albums to display
     */
    private void displayAlbumResult(List<PhotoAlbum> photoAlbums) {
        // An empty album list, for example after grouping zero photos, shows the no-photos view
        // instead of an empty grid.
        if (photoAlbums.size() > 0) {
            View timeline = getViewTimeline();
            // Three columns per row, with each album section's header kept pinned while its photos
            // scroll.
            StickyHeaderGridLayoutManager gridLayoutManager =
                new StickyHeaderGridLayoutManager(3);

            mRecyclerView = (RecyclerView) timeline
                .findViewById(R.id.my_photos_fragment_recycler);
            mRecyclerView.setLayoutManager(gridLayoutManager);

            // A new adapter is built from the current album list; later pages update this adapter
            // in place through setPhotoAlbums instead of replacing it.
            mTimelineListAdapter = new TimelineListAdapter(getActivity(), photoAlbums,  this, mDisposables);
            mRecyclerView.setAdapter(mTimelineListAdapter);

            // The paging listener must be attached after the RecyclerView is found and its layout
            // manager set, because onScrolled casts getLayoutManager() to
            // StickyHeaderGridLayoutManager.
            setupAdapterCustomPaging();
            displayViewInContainer(timeline);

        } else {
            displayNoPhotos();
        }
    }

    /**
     * Displays the no photos view.
     */
    private void displayNoPhotos() {
        // Inflated against the container for layout parameters but not attached;
        // displayViewInContainer does the attaching.
        View noPhotos = mLayoutInflater
            .inflate(R.layout.my_photos_no_photos, (ViewGroup) mContainerView, false);
        displayViewInContainer(noPhotos);
    }

    /**
     * Display given view in container, removing previous children views.
     *
     * @param view view to display
     */
    private void displayViewInContainer(View view) {
        // The container starts INVISIBLE in onCreateView and only becomes visible once a timeline
        // or no-photos view is ready.
        mContainerView.setVisibility(View.VISIBLE);
        com.branetec.mobile.component.util.FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(view);
    }

    /**
     * Inflate views for timeline adapter.
     *
     * @return timeline view
     */
    private View getViewTimeline() {
        return mLayoutInflater
            .inflate(R.layout.my_photos_fragment_timeline, (ViewGroup) mContainerView, false);
    }

    /**
     * Sets up listener on timeline photos where additional photos will be auto-paged into the
     * timeline if the end is reached.
     */
    private void setupAdapterCustomPaging() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Declared synchronized so that a single listener instance handles one scroll callback
            // at a time while reading and setting mScrollingLock.
            public synchronized void onScrolled(@g_2 RecyclerView recyclerView, int dx,
                int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement, even one that loads no page, closes the sort options menu.
                hideSortByMenu();

                StickyHeaderGridLayoutManager manager =
                    (StickyHeaderGridLayoutManager) recyclerView.getLayoutManager();

                int totalCount = manager.getItemCount();
                int lastVisibleItemPosition = manager.n(true);

                int firstVisibleItem = manager.u();
                // Because visibleItemCount is firstVisibleItem minus lastVisibleItemPosition, the
                // sum in the test below reduces to firstVisibleItem, so a page loads when that
                // value equals totalCount - 1; with 40 items, a value of 39 triggers it.
                int visibleItemCount = firstVisibleItem - lastVisibleItemPosition;

                // mParentFragment is non-null here because this listener is only attached through
                // displayAlbumResult, which runs only after the parent was confirmed to be a
                // LocalRootFragment.
                if (!mScrollingLock && totalCount > 0 && (lastVisibleItemPosition + visibleItemCount == (
                    totalCount - 1))) {
                    mParentFragment.showSwirly();
                    mScrollingLock = true;

                    // The next page starts at the current unique-photo count: after a first page
                    // of 300 distinct photos the request uses offset 300 and size 300, in the
                    // order given by LocalPhotosManager.getOrderDesc.
                    mDisposables.b(
                        mLocalPhotosManager.getLocalPhotos(LocalPhotosManager.getOrderDesc(getContext()), mPhotos.size(), 300)
                            .b1(Schedulers.d())
                            .G0(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<List<Photo>>() {
                                @Override
                                public void onError(@NonNull Throwable e) {
                                    mScrollingLock = false;
                                    mParentFragment.hideSwirly();

                                    Logger.e(TAG, "Error paging timeline photos: " + e);
                                }

                                @Override
                                public void onSuccess(List<Photo> photos) {
                                    mScrollingLock = false;
                                    mParentFragment.hideSwirly();
                                    // New photos are merged before regrouping so the album list
                                    // below covers every page loaded so far, not just this one.
                                    addNewPhotos(photos);

                                    // if empty list is returned, hide album button
                                    List<PhotoAlbum> photoAlbumList = TimelineOrderingAlgorithm.OrderPhotosData(new ArrayList<>(mPhotos.values()), getContext(), CommonSettingsPreferences.isSortByDateTaken(getContext()));
                                    if (photoAlbumList.isEmpty() && mToAlbumsButton != null) {
                                        mToAlbumsButton.setVisibility(View.GONE);
                                    }

                                    mTimelineListAdapter.setPhotoAlbums(photoAlbumList);
                                    // All sections are refreshed because regrouping can change
                                    // section boundaries anywhere in the list, not only at the
                                    // end.
                                    mTimelineListAdapter.notifyAllSectionsDataSetChanged();
                                }
                            }));
                }
            }
        });
    }

    /**
     * Hide the sort options menu.
     */
    public void hideSortByMenu() {
        // INVISIBLE keeps the menu's space in the layout, unlike GONE; the null check covers calls
        // made before onCreateView has found the container.
        if (mSortOptionsMenuContainer != null) {
            mSortOptionsMenuContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Start full screen mode of our photos.
     *
     * @param position position of photo
     */
    public void launchGalleryFragment(int position) {
        // The swirly is hidden in both onNext and onError below, so it does not stay on screen
        // after either outcome.
        mParentFragment.showSwirly();

        // Placeholders are disabled, so the snapshot holds only loaded photos and the indexOf
        // lookup below compares against real items.
        PagedList.Config config =
            new PagedList.Config.Builder().setEnablePlaceholders(false)
                .e(10)
                .build();

        // Captured because inside the anonymous observer this refers to the observer, while
        // ViewModelProviders.of needs the fragment.
        LocalTimelineFragment finalThis = this;
        mDisposables.b(
            (new RxPagedListBuilder<Integer, Photo>(new LocalPhotoDataSourceFactory("all_photos_album", mLocalPhotosManager, getContext()), config)).setInitialLoadKey(position)
                .d(Schedulers.d())
                .f(AndroidSchedulers.mainThread())
                .buildObservable()
                .subscribeWith(new DisposableObserver<PagedList<Photo>>() {
                    @Override
                    public void onNext(PagedList<Photo> photos) {
                        mParentFragment.hideSwirly();

                        // An empty result shows the local-photos error dialog and returns without
                        // opening the gallery.
                        if (photos.isEmpty()) {
                            BranetecDialogFragment.showErrorDialog(getActivity(), R.string.my_photos_fragment_error_local);
                            return;
                        }

                        // adjust selected index
                        Photo photo = new ArrayList<>(mPhotos.values()).get(position);
                        int newPosition = photos.snapshot().indexOf(photo);

                        // setup view model
                        GalleryViewModel model = ViewModelProviders.of(finalThis)
                            .get(GalleryViewModel.class);
                        // The offset and list are stored on the model before the gallery is shown;
                        // the model is scoped to this fragment through finalThis.
                        model.setSelectedOffset(newPosition);
                        model.setPagedList(photos);

                        GalleryFragment fragment = GalleryFragment.newInstance();
                        // Shown with the child fragment manager, so the gallery belongs to this
                        // fragment rather than to the activity.
                        fragment.show(getChildFragmentManager(), "");
                    }

                    @Override
                    public void onError(Throwable t) {
                        mParentFragment.hideSwirly();

                        t.printStackTrace();

                        BranetecDialogFragment.showErrorDialog(getActivity(), R.string.my_photos_fragment_error_local);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created here rather than in onCreateView, so any subscription made before this call has
        // no composite to hold it.
        mDisposables = new CompositeDisposable();
        mLocalPhotosManager = new LocalPhotosManager();

        // When the parent is not a LocalRootFragment, mParentFragment stays null, nothing is
        // loaded, and the no-photos view is shown directly.
        if (getParentFragment() instanceof LocalRootFragment) {
            mParentFragment = (LocalRootFragment) getParentFragment();
            mParentFragment.showSwirly();

            // The first page uses offset 0 and size 300, matching the page size used by the scroll
            // listener.
            mDisposables.b(
                mLocalPhotosManager.getLocalPhotos(LocalPhotosManager.getOrderDesc(getContext()), 0, 300)
                    .b1(Schedulers.d())
                    .G0(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<List<Photo>>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // On failure the albums button is hidden, the error goes to the log
                            // and to SplunkReporter, and the no-photos view replaces the timeline.
                            mParentFragment.hideSwirly();
                            if (mToAlbumsButton != null) {
                                mToAlbumsButton.setVisibility(View.GONE);
                            }

                            Logger.e(TAG, "Error getting timeline photos: " + e);
                            SplunkReporter.getInstance()
                                .reportLocalPhotosIssue(TAG, e, "getLocalPhotos");

                            displayNoPhotos();
                        }

                        @Override
                        public void onSuccess(List<Photo> photos) {
                            // Photos are merged before grouping so that mPhotos.size() is ready as
                            // the offset for the first scroll-triggered page.
                            addNewPhotos(photos);

                            mParentFragment.hideSwirly();

                            // if empty list is returned, hide album button
                            List<PhotoAlbum> photoAlbumList = TimelineOrderingAlgorithm.OrderPhotosData(new ArrayList<>(mPhotos.values()), getContext(), CommonSettingsPreferences.isSortByDateTaken(getContext()));
                            if (photoAlbumList.isEmpty() && mToAlbumsButton != null) {
                                mToAlbumsButton.setVisibility(View.GONE);
                            }

                            displayAlbumResult(photoAlbumList);
                        }
                    }));
        } else {
            displayNoPhotos();
        }
    }

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Kept for later inflation of the timeline and no-photos views, which happen after the
        // asynchronous load finishes.
        mLayoutInflater = inflater;

        View view = inflater
            .inflate(R.layout.my_photos_fragment_container, container, false);
        mContainerView = view.findViewById(R.id.my_photos_fragment_container_container);
        mContainerView.setVisibility(View.INVISIBLE);

        mSortByButton = (RelativeLayout) view.findViewById(R.id.to_sort_by_view_button);
        mToAlbumsButton = (Button) view.findViewById(R.id.to_albums_view_button);
        mSortByTextView = (TextView) view.findViewById(R.id.sorted_by_text_view);
        com.branetec.mobile.component.util.FontUtils.setCustomFontRegular(view.findViewById(R.id.sort_by_header));

        mSortOptionsMenuContainer = (RelativeLayout) view.findViewById(R.id.sort_options_menu_container);
        // The menu's click callback asks the parent to show its main fragment; the null check
        // covers clicks arriving before onActivityCreated assigns mParentFragment.
        mSortByOptionsMenu = new SortByOptionsMenu(getContext(), mSortOptionsMenuContainer, view1 -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view1);
            if (mParentFragment != null) {
                mParentFragment.showFragmentMain();
            }
        });

        // Must come after the findViewById calls above, since it styles and wires the buttons
        // found there.
        configureDisplayOptionButtons();
        return view;
    }

    @Override
    public void onDestroyView() {
        // mDisposables is only created in onActivityCreated, so the null check covers a view
        // destroyed before that ran; pending load callbacks are ended here before the view goes
        // away.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering here pairs with the subscription made in onResume, so pick events are
        // handled only while the fragment is resumed.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any sort menu left open when the fragment was paused is closed on return.
        hideSortByMenu();

        // listen for photo picks
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this,
            new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) {
                    // The adapter exists only after the first successful load, so pick events
                    // arriving earlier are ignored.
                    if (mTimelineListAdapter != null) {
                        mTimelineListAdapter.notifyDataSetChanged();
                    }
                }
            });
    }


    /**
     * Returns null, so this screen supplies no analytics category.
     */
    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    /**
     * Show the sort options menu.
     */
    public void showSortByMenu() {
        if (mSortOptionsMenuContainer != null) {
            // bringToFront draws the menu above the grid and buttons that share its parent.
            mSortOptionsMenuContainer.setVisibility(View.VISIBLE);
            mSortOptionsMenuContainer.bringToFront();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Supplies the string resource used as the no-photos message for local photos.
     */
    protected int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_local;
    }
}
