/*
 * Abstract base for a photo grid screen that pages one album's photos into a three-column grid and
 * keeps their selection in step with the shared PhotoPicker and AlbumPicker singletons.
 * onCreateView resolves the album, then displayPhotos builds a Pager over the subclass's paging
 * source and feeds each PagingData into a new PhotosAdapter. setupPagingListener turns the
 * adapter's load states into spinners, the empty view, the error view or the all-loaded flag.
 * Per-photo checkbox changes, the header select-all checkbox and RxBus PickedPhotosChangedEvent
 * all update the pickers and re-sync the header checkbox. mDisposables is created in onCreate and
 * cleared in onDestroy, and the bus subscription lives from onResume to onPause.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.LoadState;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.rxjava2.PagingRx;
import androidx.paging.rxjava2.RxPagingSource;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RxBus;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.facebook.FacebookPhotosGridFragment;
import com.branetec.mobile.library.ui.myphotos.google.GooglePhotosGridFragment;
import com.branetec.mobile.library.ui.myphotos.instagram.InstagramPhotosGridFragment;
import com.branetec.mobile.library.ui.myphotos.local.LocalPhotosGridFragment;
import com.branetec.mobile.library.ui.myphotos.branetec.BranetecPhotosGridFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Subclasses supply the paging source, the full photo list used by select-all, the error and empty
 * message resources, and back handling.
 */
public abstract class BasePhotosGridFragment extends SFBaseFragment {

    private static final String TAG = "BasePhotosGridFragment";
    /**
     * Kept from onCreateView so the empty, error and grid views can be inflated later into the
     * container.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Together with mGreyout this forms the full-screen spinner that showSwirly and hideSwirly
     * toggle as a pair, and isLoading needs both to be visible.
     */
    private View mProgressBar;
    private View mGreyout;
    /**
     * Shown instead of the full-screen spinner when more pages are loading and items are already
     * on screen.
     */
    private ProgressBar mBottomProgressBar;
    /**
     * Replaced by each displayPhotos call, and the previous instance is first detached as a
     * lifecycle observer.
     */
    private PhotosAdapter mPhotosAdapter;
    /**
     * Holds one child view at a time (grid, empty view or error view), swapped by
     * displayViewInContainer, and stays invisible until the first swap.
     */
    private View mContainerView;
    /**
     * Set only once paging reports its end with at least one item, and reset in onCreateView and
     * refreshList.
     * While false, select-all fetches the full list through getPhotos() instead of using the
     * adapter snapshot.
     */
    private boolean mLoadedAllPhotos;
    /**
     * Assigned by displayHeader from whichever view was last displayed, so it is null until a
     * header has been shown.
     */
    protected CheckBox mHeaderCheckBox;
    protected TextView mHeaderSelectAllText;
    protected TextView titleView;
    protected CompositeDisposable mDisposables;
    /**
     * Same key for the fragment arguments and the saved state, so either can supply the album in
     * onCreateView.
     */
    protected static final String BUNDLE_KEY_ALBUM = "bundle_key_album";
    protected PhotoAlbum album;

    /**
     * String resource shown in the error view built by getViewError.
     */
    public abstract int getDownloadErrorMessage();

    public abstract int getNoPhotosErrorMessage();

    /**
     * Full album list, fetched by select-all only while paging has not yet reached its end.
     */
    protected abstract Single<List<Photo>> getPhotos();

    public abstract boolean onBackPressed();


    /**
     * Creates the paging source that loads the photos of this grid.
     *
     * @return A new paging source.
     */
    protected abstract RxPagingSource createPhotoDataSource();

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the album when the arguments do not carry it.
        outState.putSerializable(BUNDLE_KEY_ALBUM, album);
    }

    private void displayNoPhotos() {
        // The empty layout must contain the header ids, because displayHeader looks them up inside
        // this view.
        View noPhotosView = mLayoutInflater.inflate(R.layout.my_photos_no_photos,
                (ViewGroup) mContainerView, false);

        ((LinearLayout) noPhotosView.findViewById(R.id.no_photos_fixit_layout)).setVisibility(View.GONE);
        TextView noPhotosErrorView = (TextView) noPhotosView.findViewById(R.id.no_photos_fixit_text);
        noPhotosErrorView.setText(getNoPhotosErrorMessage());
        displayHeader(noPhotosView);
        displayViewInContainer(noPhotosView);
    }

    private void displayPhotoSourceError() {
        // A subclass outside the five checked below leaves this at 0, and that value is passed on
        // to the dialog as is.
        int errorString = 0;

        if (this instanceof BranetecPhotosGridFragment) {
            {
                errorString = R.string.my_photos_fragment_error_branetec;
            }

        } else if (this instanceof LocalPhotosGridFragment) {
            errorString = R.string.my_photos_fragment_error_local;
        } else if (this instanceof GooglePhotosGridFragment) {
            errorString = R.string.my_photos_fragment_error_google;
        } else if (this instanceof FacebookPhotosGridFragment) {
            errorString = R.string.my_photos_fragment_error_facebook;
        } else if (this instanceof InstagramPhotosGridFragment) {
            errorString = R.string.my_photos_fragment_error_instagram;
        }
        BranetecDialogFragment.showErrorDialog(getActivity(), errorString, R.string.sfb_error_dialog_title);
    }

    private void displayPhotos() {
        // The grid view is inflated now but only placed into the container once the first
        // PagingData arrives in onNext.
        final View photosView = getViewPhotos();
        if (mPhotosAdapter != null) {
            // Detaching the old adapter stops it from receiving lifecycle callbacks after it is
            // replaced.
            getLifecycle().removeObserver(mPhotosAdapter);
        }
        mPhotosAdapter = new PhotosAdapter(this);
        getLifecycle().addObserver(mPhotosAdapter);

        PagingConfig config = getPagingConfiguration();

        // Pager calls createPhotoDataSource for every new generation, such as the first load and
        // each refresh, so the method must return a new source on every call.
        Pager<Integer, Photo> pager = new Pager<>(config, this::createPhotoDataSource);

        // The spinner covers the screen until the first PagingData is emitted or the stream fails.
        showSwirly();
        Logger.d("restoring album from instance - displayPhotos(): " +
                "\nalbum name: " + album.getName() + "\n external ID: " + album.getExternalId());
        // The observable emits a new PagingData per generation, and observeOn moves each emission
        // to the main thread before it touches views.
        mDisposables.add(
                PagingRx.getObservable(pager)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<PagingData<Photo>>() {
                            @Override
                            public void onComplete() {
                                // not used
                            }

                            @Override
                            public void onError(Throwable e) {
                                hideSwirly();
                                SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "loadingPhotos", null);
                                handlePhotoLoadError(e);
                            }

                            @Override
                            public void onNext(PagingData<Photo> photoPagingData) {
                                hideSwirly();
                                // Submitting against the view lifecycle stops paging collection
                                // when the view is destroyed, even though the fragment itself may
                                // survive.
                                mPhotosAdapter.submitData(getViewLifecycleOwner().getLifecycle(), photoPagingData);
                                displayHeader(photosView);
                                displayViewInContainer(photosView);
                                setupPagingListener();
                            }

                        })
        );

        RecyclerView photoGrid = (RecyclerView) photosView.findViewById(R.id.my_photos_fragment_photos_grid);

        // Three columns, so 50 photos fill 17 rows, the last row holding two.
        photoGrid.setLayoutManager(new GridLayoutManager(getContext(), 3));
        photoGrid.setAdapter(mPhotosAdapter);
        photoGrid.setVisibility(View.VISIBLE);
    }

    private void displayViewInContainer(View displayView) {
        // Hiding the spinner here means each view swap ends any pending full-screen loading state.
        hideSwirly();
        mContainerView.setVisibility(View.VISIBLE);
        // Fonts are applied to the new subtree before it is attached, so it never appears with the
        // default font.
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) displayView);
        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(displayView);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        View rootView = mLayoutInflater.inflate(R.layout.my_photos_fragment_container, container, false);
        mProgressBar = rootView.findViewById(R.id.my_photos_fragment_container_progressbar);
        mGreyout = rootView.findViewById(R.id.photo_grid_grey_out_view);
        mBottomProgressBar = (ProgressBar) rootView.findViewById(R.id.bottom_progress_bar);
        mContainerView = rootView.findViewById(R.id.my_photos_fragment_container_container);
        mContainerView.setVisibility(View.INVISIBLE);
        Bundle args = getArguments();

        if ((args != null) && args.containsKey(BUNDLE_KEY_ALBUM)) {
            album = (PhotoAlbum) args.getSerializable(BUNDLE_KEY_ALBUM);
        } else if ((savedInstanceState != null) && savedInstanceState.containsKey(BUNDLE_KEY_ALBUM)) {
            album = (PhotoAlbum) savedInstanceState.getSerializable(BUNDLE_KEY_ALBUM);
            Logger.d("restoring album from instance - " +
                    "\nalbum name: " + album.getName() + "\n external ID: " + album.getExternalId());
        } else if (album == null) {
            displayPhotoSourceError();
            getFragmentManager().popBackStack();
            return rootView;
        }

        // Reset because displayPhotos builds a new adapter whose snapshot starts empty.
        mLoadedAllPhotos = false;

        displayPhotos();
        return rootView;
    }

    protected void displayError(String errorMessage) {
        // The message goes only to the log, and the user sees the subclass's
        // getDownloadErrorMessage text instead.
        Logger.e(String.format("Error: %s", errorMessage));
        try {
            View errorView = getViewError();
            displayViewInContainer(errorView);
        } catch (Exception e) {
            Logger.e("An error has occurred..");
        }
    }

    private View getViewError() {
        View errorView = mLayoutInflater.inflate(R.layout.my_photos_error,
                (ViewGroup) mContainerView, false);
        TextView error = (TextView) errorView.findViewById(R.id.my_photos_error_description);
        error.setText(getDownloadErrorMessage());
        return errorView;
    }

    private View getViewPhotos() {
        // The container supplies layout params, and attachToRoot false leaves adding the view to
        // displayViewInContainer.
        return mLayoutInflater.inflate(R.layout.my_photos_fragment_photos_grid,
                (ViewGroup) mContainerView, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so it outlives view recreation and already
        // exists when displayPhotos adds to it.
        mDisposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposables != null && !mDisposables.isDisposed()) {
            // clear disposes every subscription, paging and select-all alike, and leaves the
            // container usable.
            mDisposables.clear();
        }
    }

    @Override
    public void onPause() {
        // Paired with subscribeEvents in onResume, so picked-photo events are handled only while
        // the fragment is resumed.
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    /**
     * Records one photo's toggle in PhotoPicker, then asks AlbumPicker whether the album now
     * counts as picked and mirrors that answer into AlbumPicker and the header checkbox.
     */
    void handleCheckBox(Photo photo, boolean checked) {
        PhotoPicker photoPicker = PhotoPicker.getInstance();
        AlbumPicker albumPicker = AlbumPicker.getInstance();
        if (checked) {
            photoPicker.addPickedPhoto(photo);
        } else {
            photoPicker.removePickedPhoto(photo);
        }

        // if all photos in album are selected, set album check mark
        if (AlbumPicker.getInstance().isPickedPhotoAlbum(album)) {
            albumPicker.addPickedPhotoAlbum(album);
            if (mHeaderCheckBox != null) {
                mHeaderCheckBox.setChecked(true);
            }
        } else {
            albumPicker.removePickedPhotoAlbum(album);
            if (mHeaderCheckBox != null) {
                mHeaderCheckBox.setChecked(false);
            }
        }
    }

    protected void displayHeader(View container) {
        View headerView = container.findViewById(R.id.my_photos_grid_header);
        // The header lives inside each displayed view, so it has to be found and bound again after
        // every swap.
        headerView.setVisibility(View.VISIBLE);

        TextView selectLabel = (TextView) headerView.findViewById(R.id.my_photos_grid_select_all_label);
        if (selectLabel != null) {
            selectLabel.setTypeface(FontUtils.getBranetecFont(getContext()),
                    Typeface.BOLD);
            // 12 sp bold, applied after the root font pass so this label keeps its own style.
            selectLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        titleView = (TextView) container.findViewById(R.id.my_photos_grid_header_title);
        if (album.getName() != null) {
            titleView.setText(album.getName());
        }

        mHeaderCheckBox = (CheckBox) headerView.findViewById(R.id.my_photos_grid_select_all_checkbox);
        mHeaderSelectAllText = (TextView) headerView.findViewById(R.id.my_photos_grid_select_all_label);

        if (mHeaderCheckBox != null) {
            mHeaderCheckBox.setVisibility((mPhotosAdapter == null) ? View.GONE : View.VISIBLE);
            // Reading the picker state here keeps the checkbox correct when the header is rebound
            // after a view swap.
            mHeaderCheckBox.setChecked(AlbumPicker.getInstance().isPickedPhotoAlbum(album));
            // A click listener fires only on user taps, so the setChecked calls made elsewhere
            // never start select-all.
            mHeaderCheckBox.setOnClickListener((View checklistView) -> handleHeaderChecked());
        } else {
            // If the layout has no select-all checkbox, the whole header is hidden, title
            // included.
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * The click has already toggled the checkbox before this runs, and selectAll reads that new
     * state. Once every page is loaded, the adapter snapshot is the whole album. Before that, the
     * full list is fetched through getPhotos behind the spinner.
     */
    protected void handleHeaderChecked() {
        if (mLoadedAllPhotos) {
            // The snapshot holds only loaded items, which is why it is used only after
            // mLoadedAllPhotos is set.
            selectAll((List<Photo>) mPhotosAdapter.snapshot());
        } else {
            showSwirly();
            mDisposables.add(
                    getPhotos()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<List<Photo>>() {
                                @Override
                                public void onSuccess(List<Photo> list) {
                                    hideSwirly();
                                    BasePhotosGridFragment.this.selectAll(list);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    hideSwirly();
                                    // The checkbox is reverted because no photos were added or
                                    // removed.
                                    mHeaderCheckBox.setChecked(false);
                                    BranetecDialogFragment.showErrorDialog(
                                            BasePhotosGridFragment.this.getActivity(),
                                            R.string.my_photos_fragment_select_all_fail_message,
                                            R.string.my_photos_fragment_select_all_fail_title);
                                }
                            }));
        }
    }

    protected void handlePhotoLoadError(Throwable e) {
        // Protected so subclasses can react differently, and the default shows the generic error
        // view.
        displayError("could not load photos: " + e.getMessage());
    }

    protected PagingConfig getPagingConfiguration() {
        // The arguments are page size 50, prefetch distance 30, no placeholders and initial load
        // 50. With 50 photos loaded, scrolling to within 30 items of the end requests the next 50.
        return new PagingConfig(
                50,
                30,
                false,
                50);
    }

    protected void hideBottomProgressBar() {
        mBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    protected void hideSwirly() {
        mGreyout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    protected boolean isLoading() {
        // Both views are always toggled together by showSwirly and hideSwirly, so this checks that
        // pair.
        return mGreyout.getVisibility() == View.VISIBLE
                && mProgressBar.getVisibility() == View.VISIBLE;
    }

    public void launchGalleryFragment(int offset) {
        // The ViewModel is scoped to this fragment. It receives a new paging source because a
        // source already held by the grid's Pager cannot be reused.
        GalleryViewModel model = new ViewModelProvider(this).get(GalleryViewModel.class);
        model.setSelectedOffset(offset);
        model.setPagingSource(createPhotoDataSource());
        GalleryFragment.newInstance().show(getChildFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeEvents();
    }

    public void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this, new Consumer<Object>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Object data) {
                try {
                    Logger.d("onPickedPhotosChangedEvent ");
                    // Both operands are plain null checks, so the non-short-circuit & gives the
                    // same result as &&.
                    boolean isProjectPhotos = (album != null) & (mHeaderCheckBox != null);
                    if (isProjectPhotos) {
                        mHeaderCheckBox.setChecked(AlbumPicker.getInstance().isPickedPhotoAlbum(album));
                    }
                    // Runs after the header sync, so AlbumPicker can still change afterwards
                    // without the checkbox being refreshed.
                    updateAlbumPicker(data);
                } catch (IllegalStateException ise) {
                    Logger.e("PickedPhotosChangedEvent - IllegalStateException");
                }
            }
        });
    }

    /**
     * If the photo is no longer picked, removes its album from the picked Branetec albums
     * of the AlbumPicker.
     */
    private void updateAlbumPicker(Object data) {
        // Only Photo payloads matter. The album is dropped only when the photo is no longer picked
        // and its album is among the picked Branetec albums.
        if (data != null && data instanceof Photo) {
            Photo photo = (Photo) data;
            // The check uses the payload photo itself, so it relies on Photo equality in the
            // picked list.
            boolean anyPhotoSelected = PhotoPicker.getInstance().getPickedPhotos().contains(photo);
            if (!anyPhotoSelected) {
                if (photo.getAlbum_id() != null) {
                    PhotoAlbum photoAlbum = AlbumPicker.getInstance().getPickedAlbumByID(photo.getAlbum_id());
                    if (photoAlbum != null) {
                        boolean isProjectPhotoAlbum = AlbumPicker.getInstance().getPickedBranetecAlbums().contains(photoAlbum);
                        if (isProjectPhotoAlbum) {
                            AlbumPicker.getInstance().removePickedPhotoAlbum(photoAlbum);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds all photos to the selected list or removes them, depending on the header checkbox
     *
     * @param photos All album photos
     */
    private void selectAll(List<Photo> photos) {
        // When checked, every photo is picked and the album is marked. When unchecked,
        // removeNonProjectPhotos runs first. If the picker still reports every supported photo of
        // the list as selected, the checkbox flips back to checked and the album stays picked.
        // Otherwise both are cleared.
        if (mHeaderCheckBox.isChecked()) {
            PhotoPicker.getInstance().addPickedPhotos(photos);
            AlbumPicker.getInstance().addPickedPhotoAlbum(album);
        } else {
            PhotoPicker.getInstance().removeNonProjectPhotos(photos);
            if (PhotoPicker.getInstance().allSupportedPhotosSelected(photos)) {
                mHeaderCheckBox.setChecked(true);
                AlbumPicker.getInstance().addPickedPhotoAlbum(album);
            } else {
                mHeaderCheckBox.setChecked(false);
                AlbumPicker.getInstance().removePickedPhotoAlbum(album);
            }
        }
    }

    private void setupPagingListener() {

        // Branches are tested in order and the first match wins. A finished refresh with the end
        // reached shows the empty view when there are 0 items. With any items, the same state sets
        // mLoadedAllPhotos instead.
        mPhotosAdapter.addLoadStateListener((loadState) -> {

            if (loadState.getSource().getRefresh() instanceof LoadState.NotLoading &&
                    loadState.getAppend().getEndOfPaginationReached() &&
                    mPhotosAdapter.getItemCount() < 1) {

                hideSwirly();
                hideBottomProgressBar();
                displayNoPhotos();
            } else if (loadState.getSource().getRefresh() instanceof LoadState.NotLoading &&
                    loadState.getAppend().getEndOfPaginationReached()) {
                // no more photos to load
                hideSwirly();
                hideBottomProgressBar();
                mLoadedAllPhotos = true;
            } else if (loadState.getSource().getRefresh() instanceof LoadState.Loading ||
                    loadState.getSource().getAppend() instanceof LoadState.Loading) {

                // The first page gets the full-screen spinner, and later pages get only the bottom
                // bar.
                if (mPhotosAdapter.getItemCount() == 0) {
                    showSwirly();
                } else {
                    showBottomProgressBar();
                }

            } else if (loadState.getSource().getRefresh() instanceof LoadState.Error ||
                    loadState.getSource().getAppend() instanceof LoadState.Error) {

                hideSwirly();
                hideBottomProgressBar();
                // When refresh and append have both failed, the refresh error is the one reported.
                LoadState.Error error = loadState.getSource().getRefresh() instanceof LoadState.Error ?
                        (LoadState.Error) loadState.getSource().getRefresh()
                        : (LoadState.Error) loadState.getSource().getAppend();

                SplunkReporter.getInstance().reportPhotosIssue(TAG, error.getError(), "loadingPhotos", null);
                handlePhotoLoadError(error.getError());
            } else {
                hideBottomProgressBar();
                hideSwirly();
            }

            // The listener is a Kotlin function returning Unit, so the Java lambda must return
            // null.
            return null;
        });
    }

    public void refreshList() {
        if (mPhotosAdapter != null) {
            // Cleared before refreshing so select-all cannot use a snapshot from the previous
            // generation. This does nothing before displayPhotos has created an adapter.
            mLoadedAllPhotos = false;
            mPhotosAdapter.refresh();
        }
    }

    protected void showBottomProgressBar() {
        mBottomProgressBar.setVisibility(View.VISIBLE);
    }

    protected void showSwirly() {
        mGreyout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
