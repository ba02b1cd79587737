/*
 * Abstract fragment that shows a two-column, paged grid of photo albums from a data source that
 * each subclass supplies. onCreateView inflates the frame and calls displayPhotoAlbums. That
 * method builds the adapter and a Pager and subscribes to the RxJava PagingData stream, doing the
 * work on the io scheduler and delivering results on the main thread. Each emission submits data
 * to the adapter, puts the grid into the container and attaches a load-state listener. That
 * listener then switches among the full-screen spinner, the bottom progress bar, the empty view
 * and the error view. mContainerView holds one content view at a time, swapped by
 * displayViewInContainer. Subscriptions collect in mDisposables and are cleared in onDestroyView.
 */
package com.branetec.mobile.library.ui.myphotos.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.LoadState;
import androidx.paging.PagingData;
import androidx.paging.rxjava2.PagingRx;
import androidx.paging.rxjava2.RxPagingSource;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.RecyclerViewGridDivider;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.component.util.views.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public abstract class BaseAlbumsGridFragment extends SFBaseFragment {

    private static final String TAG = "BaseAlbumsGridFragment";

    public interface AlbumSelectedListener {
        void albumSelected(PhotoAlbum album);
    }

    /**
     * The full-screen spinner, shown together with the mGreyout overlay; mBottomProgressBar is
     * used instead when more albums load below existing ones.
     */
    private View mProgressBar;
    private View mGreyout;
    private ProgressBar mBottomProgressBar;
    /**
     * Kept from onCreateView so that getViewAlbums and getViewError can inflate later; both
     * therefore need onCreateView to have run.
     */
    private LayoutInflater mInflater;

    protected View mContainerView;
    /**
     * Inflated once and reused; displayEmptyAlbums adjusts it and re-adds it to the container each
     * time.
     */
    protected View mNoAlbumsView;

    protected CompositeDisposable mDisposables;

    protected AlbumsAdapter mAlbumsAdapter;

    private AlbumSelectedListener albumSelectedListener;

    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The Pager's factory calls this once per data generation, including after a refresh, so each
     * call must return a new source.
     */
    protected abstract RxPagingSource
        createPhotoAlbumDataSource();

    /**
     * Shown as the text of the error view built in getViewError.
     */
    public abstract String getDownloadErrorMessage();

    /**
     * Used only when showNoPhotosDefaultLayout returns false.
     */
    public abstract String getNoPhotosErrorMessage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        final View rootView = mInflater.inflate(R.layout.my_photos_fragment_albums, container, false);

        mProgressBar = rootView.findViewById(R.id.my_photos_facebook_fragment_albums_progressbar);
        mBottomProgressBar = rootView.findViewById(R.id.bottom_progress_bar);
        mGreyout = rootView.findViewById(R.id.builderGreyout);
        mContainerView = rootView.findViewById(R.id.my_photos_fragment_album_container);
        mNoAlbumsView = mInflater.inflate(R.layout.my_photos_no_photos, (ViewGroup) mContainerView, false);

        mSwipeRefreshLayout = rootView.findViewById(R.id.album_grid_swipe_refresh_layout);
        mSwipeRefreshLayout.setRefreshing(false);
        // Pull-to-refresh stays off until a subclass calls enableSwipeRefresh.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_default_color);

        // Hidden until displayViewInContainer places the first view and makes it visible.
        mContainerView.setVisibility(View.INVISIBLE);
        // Created before displayPhotoAlbums because that call adds the paging subscription to it.
        mDisposables = new CompositeDisposable();
        displayPhotoAlbums(true);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            // Disposes the current subscriptions so that no paging callback touches views after
            // they are destroyed; clear leaves the composite able to accept new ones.
            mDisposables.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setAlbumSelectedListener(AlbumSelectedListener albumSelectedListener) {
        this.albumSelectedListener = albumSelectedListener;
    }

    private void displayPhotoAlbums(final boolean showProgressIcon) {
        // Inflated now but attached to the container only when the first PagingData arrives.
        final View albumsView = this.getViewAlbums();
        mAlbumsAdapter = new AlbumsAdapter(this);

        final PagingConfig config = getPagingConfiguration();
        // The lambda defers source creation to the Pager, which calls it for the first load and
        // again after each invalidation.
        Pager pager =
                new Pager<>(config,  () -> createPhotoAlbumDataSource());
        if (showProgressIcon) {
            showSwirly();
        }

        // Results are observed on the main thread because every callback changes views.
        mDisposables.add(
            (Disposable) PagingRx.getObservable(pager)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<PagingData<PhotoAlbum>>() {
                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideSwirly();
                            SplunkReporter.getInstance().reportPhotosIssue(TAG,e, "loadingPhotoAlbums", null);
                            handleAlbumLoadError(e);
                        }

                        @Override
                        public void onNext(final PagingData<PhotoAlbum> photoAlbumPagedList) {
                            hideSwirly();
                            // Binding submitData to the view lifecycle stops page collection when
                            // the view is destroyed.
                            mAlbumsAdapter.submitData(getViewLifecycleOwner().getLifecycle(), photoAlbumPagedList);
                            showInContainer(BaseAlbumsGridFragment.this, albumsView);
                            setupPagingFor(BaseAlbumsGridFragment.this);
                        }
                    })
        );
        RecyclerView recyclerView = albumsView.findViewById(R.id.my_photos_fragment_albums_grid);
        // Two columns; the divider below is given the same span count so its spacing matches the
        // grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // 8dp is converted to pixels for the current screen density before it is used as the gap.
        int space = ViewUtils.convertDiptoPix(getContext(), 8);  // 8dp to px
        recyclerView.addItemDecoration(new RecyclerViewGridDivider(space, 2));

        recyclerView.setAdapter(mAlbumsAdapter);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void setupPagingListener() {
        mAlbumsAdapter.addLoadStateListener(loadStates -> {

            // Checked first: an empty result shows the empty view only once the refresh has
            // finished, the end of pagination has been reached and the adapter holds no items.
            if(loadStates.getSource().getRefresh() instanceof LoadState.NotLoading && loadStates.getAppend().getEndOfPaginationReached() && mAlbumsAdapter.getItemCount() < 1) {    // fetching data has fully concluded, and zero items are found
                hideSwirly();
                hideBottomProgressBar();
                displayEmptyAlbums();
            } else if(loadStates.getSource().getRefresh() instanceof LoadState.Loading || loadStates.getSource().getAppend() instanceof LoadState.Loading) {
                // The first load, with no items yet, uses the full-screen spinner; later pages
                // show only the bottom bar, for example when a second page of 30 loads below the
                // first 30 albums.
                if(mAlbumsAdapter.getItemCount() == 0) {    // initial load
                    showSwirly();
                } else {
                    showBottomProgressBar();
                }
            } else if(loadStates.getSource().getRefresh() instanceof LoadState.Error || loadStates.getSource().getAppend() instanceof LoadState.Error) {
                hideSwirly();
                hideBottomProgressBar();
                // When both refresh and append have failed, the refresh error is the one reported.
                LoadState.Error errorState = loadStates.getSource().getRefresh() instanceof LoadState.Error ? (LoadState.Error) loadStates.getSource().getRefresh() : (LoadState.Error) loadStates.getSource().getAppend();
                SplunkReporter.getInstance().reportPhotosIssue(TAG, errorState.getError(), "loadingPhotoAlbums", null);
                handleAlbumLoadError(errorState.getError());
            } else {
                hideBottomProgressBar();
                hideSwirly();
            }
            // Returns null to satisfy the Kotlin function type that the listener implements, whose
            // result is Unit.
            return null;
        });
    }

    protected PagingConfig getPagingConfiguration() {
        // Page size 30, prefetch distance 10, placeholders off, initial load 30: with 30 albums
        // loaded, the next page is requested once binding comes within 10 items of the end, around
        // item 20.
        return new PagingConfig(30, 10, false, 30);
    }

    private View getViewAlbums() {
        return mInflater.inflate(R.layout.my_photos_fragment_albums_grid,
                (ViewGroup) mContainerView, false
        );
    }

    private View getViewError() {
        final View locView = mInflater.inflate(R.layout.my_photos_error,
                (ViewGroup) mContainerView, false
        );

        final TextView errTextView = (TextView) locView.findViewById(R.id.my_photos_error_description);
        errTextView.setText(getDownloadErrorMessage());
        return locView;
    }

    private void displayError(final String errMsg) {
        // After detachment there is no host to build or show an error view in, so the error is
        // dropped.
        if(!isAdded())
        {
            return;
        }

        Logger.e("Got error: " + errMsg);

        // A failure while inflating or showing the error view is logged only and not propagated.
        try {
            displayViewInContainer(getViewError());
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void showAlbumPhotos(PhotoAlbum album) {
        // With no listener set, album clicks do nothing.
        if(albumSelectedListener != null) {
            albumSelectedListener.albumSelected(album);
        }
    }

    private void greyout() {
        mGreyout.setVisibility(View.VISIBLE);
        mGreyout.bringToFront();
    }

    protected void showSwirly() {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
        greyout();
    }

    /**
     * Also stops the swipe-refresh indicator, so a refresh started by a pull ends when loading
     * finishes.
     */
    protected void hideSwirly() {
        mProgressBar.setVisibility(View.GONE);
        mGreyout.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    static void showInContainer(BaseAlbumsGridFragment viewer, View viewTemplate) {
        viewer.displayViewInContainer(viewTemplate);
    }
    /**
     * Always hides the spinner first; removing every child before adding keeps a single content
     * view in the container.
     */
    private void displayViewInContainer(final View viewToDisplay) {
        hideSwirly();
        mContainerView.setVisibility(View.VISIBLE);

        FontUtils.setCustomFontRegularFromRoot((ViewGroup) viewToDisplay);

        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(viewToDisplay);
    }

    protected void enableSwipeRefresh(){
        if (mSwipeRefreshLayout != null)
        {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                // Refresh shows the greyout overlay without the spinner; adapter.refresh makes the
                // Pager request a new source, and the load-state listener later clears the overlay
                // through hideSwirly.
                greyout();
                mAlbumsAdapter.refresh();
            });
        }
    }
    static void setupPagingFor(BaseAlbumsGridFragment viewer) {
        viewer.setupPagingListener();
    }

    protected void displayEmptyAlbums() {
        // The default returns true and shows the no-photos layout as inflated; subclasses
        // returning false show the divider, hide the fixit layout and show getNoPhotosErrorMessage
        // in the fixit text.
        if(!showNoPhotosDefaultLayout()) {
            View no_photos_divider = mNoAlbumsView.findViewById(R.id.no_photos_divider);
            no_photos_divider.setVisibility(View.VISIBLE);

            LinearLayout no_photos_fixit_layout = mNoAlbumsView.findViewById(R.id.no_photos_fixit_layout);
            no_photos_fixit_layout.setVisibility(View.GONE);
            TextView no_photos_descriptionView = mNoAlbumsView.findViewById(R.id.no_photos_fixit_text);
            no_photos_descriptionView.setText(getNoPhotosErrorMessage());
            no_photos_descriptionView.setVisibility(View.VISIBLE);
        }

        displayViewInContainer(mNoAlbumsView);
    }

    protected boolean showNoPhotosDefaultLayout() {
        return true;
    }

    protected void showBottomProgressBar() {
        mBottomProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideBottomProgressBar() {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the grid does not shift when
        // it toggles.
        mBottomProgressBar.setVisibility(View.INVISIBLE);
    }

    protected void handleAlbumLoadError(Throwable err)
    {
        displayError("could not load photo albums: " + err.getMessage());
    }

    static String getLogTag() {
        return TAG;
    }

}
