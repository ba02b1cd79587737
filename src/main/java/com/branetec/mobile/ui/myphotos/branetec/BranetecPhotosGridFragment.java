/*
 * Shows the photos of one Branetec album and lets the user rename it by tapping the header.
 * newInstance puts the view type and the serialized album into the arguments. onCreate restores
 * viewType and creates the data manager that the data source factory, getPhotos and the rename all
 * use. Those three branch on ALBUM_FRIEND: a friend's album is loaded through the shared-album
 * calls with its data center and owner account id. A rename is sent asynchronously, and the stored
 * name and the title change only once the server call completes. Back press hands control to the
 * parent root fragment's main view.
 */
package com.branetec.mobile.ui.myphotos.branetec;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import c.t.j;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.Photo;
import com.branetec.mobile.checkout.internal.reporting.Splunk.SplunkReporter;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.component.apis.branetec.AssetValidator;
import com.branetec.mobile.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.component.util.Logger;
import com.branetec.mobile.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.ui.myphotos.common.BasePhotosGridFragment;
import com.branetec.mobile.ui.myphotos.common.PhotoDataSourceFactory;
import com.branetec.mobile.ui.branetec.RenameAlbumDialogFragment;

import f.a.d1.b_2;
import f.a.k0;
import f.a.s0.d.a_2;
import f.a.z0.c_2;

import java.util.List;

/**
 * Photo grid for one Branetec album, which is either the user's own album or one shared by a
 * friend.
 */
public class BranetecPhotosGridFragment extends BasePhotosGridFragment {
    public static final String TAG = BranetecPhotosGridFragment.class.getName();

    /**
     * Stays ALBUM unless onCreate reads a different name from the arguments.
     */
    private MyPhotosFragment.ViewType viewType = MyPhotosFragment.ViewType.ALBUM;
    /**
     * Null until onCreate runs, so anything that uses it must run after onCreate.
     */
    private BranetecAssetsDataManager mBranetecAssetsDataManager;

    public static Fragment newInstance(MyPhotosFragment.ViewType viewType, PhotoAlbum album) {
        Fragment fragment = new BranetecPhotosGridFragment();

        Bundle args = new Bundle();
        args.putString("viewType", viewType.name());
        // PhotoAlbum is stored with putSerializable, so it has to be Serializable.
        args.putSerializable("bundle_key_album", album);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected PhotoDataSourceFactory createPhotoDataSourceFactory() {
        // The external id is passed here as a string, while getPhotos and the rename parse it to a
        // long.
        return new BranetecDataSourceFactory(getContext(), album.getExternalId(),
                viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND),
                album.getDataCenter(), album.getOwnerAccountId(), mBranetecAssetsDataManager,
                getPhotoSourceDataLoadEvents());
    }

    @Override
    protected void displayHeader(View view) {
        super.displayHeader(view);

        View v = view.findViewById(R.id.my_photos_grid_header);
        v.setOnClickListener(v1 -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(v1);
            launchRenameDialogFragment();
        });

        // Returning false leaves the long press unconsumed, so it is not handled here.
        v.setOnLongClickListener(v1 -> false);
    }

    public PhotoAlbum getCurrentAlbum() {
        return album;
    }

    /**
     * Asks the user to provide a name for the album.
     */
    private void launchRenameDialogFragment() {
        RenameAlbumDialogFragment dialogFragment = new RenameAlbumDialogFragment();

        Bundle args = new Bundle();
        args.putString("AlbumName", album.getName());
        dialogFragment.setArguments(args);

        dialogFragment.setMessageDialogFragmentListener(
                new RenameAlbumDialogFragment.MessageDialogFragmentListener() {
                    @Override
                    public void clickedPositive(String albumRenameText) {
                        // The text from the dialog is forwarded unchanged, with no check for empty
                        // or duplicate names.
                        submitAlbumRename(albumRenameText);
                    }

                    @Override
                    public void clickedNegative() {
                    }
                }
        );

        dialogFragment.show(getFragmentManager().j(), "MessageDialogFragment");
    }

    @Override
    protected j.f_2 getPagingConfiguration() {
        return new j.f_2.a_2().b(false).e(30).a();
    }

    @Override
    protected k0<List<Photo>> getPhotos() {
        if (viewType.equals(MyPhotosFragment.ViewType.ALBUM_FRIEND)) {
            // Long.parseLong throws NumberFormatException if the external id is not numeric. Both
            // branches pass 0 and Integer.MAX_VALUE as the range arguments. Only the friend branch
            // adds the data center and the owner account id.
            return mBranetecAssetsDataManager.getSharedAlbumPhotos(getContext(), Long.parseLong(album.getExternalId()), album.getDataCenter(), album.getOwnerAccountId(), 0, Integer.MAX_VALUE);
        } else {
            return mBranetecAssetsDataManager.getAlbumPhotos(getContext(), Long.parseLong(album.getExternalId()), 0, Integer.MAX_VALUE);
        }
    }

    public MyPhotosFragment.ViewType getViewType() {
        return viewType;
    }

    @Override
    public int getDownloadErrorMessage() {
        // Returns a string resource id, unlike the album grid, which resolves the text with
        // getString.
        return R.string.my_photos_fragment_error_branetec;
    }

    @Override
    public int getNoPhotosErrorMessage() {
        return R.string.my_photos_fragment_no_photos_album_branetec;
    }

    @Override
    public boolean onBackPressed() {
        Logger.d(TAG, "onBackPressed");
        // This assumes the parent is a BranetecRootFragment, otherwise the cast throws. Returning
        // true marks the back press as handled.
        BranetecRootFragment parentFragment = (BranetecRootFragment) getParentFragment();
        // Back press is always reported as handled, even though the parent swaps the view back.
        parentFragment.showFragmentMain();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && !getArguments().isEmpty()) {
            viewType = MyPhotosFragment.ViewType.valueOf(getArguments().getString("viewType"));
        }
        // Created after the arguments are read. It lives as long as the fragment instance and is
        // used by every later load or rename.
        mBranetecAssetsDataManager = new BranetecAssetsDataManager(new AssetValidator());
    }

    private void submitAlbumRename(final String albumRenameText) {
        // The spinner is shown first, and each of the two callbacks hides it, so it is hidden
        // again whether the call succeeds or fails.
        showSwirly();
        // The subscription goes into mDisposables together with the fragment's other
        // subscriptions.
        mDisposables.b(mBranetecAssetsDataManager.updateBranetecAlbumName(getContext(), Long.parseLong(album.getExternalId()), albumRenameText)
                .J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {
                    @Override
                    public void onComplete() {
                        hideSwirly();

                        // The name is set only after the server confirms. For example, if a rename
                        // to "Trip" fails, the album and its title keep the old name.
                        album.setName(albumRenameText);
                        HeapInternal.suppress_android_widget_TextView_setText(titleView, album.getName());
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideSwirly();
                        // Reported with the operation label "renameAlbum" and an empty extra
                        // field, followed by a generic error dialog.
                        SplunkReporter.getInstance().reportPhotosIssue(TAG, e, "renameAlbum", "");
                        BranetecDialogFragment.showErrorDialog(getActivity(), R.string.sfb_error_dialog_generic_msg);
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
}
