/*
 * Loads photo albums through paging and shows them in a two-column grid, or shows an empty-state
 * or error view in their place. Subclasses supply the data source factory and the error and
 * no-photos messages, and may change the empty layout. onCreateView inflates the shell, hides the
 * container and starts the first load with the progress indicator. Swipe refresh reloads without
 * that indicator once a subclass enables it. Each result swaps a single child view into the shared
 * container, and album taps reach the registered AlbumSelectedListener through showAlbumPhotos.
 */
package com.branetec.mobile.ui.myphotos.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.paging.PagedList;
import androidx.paging.RxPagedListBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.commons.Util.RecyclerViewGridDivider;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.FontUtils;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.component.util.views.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import f.a.z0.e_2;

public abstract class BaseAlbumsGridFragment extends SFBaseFragment {

    private static final String TAG = BaseAlbumsGridFragment.class.getName();

    /**
     * showSwirly shows both the indicator and the overlay, greyout shows only the overlay, and
     * hideSwirly hides both and stops the swipe animation.
     */
    private View mProgressBar;
    private View mGreyout;
    private AlbumSelectedListener albumSelectedListener;
    private LayoutInflater mInflater;

    /**
     * Created in onCreateView before the first load, because displayPhotoAlbums passes each load
     * subscription to it.
     */
    protected CompositeDisposable mDisposables;

    /**
     * Inflated once and reused for every empty result, so any changes displayEmptyAlbums makes to
     * it stay in place.
     */
    protected View mNoAlbumsView;
    /**
     * Holds one content view at a time: the album grid, the empty state or the error view.
     */
    protected View mContainerView;

    protected AlbumsAdapter mAlbumsAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    protected abstract PhotoAlbumDataSourceFactory createPhotoAlbumDataSourceFactory();

    public abstract String getDownloadErrorMessage();
    public abstract String getNoPhotosErrorMessage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        View v = inflater.inflate(R.layout.my_photos_fragment_albums, container, false);

        mProgressBar = v.findViewById(R.id.my_photos_facebook_fragment_albums_progressbar);
        mGreyout = v.findViewById(R.id.builderGreyout);
        
        mContainerView = v.findViewById(R.id.my_photos_fragment_album_container);
        // Inflated with the container as parent for its layout params but not attached;
        // displayViewInContainer attaches it later.
        mNoAlbumsView = inflater.inflate(R.layout.my_photos_no_photos, (ViewGroup)mContainerView, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.album_grid_swipe_refresh_layout);
        // Swipe refresh starts off and disabled; only enableSwipeRefresh turns it on.
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_default_color);
        mContainerView.setVisibility(View.INVISIBLE);

        mDisposables = new CompositeDisposable();
        displayPhotoAlbums(true);
        return v;
    }

    @Override
    public void onDestroyView() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.e();
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //interface to notify listeners when user
    //clicks on an album
    public static interface AlbumSelectedListener{
        void albumSelected(PhotoAlbum album);
    }

    /**
     * A refresh dims the screen but skips the progress indicator, since the swipe layout shows its
     * own; hideSwirly stops that animation when a result or error arrives.
     */
    protected void enableSwipeRefresh() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(true);
            mSwipeRefreshLayout.setOnRefreshListener(() -> {
                greyout();
                displayPhotoAlbums(false);
            });
        }
    }

    private void displayError(String errorMessage) {
        // Returns early once the fragment is detached, for example when a load fails after the
        // user has left, because its views can no longer be used.
        if (!isAdded()) {
            return;
        }
        Logger.e(TAG, String.format("Got error: %s", errorMessage));
        try {
            // The message passed in only goes to the log; the user sees the subclass's
            // getDownloadErrorMessage text.
            displayViewInContainer(getViewError());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inflates a new grid and creates a new adapter and a new data source factory; the
     * grid joins the container only when a result arrives.
     */
    private void displayPhotoAlbums(boolean showSwirly) {
        final View viewAlbums = getViewAlbums();
        mAlbumsAdapter = new AlbumsAdapter(this);
        PagedList.Config pagedListConfig = getPagingConfiguration();
        RecyclerView gridView = viewAlbums.findViewById(R.id.my_photos_fragment_albums_grid);
        if(showSwirly) {
            showSwirly();
        }
        mDisposables.b(new RxPagedListBuilder<>(createPhotoAlbumDataSourceFactory(),
                pagedListConfig)
                .d(Schedulers.d())
                .f(AndroidSchedulers.mainThread())
                .buildObservable()
                .I5(new e_2<PagedList<PhotoAlbum>>() {
                    @Override
                    public void onNext(PagedList<PhotoAlbum> photoAlbums) {
                        // Each emitted list replaces the adapter's list; an empty one, such as
                        // zero albums, swaps in the no-albums view instead of the grid.
                        hideSwirly();
                        mAlbumsAdapter.submitList(photoAlbums);
                        if (photoAlbums.isEmpty()) {
                            displayEmptyAlbums();
                        } else {
                            displayViewInContainer(viewAlbums);

                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        hideSwirly();
                        // Failures are reported under the operation name loadingPhotoAlbums before
                        // subclasses handle them.
                        SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "loadingPhotoAlbums", null);
                        handleAlbumLoadError(e);
                    }

                    @Override
                    public void onComplete() {
                    }


                }));

        gridView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        gridView.addItemDecoration(new RecyclerViewGridDivider(ViewUtils.convertDiptoPix(8), 2));
        gridView.setAdapter(mAlbumsAdapter);
        gridView.setVisibility(View.VISIBLE);

    }

    /**
     * Subclasses may override this for specific failures; the default shows the generic error
     * view.
     */
    protected void handleAlbumLoadError(Throwable throwable) {
        String errorMessage = "could not load photo albums: " + throwable.getMessage();
        displayError(errorMessage);
    }

    private View getViewError() {
        View v = mInflater.inflate(R.layout.my_photos_error, (ViewGroup)mContainerView, false);
        HeapInternal.suppress_android_widget_TextView_setText((TextView)v.findViewById(R.id.my_photos_error_description), getDownloadErrorMessage());
        return v;
    }

    private View getViewAlbums() {
        return mInflater.inflate(R.layout.my_photos_fragment_albums_grid, (ViewGroup)mContainerView, false);
    }

    /**
     * Removes whatever the container held before adding the new view, so the grid, empty state and
     * error never stack.
     */
    private void displayViewInContainer(View v) {
        hideSwirly();
        mContainerView.setVisibility(View.VISIBLE);
        FontUtils.setCustomFontRegularFromRoot((ViewGroup)v);
        ((ViewGroup) mContainerView).removeAllViews();
        ((ViewGroup) mContainerView).addView(v);
    }

    protected void hideSwirly(){
        mProgressBar.setVisibility(View.GONE);
        mGreyout.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
    
    private void greyout() {
    	mGreyout.setVisibility(View.VISIBLE);
        mGreyout.bringToFront();    	
    }

    protected void showSwirly(){
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.bringToFront();
        greyout();
    }

    // Whether the empty state keeps the default no-photos layout unchanged.
    protected boolean showNoPhotosDefaultLayout() {
        return true;
    }

    /**
     * When a subclass returns false from showNoPhotosDefaultLayout, this shows the divider and the
     * subclass's no-photos text on the shared empty view and hides the fix-it layout; since that
     * view is reused, the changes remain.
     */
    protected void displayEmptyAlbums() {
        if(!showNoPhotosDefaultLayout()) {
            View v = mNoAlbumsView.findViewById(R.id.no_photos_divider);
            v.setVisibility(View.VISIBLE);
            LinearLayout ll = (LinearLayout)mNoAlbumsView.findViewById(R.id.no_photos_fixit_layout);
            ll.setVisibility(View.GONE);
            //show fixit message, provide it from our interface implementors
            TextView tv = (TextView) mNoAlbumsView.findViewById(R.id.no_photos_fixit_text);
            HeapInternal.suppress_android_widget_TextView_setText(tv, getNoPhotosErrorMessage());
            tv.setVisibility(View.VISIBLE);
        }
        displayViewInContainer(mNoAlbumsView);

    }

    /**
     * With placeholders off, every item in a submitted list is a loaded album, so the adapter
     * never receives null items.
     */
    protected PagedList.Config getPagingConfiguration(){
        //disable paging for now...
        return new PagedList.Config.Builder()
                .setEnablePlaceholders(false)
                .e(Integer.MAX_VALUE)
                .build();
    }

    public void setAlbumSelectedListener(AlbumSelectedListener albumSelectedListener) {
        this.albumSelectedListener = albumSelectedListener;
    }

    /**
     * Called by the adapter on cover taps; it does nothing when no listener is set.
     */
    public void showAlbumPhotos(PhotoAlbum album) {
        if (this.albumSelectedListener != null){
            this.albumSelectedListener.albumSelected(album);
        }
    }
}
