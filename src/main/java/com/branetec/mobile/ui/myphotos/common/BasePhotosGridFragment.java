/*
 * Shows one photo album as a paged three-column grid, lets the user pick photos one by one or all
 * at once, and keeps the shared PhotoPicker and AlbumPicker in step with the header check box.
 * onCreateView reads the album from the arguments or the saved state, then displayPhotos builds a
 * paged list from the subclass's data source factory, fetching on the io scheduler and delivering
 * on the main thread into a PhotosAdapter. Each emitted list either fills the container with the
 * grid and its header or swaps in the no-photos view, and a load error swaps in the error view.
 * The full-screen progress bar and grey-out cover the first load and select-all fetches, while the
 * bottom progress bar tracks later page loads. Subscriptions share one CompositeDisposable created
 * in onCreate and disposed in onDestroy, and the picked-photos event subscription is held only
 * between onResume and onPause.
 */
package com.branetec.mobile.ui.myphotos.common;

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

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.AlbumPicker;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.builder.common.PhotoPicker;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.commons.Util.RxBus;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.facebook.FacebookPhotosGridFragment;
import com.branetec.mobile.ui.myphotos.google.GooglePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.instagram.InstagramPhotosGridFragment;
import com.branetec.mobile.ui.myphotos.local.LocalPhotosGridFragment;
import com.branetec.mobile.ui.myphotos.branetec.BranetecPhotosGridFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * A base Fragment which is inherited by the Fragments that display photos from the BraneTec,
 * Local, Google, Facebook and Instagram sources.
 */
public abstract class BasePhotosGridFragment extends SFBaseFragment {

    /**
     * Key under which the album is stored in both the arguments and the saved state; onCreateView
     * checks the arguments first.
     */
    protected static final String BUNDLE_KEY_ALBUM = "bundle_key_album";
    private static final String TAG = BasePhotosGridFragment.class.getName();

    /**
     * Kept from onCreateView so the grid, empty and error views created later are inflated against
     * the same container.
     */
    private LayoutInflater mLayoutInflater;
    /**
     * Its children are replaced wholesale by displayViewInContainer; it stays invisible until the
     * first content is put in.
     */
    private View mContainerView;
    private View mProgressBar;
    /**
     * Grey-out overlay shown and hidden together with mProgressBar; isLoading needs both to be
     * visible.
     */
    private View mGreyout;
    /**
     * Smaller indicator for page loads after the first, driven by the callbacks from
     * getPhotoSourceDataLoadEvents.
     */
    private ProgressBar mBottomProgressBar;
    /**
     * Recreated on each displayPhotos and registered as a lifecycle observer; its current list is
     * what select-all and the gallery read.
     */
    private PhotosAdapter mPhotosAdapter;
    /**
     * Set once the boundary callback reports the last item loaded; from then on select-all uses
     * the adapter's snapshot instead of fetching the whole album through getPhotos.
     */
    private boolean mLoadedAllPhotos;

    /**
     * Album being shown; written in onSaveInstanceState and read back in onCreateView.
     */
    protected PhotoAlbum album;

    /**
     * Null until displayHeader runs, and also null when the header layout has no select-all box,
     * so every use checks it first.
     */
    protected CheckBox mHeaderCheckBox;

    protected TextView mHeaderSelectAllText;
    protected TextView titleView;
    /**
     * Holds the paging and select-all subscriptions, so all of them stop together when the
     * fragment is destroyed.
     */
    protected CompositeDisposable mDisposables;

    /**
     * Called for a single photo's check box. PhotoPicker is updated first so the following
     * isPickedPhotoAlbum check sees the new selection; its answer then decides whether the album
     * is added to or removed from AlbumPicker and whether the header box is ticked.
     */
    void handleCheckBox(Photo photo, boolean isChecked) {
        final PhotoPicker photoPicker = PhotoPicker.getInstance();
        final AlbumPicker albumPicker = AlbumPicker.getInstance();

        if (isChecked) {
            photoPicker.addPickedPhoto(photo);
        } else {
            photoPicker.removePickedPhoto(photo);
        }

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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so it lives once per fragment instance and
        // matches the single dispose in onDestroy.
        mDisposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against a bag that was never created or was already disposed.
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.dispose();
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;

        View view = mLayoutInflater.inflate(R.layout.my_photos_fragment_container, container, false);

        mProgressBar = view.findViewById(R.id.my_photos_fragment_container_progressbar);
        mGreyout = view.findViewById(R.id.photo_grid_grey_out_view);
        mBottomProgressBar = view.findViewById(R.id.bottom_progress_bar);

        mContainerView = view.findViewById(R.id.my_photos_fragment_container_container);
        // Stays invisible until displayViewInContainer puts the grid, empty or error view into it.
        mContainerView.setVisibility(View.INVISIBLE);

        final Bundle arguments = getArguments();
        // Arguments win over saved state. An album already held in the field is reused when
        // neither bundle has one; with no album at all, an error dialog is shown and the fragment
        // pops itself off the back stack.
        if ((arguments != null) && arguments.containsKey(BUNDLE_KEY_ALBUM)) {
            album = (PhotoAlbum) arguments.getSerializable(BUNDLE_KEY_ALBUM);
        } else if ((savedInstanceState != null) && savedInstanceState.containsKey(BUNDLE_KEY_ALBUM)) {
            album = (PhotoAlbum) savedInstanceState.getSerializable(BUNDLE_KEY_ALBUM);
            Logger.d(TAG, "restoring album from instance - \nalbum name: " + album.getName() + "\n external ID: " + album.getExternalId());
        } else if (album == null) {
            displayPhotoSourceError();
            getFragmentManager().popBackStack();
            // there is no album to show, so don't try to load its photos
            return view;
        }

        // Reset so a fresh list must reach its last item again before select-all can rely on the
        // adapter snapshot.
        mLoadedAllPhotos = false;
        displayPhotos();
        return view;
    }

    /**
     * Supplies the data source factory the paged list is built from; called once per
     * displayPhotos.
     */
    protected abstract PhotoDataSourceFactory createPhotoDataSourceFactory();

    /**
     * Subclasses supply the string resource shown when the album has no photos.
     */
    public abstract int getNoPhotosErrorMessage();

    /**
     * String resource placed in the error view built by getViewError.
     */
    public abstract int getDownloadErrorMessage();

    @Override
    public void onSaveInstanceState(@androidx.annotation.NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView restore the album when the fragment is rebuilt from saved state.
        outState.putSerializable(BUNDLE_KEY_ALBUM, album);
    }

    /**
     * Empty-album view; it still gets the header so the album title shows, then it replaces the
     * container's content.
     */
    private void displayNoPhotos() {
        final View view = mLayoutInflater.inflate(R.layout.my_photos_no_photos, (ViewGroup) mContainerView, false);

        // this photo grid currently doesn't support fix it yet
        LinearLayout fixit = view.findViewById(R.id.no_photos_fixit_layout);
        fixit.setVisibility(View.GONE);

        TextView fixitText = view.findViewById(R.id.no_photos_fixit_text);
        // The message comes from the subclass through getNoPhotosErrorMessage.
        HeapInternal.suppress_android_widget_TextView_setText(fixitText, getNoPhotosErrorMessage());

        displayHeader(view);
        displayViewInContainer(view);
    }

    /**
     * Chooses the error string by the concrete subclass type and shows it in a dialog; used only
     * when there is no album to display.
     */
    private void displayPhotoSourceError() {
        int errorMessage = 0;
        if (this instanceof BranetecPhotosGridFragment) {
            errorMessage = R.string.my_photos_fragment_error_branetec;
        } else if (this instanceof LocalPhotosGridFragment) {
            errorMessage = R.string.my_photos_fragment_error_local;
        } else if (this instanceof GooglePhotosGridFragment) {
            errorMessage = R.string.my_photos_fragment_error_google;
        } else if (this instanceof FacebookPhotosGridFragment) {
            errorMessage = R.string.my_photos_fragment_error_facebook;
        } else if (this instanceof InstagramPhotosGridFragment) {
            errorMessage = R.string.my_photos_fragment_error_instagram;
        }
        BranetecDialogFragment.showErrorDialog(getActivity(), errorMessage, R.string.sfb_error_dialog_title);
    }

    /**
     * Builds the paging pipeline and the grid. The grid view is inflated here but placed in the
     * container only when the first non-empty list arrives, so an empty album shows the no-photos
     * view instead.
     */
    private void displayPhotos() {

        final View photosView = getViewPhotos();

        // Detaches the previous adapter before it is replaced, so it is not left observing this
        // fragment's lifecycle.
        if (mPhotosAdapter != null) {
            getLifecycle().removeObserver(mPhotosAdapter);
        }

        mPhotosAdapter = new PhotosAdapter(this);
        getLifecycle().addObserver(mPhotosAdapter);


        final PagedList.Config config = getPagingConfiguration();

        // Covers the first load; onNext or onError hides it again.
        showSwirly();

        Logger.d(TAG, "restoring album from instance - displayPhotos(): \nalbum name: " + album.getName() + "\n external ID: " + album.getExternalId());

        // Pages are fetched on the io scheduler and handed over on the main thread, since onNext
        // touches views.
        final RxPagedListBuilder<Integer, Photo> pagedListBuilder =
                new RxPagedListBuilder<>(createPhotoDataSourceFactory(), config)
                        .setFetchScheduler(Schedulers.io())
                        .setNotifyScheduler(AndroidSchedulers.mainThread())
                        .setBoundaryCallback(new PagedList.BoundaryCallback<Photo>() {
                            @Override
                            public void onItemAtEndLoaded(@androidx.annotation.NonNull Photo itemAtEnd) {
                                super.onItemAtEndLoaded(itemAtEnd);
                                // The last item of the data source is now in the list, which
                                // handleHeaderChecked uses to skip the full fetch.
                                mLoadedAllPhotos = true;
                            }
                        });

        // Each invalidation of the data source, as done by refreshList, makes the builder emit a
        // new PagedList to this observer.
        mDisposables.add(pagedListBuilder.buildObservable()
                .subscribeWith(new DisposableObserver<PagedList<Photo>>() {

                     @Override
                     public void onError(Throwable t) {
                         hideSwirly();
                         // report the failure to Splunk
                         SplunkReporter.getInstance().reportPhotosIssue(TAG, t, "loadingPhotos", null);
                         // Subclasses may override handlePhotoLoadError; the default swaps in the
                         // error view.
                         handlePhotoLoadError(t);
                     }

                     @Override
                     public void onComplete() {
                     }

                     @Override
                     public void onNext(PagedList<Photo> photoPagedList) {
                         hideSwirly();

                         mPhotosAdapter.submitList(photoPagedList);
                         // With placeholders off, the list holds only loaded items, so empty here
                         // means the initial load returned nothing.
                         if (photoPagedList.isEmpty()) {
                             displayNoPhotos();
                         } else {
                             displayHeader(photosView);
                             displayViewInContainer(photosView);
                         }
                     }
                 }
                )
        );

        // Three columns; the RecyclerView lives in photosView, which joins the container only once
        // onNext places it there.
        RecyclerView recyclerView = photosView.findViewById(R.id.my_photos_fragment_photos_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mPhotosAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Pages of 50 with placeholders off, so the list grows only as pages load and its size counts
     * loaded items. Subclasses may override this.
     */
    protected PagedList.Config getPagingConfiguration() {
        return (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(50)
                .build();
    }

    /**
     * Callbacks the data source fires around loads; each one posts its UI work to the bottom
     * progress bar's queue so the views are touched on their own thread.
     */
    protected PhotosPositionalDataSource.DataLoadEvents getPhotoSourceDataLoadEvents() {
        return new PhotosPositionalDataSource.DataLoadEvents() {

            @Override
            public void onDataLoading() {
                // post to the view's thread in order to access the UI components
                mBottomProgressBar.post(() -> {
                            // the full-screen progress bar is already showing,
                            // so the bottom one is not needed
                            if (mProgressBar.getVisibility() == View.VISIBLE) {
                                return;
                            }
                            showBottomProgressBar();
                        }
                );
            }

            @Override
            public void onDataLoadingFinished() {
                // Hiding sets INVISIBLE, so the bar keeps its layout space.
                mBottomProgressBar.post(() -> hideBottomProgressBar());
            }
        };
    }

    /**
     * Applies the header box's state to a list of photos. When ticked, every photo in the list and
     * the album are picked. When unticked, removeNonProjectPhotos runs on the list, and the box
     * and album are then set from allSupportedPhotosSelected, so the box can end up ticked again.
     */
    private void selectAll(List<Photo> pagedCurrentList) {
        if (mHeaderCheckBox.isChecked()) {
            PhotoPicker.getInstance().addPickedPhotos(pagedCurrentList);
            AlbumPicker.getInstance().addPickedPhotoAlbum(album);
        } else {
            // in case there are non supported photos
            PhotoPicker.getInstance().removeNonProjectPhotos(pagedCurrentList);

            if (PhotoPicker.getInstance().allSupportedPhotosSelected(pagedCurrentList)) {
                mHeaderCheckBox.setChecked(true);
                AlbumPicker.getInstance().addPickedPhotoAlbum(album);
            } else {
                mHeaderCheckBox.setChecked(false);
                AlbumPicker.getInstance().removePickedPhotoAlbum(album);
            }
        }
    }

    /**
     * Replaces the container's content with the error view; an exception while building it is only
     * logged and the current content stays.
     */
    protected void displayError(String errorMessage) {
        Logger.e(TAG, "Error: " + errorMessage);
        try {
            View error = getViewError();
            displayViewInContainer(error);
        } catch (Exception e) {
            Logger.e(TAG, "An error has occurred..");
        }

    }


    protected void handlePhotoLoadError(Throwable t) {
        // fallback in case the derived classes don't override this handler
        displayError("could not load photos: " + t.getMessage());
    }

    /**
     * Used for every content swap: clears the loading overlay, shows the container and applies the
     * regular custom font to the new view tree before it replaces whatever the container held. The
     * view must be a ViewGroup.
     */
    private void displayViewInContainer(View view) {
        hideSwirly();
        mContainerView.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);
        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(view);
    }

    /**
     * Shows and fills the header inside the given view. The select-all label is styled bold at
     * 12sp, the title is set only when the album has a name, and without a select-all box the
     * whole header is hidden. The box starts from AlbumPicker's state and a click runs
     * handleHeaderChecked.
     */
    protected void displayHeader(View photosView) {
        final View header = photosView.findViewById(R.id.my_photos_grid_header);
        header.setVisibility(View.VISIBLE);

        final TextView selectAllLabel = header.findViewById(R.id.my_photos_grid_select_all_label);
        if(selectAllLabel != null) {
            selectAllLabel.setTypeface(com.branetec.mobile.commons.Util.FontUtils.getBranetecFont(getContext()), Typeface.BOLD);
            selectAllLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }

        titleView = (TextView) photosView.findViewById(R.id.my_photos_grid_header_title);
        // has name
        if (album.getName() != null) {
            HeapInternal.suppress_android_widget_TextView_setText(titleView, album.getName());
        }

        mHeaderCheckBox = header.findViewById(R.id.my_photos_grid_select_all_checkbox);
        mHeaderSelectAllText = header.findViewById(R.id.my_photos_grid_select_all_label);

        if (mHeaderCheckBox != null) {
            // Hidden when no adapter exists, since select-all reads the adapter's list.
            mHeaderCheckBox.setVisibility(mPhotosAdapter == null ? View.GONE : View.VISIBLE);
            mHeaderCheckBox.setChecked(AlbumPicker.getInstance().isPickedPhotoAlbum(album));

            mHeaderCheckBox.setOnClickListener(v -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(v);
                handleHeaderChecked();
            });
        } else {
            header.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the album's whole photo list in one call; select-all uses it while paging has not yet
     * reached the end.
     */
    protected abstract Single<List<Photo>> getPhotos();

    /**
     * Once paging has reached the last item, selection uses a snapshot of the adapter's list;
     * otherwise the whole album is fetched with getPhotos behind the full-screen progress bar. A
     * failed fetch unticks the box and shows a dialog, so the header is not left ticked for a
     * selection that was not applied.
     */
    protected void handleHeaderChecked() {
        if (mLoadedAllPhotos) {
            selectAll(mPhotosAdapter.getCurrentList().snapshot());
        } else {
            showSwirly();

            mDisposables.add(
                    getPhotos()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(
                            new DisposableSingleObserver<List<Photo>>() {
                                @Override
                                public void onError(Throwable t) {
                                    hideSwirly();
                                    mHeaderCheckBox.setChecked(false);
                                    BranetecDialogFragment.showErrorDialog(getActivity(), R.string.my_photos_fragment_select_all_fail_message, R.string.my_photos_fragment_select_all_fail_title);
                                }

                                @Override
                                public void onSuccess(List<Photo> photos) {
                                    hideSwirly();
                                    selectAll(photos);
                                }
                            }
                    )
            );
        }
    }

    protected void showSwirly() {
        mGreyout.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * True only while both the grey-out and the full-screen bar are visible, that is between
     * showSwirly and hideSwirly.
     */
    protected boolean isLoading() {
        return mGreyout.getVisibility() == View.VISIBLE && mProgressBar.getVisibility() == View.VISIBLE;
    }

    protected void hideSwirly() {
        mGreyout.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
    }

    protected void showBottomProgressBar() {
        mBottomProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideBottomProgressBar() {
        mBottomProgressBar.setVisibility(View.INVISIBLE);
    }


    public abstract boolean onBackPressed();

    @Override
    public void onPause() {
        // Paired with subscribeEvents in onResume, so picked-photo events update the header only
        // while the fragment is resumed.
        RxBus.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscribeEvents();
    }

    // invalidate the data source so the list is reloaded
    public void refreshList() {
        // Invalidating makes the paged list builder create a new data source and emit a fresh list
        // to the observer in displayPhotos; before the first list exists nothing happens.
        if (mPhotosAdapter != null && mPhotosAdapter.getCurrentList() != null) {
            mPhotosAdapter.getCurrentList().getDataSource().invalidate();
        }
    }

    private View getViewPhotos() {
        return mLayoutInflater.inflate(R.layout.my_photos_fragment_photos_grid, (ViewGroup) mContainerView, false);
    }

    private View getViewError() {
        final View view = mLayoutInflater.inflate(R.layout.my_photos_error, (ViewGroup) mContainerView, false);
        final TextView errorDescription = view.findViewById(R.id.my_photos_error_description);
        HeapInternal.suppress_android_widget_TextView_setText(errorDescription, getDownloadErrorMessage());
        return view;
    }

    /**
     * Hands the offset and the grid's current paged list to a GalleryViewModel scoped to this
     * fragment, then shows GalleryFragment through the child fragment manager.
     */
    public void launchGalleryFragment(final int positionInUnfilteredList) {
        final GalleryViewModel galleryViewModel = ViewModelProviders.of(this).get(GalleryViewModel.class);

        galleryViewModel.setSelectedOffset(positionInUnfilteredList);
        galleryViewModel.setPagedList(mPhotosAdapter.getCurrentList());
        GalleryFragment.newInstance().show(getChildFragmentManager(), "");
    }

    /**
     * On each picked-photos change, reads from AlbumPicker whether this album is picked and sets
     * the header box to match; an IllegalStateException raised meanwhile is logged and swallowed.
     */
    public void subscribeEvents() {
        RxBus.getInstance().subscribeOnMainThread(RxBus.PickedPhotosChangedEvent, this,
                new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) {
                        try {
                            Logger.d(TAG, "onPickedPhotosChangedEvent ");
                            if (album != null & mHeaderCheckBox != null) {
                                mHeaderCheckBox.setChecked(AlbumPicker.getInstance().isPickedPhotoAlbum(album));
                            }
                        } catch (IllegalStateException e) {
                            Logger.e(TAG, "PickedPhotosChangedEvent - IllegalStateException");
                        }
                    }
                }
        );
    }

}
