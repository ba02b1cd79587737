/*
 * Shows one Branetec album's photos, either paged through a data source or all at once through a
 * Single, and lets the user rename the album by tapping the header. onCreate reads the view type
 * and creates the assets data manager, which rename and both loading paths need, so onCreate must
 * run before them. A header tap opens a rename dialog, and a positive click runs the rename on an
 * io thread. Success updates the album model and title; failure is reported to Splunk and shown as
 * a generic error dialog. The album, title view and disposables come from the base class.
 */
package com.branetec.mobile.library.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.paging.PagingConfig;
import androidx.paging.rxjava2.RxPagingSource;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.library.ui.branetec.RenameAlbumDialogFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Photo grid for one Branetec album. Tapping the header renames the album.
 */
public class BranetecPhotosGridFragment extends BasePhotosGridFragment {

    /**
     * Returned by getLogTag and used as the source name when rename failures are reported.
     */
    private static final String TAG = "BranetecPhotosGridFragment";
    /**
     * Null until onCreate runs.
     */
    private BranetecAssetsDataManager mBranetecAssetsDataManager;
    private MyPhotosFragment.ViewType viewType = MyPhotosFragment.ViewType.ALBUM;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    /**
     * Besides the view type name, the album goes into the bundle as a Serializable under
     * "bundle_key_album".
     */
    public static Fragment newInstance(MyPhotosFragment.ViewType type, PhotoAlbum album) {
        Fragment fragment = new BranetecPhotosGridFragment();

        Bundle args = new Bundle();
        args.putString("viewType", type.name());
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void displayHeader(View branetecPhotosGridFragmentView) {
        super.displayHeader(branetecPhotosGridFragmentView);
        View my_photos_grid_header = branetecPhotosGridFragmentView.findViewById(R.id.my_photos_grid_header);
        // The long-click listener returns false, so long presses are not consumed and the event
        // continues past this view.
        my_photos_grid_header.setOnClickListener(view -> launchRenameDialogFragment());
        my_photos_grid_header.setOnLongClickListener(view -> false );
    }

    private void launchRenameDialogFragment() {
        final RenameAlbumDialogFragment renameAlbumDialogFragment = new RenameAlbumDialogFragment();

        Bundle args = new Bundle();
        // The dialog receives the current name under "AlbumName"; clickedNegative does nothing, so
        // cancelling leaves the album as it is.
        args.putString("AlbumName", album.getName());
        renameAlbumDialogFragment.setArguments(args);
        renameAlbumDialogFragment.setMessageDialogFragmentListener(new RenameAlbumDialogFragment.MessageDialogFragmentListener() {

            @Override
            public void clickedPositive(String albumName) {
                renameAlbumFor(BranetecPhotosGridFragment.this, albumName);
            }

            @Override
            public void clickedNegative() {
                // do nothing
            }
        });
        renameAlbumDialogFragment.show(getFragmentManager().beginTransaction(), "MessageDialogFragment");
    }

    /**
     * Static bridge that the dialog listener uses to reach the private submitAlbumRename.
     */
    static void renameAlbumFor(BranetecPhotosGridFragment branetecPhotosGridFragment, String albumName) {
        branetecPhotosGridFragment.submitAlbumRename(albumName);
    }

    private void submitAlbumRename(final String albumName) {
        showSwirly();
        // The external id must be a decimal long string, such as "12345" giving 12345L; otherwise
        // parseLong throws NumberFormatException before any request is made.
        long albumKey = Long.parseLong(album.getExternalId());
        // The rename runs on Schedulers.io() and its result arrives on the main thread. The
        // subscription goes into mDisposables.
        mDisposables.add(mBranetecAssetsDataManager.updateBranetecAlbumName(getContext(), albumKey, albumName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // The local name and title change only after the server confirms, so the
                        // model never shows a name the server rejected.
                        hideSwirly();
                        album.setName(albumName);
                        titleView.setText(album.getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the album name stays unchanged, and the report is tagged with
                        // the operation name "renameAlbum".
                        hideSwirly();
                        SplunkReporter.getInstance().reportPhotosIssue(getLogTag(),
                                e,
                                "renameAlbum", "");
                        BranetecDialogFragment.showErrorDialog(getActivity(),
                                R.string.sfb_error_dialog_generic_msg);
                    }
                }));
    }

    @Override
    protected RxPagingSource createPhotoDataSource() {
        // Friends' albums also need the data center and owner account id, so both are always
        // passed, along with the shared data manager.
        return new BranetecPhotoDataSource(getContext(), album.getExternalId(),
                viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND),
                album.getDataCenter(), album.getOwnerAccountId(), mBranetecAssetsDataManager);
    }

    /**
     * Returns the base class's album object, so after a successful rename it carries the new name.
     */
    public PhotoAlbum getCurrentAlbum() {
        return album;
    }

    @Override
    public int getDownloadErrorMessage() {
        return R.string.my_photos_fragment_error_branetec;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_album_branetec;
    }

    @Override
    protected PagingConfig getPagingConfiguration() {
        // The arguments are page size 30, prefetch distance 10, placeholders off and initial load
        // 30. For example, the first load fetches 30 photos, and the next page is requested when
        // scrolling comes within 10 items of the loaded end.
        return new PagingConfig(
                30,
                10,
                false,
                30);
    }

    @Override
    protected Single<List<Photo>> getPhotos() {
        // Load all photos for branetec
        if (viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND)) {
            // Passing 0 and Integer.MAX_VALUE as the range fetches the whole album in one request;
            // friend albums call the shared-album method with data center and owner id.
            return mBranetecAssetsDataManager.getSharedAlbumPhotos(getContext(), Long.parseLong(album.getExternalId()),
                    album.getDataCenter(), album.getOwnerAccountId(),
                    0, Integer.MAX_VALUE);
        } else {
            return mBranetecAssetsDataManager.getAlbumPhotos(getContext(), Long.parseLong(album.getExternalId()),
                    0, Integer.MAX_VALUE);
        }
    }

    public MyPhotosFragment.ViewType getViewType() {
        return viewType;
    }

    @Override
    public boolean onBackPressed() {
        Logger.d("onBackPressed");

        // Assumes the parent is a BranetecRootFragment. Any other parent throws
        // ClassCastException. Returning true marks back as handled.
        BranetecRootFragment branetecRootFragment = (BranetecRootFragment) getParentFragment();
        branetecRootFragment.showFragmentMain();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && !getArguments().isEmpty()) {
            viewType = MyPhotosFragment.ViewType.valueOf(getArguments().getString("viewType"));
        }

        // Created after viewType is set; rename, createPhotoDataSource and getPhotos all use this
        // single instance.
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());
    }
}
