/*
 * Shows the device's local photos as a sectioned timeline grid, with buttons to switch to albums
 * and to open a sort menu. onCreate asks for photo permission, and onViewCreated, when the parent
 * is a LocalRootFragment, calls getLocalPhotos. That loads a first page of 300 photos on an io
 * thread, merges them into mPhotos keyed by URI string, orders the whole map into PhotoAlbum
 * sections and shows them in a fresh RecyclerView. Scrolling to the last item loads the next page
 * at offset mPhotos.size(), guarded by mScrollingLock, then re-orders everything into the same
 * adapter. Rx work goes into mDisposables, and an RxBus subscription lives between onResume and
 * onPause.
 */
package com.branetec.mobile.library.ui.myphotos.local;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.PermissionUtil;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.LocalPhotosManager;
import com.branetec.mobile.library.component.util.TimelineOrderingAlgorithm;
import com.branetec.mobile.library.ui.common.ActivityListener;
import com.branetec.mobile.library.ui.myphotos.common.GalleryFragment;
import com.branetec.mobile.library.ui.myphotos.common.GalleryViewModel;
import com.branetec.mobile.library.ui.myphotos.common.TimelineListAdapter;
import com.branetec.mobile.library.ui.myphotos.common.stickyheadergrid.StickyHeaderGridLayoutManager;
import com.branetec.mobile.library.ui.settings.SettingsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableSingleObserver;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocalTimelineFragment extends SFBaseFragment {
    private static final String TAG = "LocalTimelineFragment";

    /**
     * Created in onCreate and only cleared, not disposed, in onDestroyView, so it still accepts
     * subscriptions if the view is created again.
     */
    protected CompositeDisposable mDisposables;

    /**
     * Set only in onViewCreated when the parent is a LocalRootFragment; every path that reaches
     * getLocalPhotos or the paging listener runs only after that has happened.
     */
    private LocalRootFragment mParentFragment;

    private TimelineListAdapter mTimelineListAdapter;

    /**
     * Keyed by the photo URI string, so a photo returned by two pages keeps one entry; its size is
     * also the offset for the next page request.
     */
    private Map<String, Photo> mPhotos = Collections.synchronizedMap(new LinkedHashMap<String, Photo>());
    private LocalPhotosManager mLocalPhotosManager;

    private View mContainerView;

    private LayoutInflater mLayoutInflater;

    private RecyclerView mRecyclerView;

    /**
     * True while a paging request is in flight; onSuccess and onError both reset it, so a failed
     * page does not block further paging.
     */
    private boolean mScrollingLock = false;

    // sort & options
    private RelativeLayout mSortByButton;
    private RelativeLayout mSortOptionsMenuContainer;
    private SortByOptionsMenu mSortByOptionsMenu;
    private Button mToAlbumsButton;

    /**
     * For a duplicate key put replaces the value, but the LinkedHashMap keeps the entry at its
     * first insertion position.
     */
    private void addNewPhotos(List<Photo> photos) {
        for (Photo photo : photos) {
            mPhotos.put(photo.getUri().toString(), photo);
        }
    }

    /**
     * Either button may be missing from the inflated layout, so each is configured only when
     * found.
     */
    private void configureDisplayOptionButtons() {
        if (null != mToAlbumsButton) {
            mToAlbumsButton.setTranslationZ(30.0f);
            mToAlbumsButton.setElevation(30.0f);
            mToAlbumsButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
            mToAlbumsButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f);
            mToAlbumsButton.setVisibility(View.VISIBLE);
            mToAlbumsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is looked up at click time, so this works even when
                    // mParentFragment was never set; a null parent makes the click do nothing.
                    LocalRootFragment localRootFragment = (LocalRootFragment) getParentFragment();
                    if (localRootFragment != null) {
                        localRootFragment.showAlbumsFragment();
                    }
                }
            });
        }

        if (null != mSortByButton) {
            mSortByButton.setVisibility(View.VISIBLE);
            mSortByButton.setOnClickListener(view -> showSortByMenu());
        }

    }

    /**
     * Permission is checked before emptiness, so a revoked permission shows the settings prompt
     * even when albums were passed in; an empty list shows the no-photos view.
     */
    private void displayAlbumResult(List<PhotoAlbum> photoAlbums) {
        if (!isPhotoPermissionGranted()) {
            displayNoPhotoPermission();
            return;
        } else if (photoAlbums.size() <= 0) {
            displayNoPhotos();
            return;
        }

        View viewTimeline = getViewTimeline();
        StickyHeaderGridLayoutManager layoutManager = new StickyHeaderGridLayoutManager(3);


        // Each call builds a new timeline view, layout manager and adapter, replacing whatever the
        // container held before.
        mRecyclerView = viewTimeline.findViewById(R.id.my_photos_fragment_recycler);
        mRecyclerView.setLayoutManager(layoutManager);

        mTimelineListAdapter = new TimelineListAdapter(getActivity(), photoAlbums, this, mDisposables);
        mRecyclerView.setAdapter(mTimelineListAdapter);
        // The scroll listener must be attached to the new RecyclerView here, since the previous
        // one was discarded along with its listener.
        setupAdapterCustomPaging();
        displayViewInContainer(viewTimeline);

    }

    private void displayNoPhotoPermission() {
        // Inflated with the container as parent only for layout params; displayViewInContainer
        // attaches it.
        View noPermissionsView = mLayoutInflater.inflate(R.layout.my_photos_no_permission_photos, (ViewGroup) mContainerView, false);
        Button noPermissionsButton = noPermissionsView.findViewById(R.id.no_photos_gotosettings_button);
        TextView mTitleText = noPermissionsView.findViewById(R.id.no_photos_permissions_title);

        noPermissionsButton.setOnClickListener(view -> {
            // Opens this app's details page in system settings, identified by a package URI built
            // from the activity's package name, so the user can grant the permission there.
            Intent intent = SettingsFragment.getDeviceSettingsIntent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, getActivity());

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        });

        displayViewInContainer(noPermissionsView);

        FontUtils.setCustomFontBold(noPermissionsButton);
        FontUtils.setCustomFontBold(mTitleText);

        ((ActivityListener) getActivity()).updateActionBarModal(getString(R.string.no_photos_layout_no_permission_fragment_title), true, false);
        // With no photos readable there is nothing to sort, so the sort button is hidden.
        if (null != mSortByButton) {
            mSortByButton.setVisibility(View.INVISIBLE);
        }
    }

    private void displayNoPhotos() {
        displayViewInContainer(mLayoutInflater.inflate(R.layout.my_photos_no_photos, (ViewGroup) mContainerView, false));
    }

    private void displayViewInContainer(View view) {
        // The container starts INVISIBLE from onCreateView and becomes visible on the first view
        // shown; removeAllViews below keeps exactly one child in it.
        mContainerView.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(view);
    }

    private View getViewTimeline() {
        return mLayoutInflater.inflate(R.layout.my_photos_fragment_timeline, (ViewGroup) mContainerView, false);
    }

    private void setupAdapterCustomPaging() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public synchronized void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Hide the sort menu while scrolling, if it's open
                hideSortByMenu();

                StickyHeaderGridLayoutManager layoutManager = ((StickyHeaderGridLayoutManager) recyclerView.getLayoutManager());

                int itemCount = layoutManager.getItemCount();
                // Adding numVisibleSections back gives the last visible position, so the test is
                // whether the last visible item is the final one; e.g. first visible 10, last
                // visible 24, itemCount 25: 10 + 14 = 24 = 25 - 1, so a page loads.
                int lastVisibleSectionIndex = layoutManager.getFirstVisibleItemPosition(true);
                int numVisibleSections = layoutManager.getLastVisibleItemPosition() - lastVisibleSectionIndex;

                // Load the next page once the last item is visible
                if (!mScrollingLock &&
                        itemCount > 0 &&
                        (lastVisibleSectionIndex + numVisibleSections) == (itemCount - 1)) {
                    mParentFragment.showSwirly();
                    mScrollingLock = true;

                    // The offset is the number of distinct photos held so far, e.g. 300 after a
                    // full first page, with a page size of 300; work runs on io and results return
                    // on the main thread.
                    mDisposables.add(mLocalPhotosManager.getLocalPhotos(getContext(), LocalPhotosManager.getOrderDesc(getContext()), mPhotos.size(), 300).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<Photo>>() {

                        @Override
                        public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                            mScrollingLock = false;
                            mParentFragment.hideSwirly();
                            Logger.e("Error paging timeline photos: " + e);
                        }

                        @Override
                        public void onSuccess(List<Photo> results) {
                            mScrollingLock = false;
                            mParentFragment.hideSwirly();

                            addNewPhotos(results);
                            // The whole map is re-ordered, not just the new page, so new photos
                            // can fall into existing sections; the sort mode is read from
                            // preferences on each page.
                            List<PhotoAlbum> orderedPhotos = TimelineOrderingAlgorithm.OrderPhotosData(new ArrayList<>(mPhotos.values()),  getContext(), CommonSettingsPreferences.isSortByDateTaken(getContext()));

                            if (orderedPhotos.isEmpty()) {
                                if (mToAlbumsButton != null) {
                                    mToAlbumsButton.setVisibility(View.GONE);
                                }
                            }

                            // The existing adapter is updated in place rather than rebuilt, so the
                            // RecyclerView keeps its scroll position.
                            mTimelineListAdapter.setPhotoAlbums(orderedPhotos);
                            mTimelineListAdapter.notifyAllSectionsDataSetChanged();
                        }
                    }));
                }
            }
        });
    }

    /**
     * Loads the first page at offset 0; on error it hides the albums button and shows the
     * permission or no-photos placeholder. Earlier pages already in mPhotos stay in the ordering
     * when this runs again.
     */
    public void getLocalPhotos() {

        if (!isPhotoPermissionGranted()) {
            displayNoPhotoPermission();
            mParentFragment.hideSwirly();
            return;
        }

        mDisposables.add(mLocalPhotosManager.getLocalPhotos(getContext(), LocalPhotosManager.getOrderDesc(getContext()), 0, 300).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<Photo>>() {

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                mParentFragment.hideSwirly();
                if (mToAlbumsButton != null) {
                    mToAlbumsButton.setVisibility(View.GONE);
                }
                Logger.e("Error getting timeline photos: " + e);
                SplunkReporter.getInstance().reportLocalPhotosIssue(LocalTimelineFragment.TAG, e, "getLocalPhotos");

                // Permission is checked again because the failure may come from access lost while
                // loading.
                if (!isPhotoPermissionGranted()) {
                    displayNoPhotoPermission();
                } else {
                    displayNoPhotos();
                }
            }

            @Override
            public void onSuccess(List<Photo> results) {

                addNewPhotos(results);
                mParentFragment.hideSwirly();

                // As in paging, every photo held so far is ordered, using the current date-taken
                // sort setting.
                List<PhotoAlbum> orderedPhotos = TimelineOrderingAlgorithm.OrderPhotosData(new ArrayList<>(mPhotos.values()),  getContext(), CommonSettingsPreferences.isSortByDateTaken(getContext()));
                if (orderedPhotos.isEmpty()) {
                    if (mToAlbumsButton != null) {
                        mToAlbumsButton.setVisibility(View.GONE);
                    }
                }
                // Rebuilds the recycler and its paging listener from the ordered sections, or
                // shows a placeholder.
                displayAlbumResult(orderedPhotos);
            }
        }));
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    protected int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_local;
    }


    public void hideSortByMenu() {
        if (null != mSortOptionsMenuContainer) {
            mSortOptionsMenuContainer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Permission id 0 is the same one requested in requestStoragePermission, so the check and the
     * request refer to the same permission.
     */
    public boolean isPhotoPermissionGranted() {
        return new PermissionUtil(getActivity()).isPermissionGranted(0);
    }

    public void launchGalleryFragment(int selectedPhotoOffset) {
        // Scoped to this fragment, the view model receives the selected offset and a paging source
        // over the all-photos album before the gallery is shown as a child fragment.
        GalleryViewModel viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        viewModel.setSelectedOffset(selectedPhotoOffset);
        viewModel.setPagingSource(new LocalPhotosDataSource("all_photos_album", mLocalPhotosManager, requireContext()));

        GalleryFragment galleryFragment = GalleryFragment.newInstance();
        galleryFragment.show(getChildFragmentManager(), "");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must exist before requestStoragePermission, which adds its subscription to
        // mDisposables.
        mDisposables = new CompositeDisposable();
        mLocalPhotosManager = new LocalPhotosManager();

        // Asked before any view exists; on grant, photos load here only if onViewCreated has
        // already set mParentFragment, otherwise onViewCreated loads them itself.
        requestStoragePermission();
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mLayoutInflater = inflater;
        View containerView = inflater.inflate(R.layout.my_photos_fragment_container, container, false);
        // Every later screen (timeline, no photos, no permission) is swapped into this inner
        // container; it stays invisible until the first one is added.
        mContainerView = containerView.findViewById(R.id.my_photos_fragment_container_container);
        mContainerView.setVisibility(View.INVISIBLE);

        mSortByButton = containerView.findViewById(R.id.to_sort_by_view_button);
        mToAlbumsButton = containerView.findViewById(R.id.to_albums_view_button);
        View sortByHeader = containerView.findViewById(R.id.sort_by_header);
        FontUtils.setCustomFontRegular(getContext(), sortByHeader);

        mSortOptionsMenuContainer = containerView.findViewById(R.id.sort_options_menu_container);
        // The callback reads mParentFragment when it fires, by which time onViewCreated may have
        // set it; if not, it does nothing.
        mSortByOptionsMenu = new SortByOptionsMenu(getContext(), mSortOptionsMenuContainer, v -> {
            if (null != mParentFragment) {
                mParentFragment.showFragmentMain();
            }
        });

        configureDisplayOptionButtons();

        return containerView;
    }

    @Override
    public void onDestroyView() {
        // Clearing disposes pending loads so their callbacks do not touch views of a destroyed
        // layout.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the subscription in onResume, so only one RxBus registration exists while the
        // fragment is resumed.
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSortByMenu();
        // Any picked-photos change refreshes every visible row; the adapter is null until the
        // first photos are displayed, so earlier events are ignored.
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object photoUri) {
                if (mTimelineListAdapter != null) {
                    mTimelineListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only a LocalRootFragment parent starts loading, because the loading paths use it for the
        // spinner; any other parent gets a placeholder straight away.
        if (getParentFragment() instanceof LocalRootFragment) {
            mParentFragment = ((LocalRootFragment) getParentFragment());
            mParentFragment.showSwirly();
            getLocalPhotos();
        } else if (!isPhotoPermissionGranted()) {
            displayNoPhotoPermission();
        } else {
            displayNoPhotos();
        }
    }

    public void requestStoragePermission() {

        if (!isPhotoPermissionGranted()) {
            // Runs only when the permission is missing; SFActivity prompts with request id 0 and
            // reports back on the main thread.
            mDisposables.add(((SFActivity) getActivity()).requestAppPermissions(0).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<Boolean>() {

                @Override
                public void onError(Throwable e) {
                    SplunkReporter.getInstance().reportAppErrorEvent("PhotoPermissionError", getClass().getSimpleName(),
                            "Exception asking for photos permission", e);
                }

                @Override
                public void onSuccess(Boolean shouldShowRequestPermissionRationale) {
                    // A true result is tracked as full access, loads photos when the view is
                    // already set up, and shows the sort button hidden by the no-permission view.
                    if (shouldShowRequestPermissionRationale) {
                        TrackingManager.getInstance().trackPermissionRequestResult(getContext(), "PhotoAccess", "PhotoPicker", "FullAccess");
                        if (null != mParentFragment) {
                            getLocalPhotos();
                        }
                        if (null != mSortByButton) {
                            mSortByButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        TrackingManager.getInstance().trackPermissionRequestResult(getContext(), "PhotoAccess", "PhotoPicker", "DontAllow");
                    }
                }
            }));
        }
    }

    public void showSortByMenu() {
        if (null != mSortOptionsMenuContainer) {
            mSortOptionsMenuContainer.setVisibility(View.VISIBLE);
            // bringToFront draws the menu above its siblings, such as the timeline grid, instead
            // of behind them.
            mSortOptionsMenuContainer.bringToFront();
        }
    }

}
