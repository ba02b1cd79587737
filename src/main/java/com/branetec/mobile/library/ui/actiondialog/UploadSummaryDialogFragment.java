/*
 * Shows the confirmation dialog after an upload finishes: a title with the count of files that
 * uploaded, the album's cover and name, and buttons that lead to My Photos, a product category,
 * the category list or the album itself. inflateUi binds the views and then starts two background
 * requests, one for the album and one for its photos. Their results land on the main thread in
 * mUploadedAlbum and mPickedPhotos. Those two fields are what addUploadedPhotosInPhotopicker
 * copies into the PhotoPicker and AlbumPicker singletons before navigating away. All subscriptions
 * go into mDisposables, which onDestroyView clears, and every dismissal goes through the
 * overridden dismiss so it is tracked.
 */
package com.branetec.mobile.library.ui.actiondialog;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branetec.mobile.HpBranetecApp;
import com.branetec.mobile.MainActivity;
import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.common.AlbumPicker;
import com.branetec.mobile.library.builder.common.Photo;
import com.branetec.mobile.library.builder.common.PhotoPicker;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.uploader.ThreadedUploader;
import com.branetec.mobile.library.checkout.uploader.config.UploaderConfig;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.branetec.mobile.library.component.apis.branetec.AssetValidator;
import com.branetec.mobile.library.component.datamanager.BranetecAssetsDataManager;
import com.branetec.mobile.library.component.sharedmodels.PhotoAlbum;
import com.branetec.mobile.library.ui.myphotos.MyPhotosFragment;
import com.branetec.mobile.library.ui.settings.ExternalPhotoSourceSettings;
import com.branetec.mobile.ui.shop.ProductFragment;
import com.squareup.picasso.Callback;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *
 * Fragment for upload summary dialog
 */
public class UploadSummaryDialogFragment extends BasePhotoUploadDialog implements View.OnClickListener {

    public static final String TAG = UploadSummaryDialogFragment.class.getName();

    /**
     * A count of succeeded files at or above this turns the second order button into a books link;
     * anything lower gives canvas. For example, 20 files gives BOOKS and 19 gives CANVAS.
     */
    private static final int BOOK_MIN_PAGE_COUNT = 20;

    /**
     * These category keys are passed both to ProductFragment.newInstance and to the
     * merchandise-click tracking call.
     */
    public static final String CATALOG_CATEGORY_PRINTS = "PRINTS";
    public static final String CATALOG_CATEGORY_BOOKS = "BOOKS";
    public static final String CATALOG_CATEGORY_CANVAS = "CANVAS";

    /**
     * Holds the album, album-photos and photo-source-settings subscriptions so that onDestroyView
     * can cancel any still pending and stop their callbacks from touching views that are gone.
     */
    private CompositeDisposable mDisposables;

    /**
     * Set only when the album-photos request succeeds; it stays null if that request fails or has
     * not returned, and that null is then what gets handed to PhotoPicker.
     */
    private List<Photo> mPickedPhotos;
    private TextView mAlbumNameDisplay;
    private TextView mDialogTitle;
    private ImageView mAlbumCoverPhoto;
    private ProgressBar mAlbumCoverProgress;

    /**
     * Set only when the album request succeeds; while it is null, tapping the cover does nothing.
     */
    PhotoAlbum mUploadedAlbum;

    /**
     * Acknowledges the results before leaving, then opens the My Photos picker through the current
     * activity if there is one.
     */
    private View.OnClickListener mUploadMoreClickListener = v -> {
        acknowledgeUploadResults();
        TrackingManager.getInstance().trackUploadConfirmationUploadMore();
        navigateToMyPhotosPicker();
        dismiss();
    };

    /**
     * This listener does not acknowledge the results itself, because navigateToProductCategory
     * does; the spinner shown here is hidden again there once the product screen is shown.
     */
    private View.OnClickListener mOrderPrintsClicked = v -> {
        addUploadedPhotosInPhotopicker();
        mAlbumCoverProgress.setVisibility(View.VISIBLE);
        navigateToProductCategory(CATALOG_CATEGORY_PRINTS);
    };

    /**
     * The layout id goes into a static field before the dialog is built, and the config is stored
     * directly on the new instance.
     */
    public static UploadSummaryDialogFragment newInstance(UploaderConfig uploaderConfig) {
        DIALOG_LAYOUT_ID = R.layout.upload_summary_dialog_layout;
        UploadSummaryDialogFragment dialog = new UploadSummaryDialogFragment();
        dialog.mUploaderConfig = uploaderConfig;
        return dialog;
    }

    /**
     * Every close path in this class goes through here, so the dismissal is tracked once per call,
     * including from error callbacks.
     */
    @Override
    public void dismiss() {
        TrackingManager.getInstance().trackUploadConfirmationDismissed();
        super.dismiss();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "uploader";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "confirmation";
    }

    @Override
    protected void inflateUi(View dialog) {
        // This must be created before downloadBranetecAssets(), which adds both album requests to
        // it.
        mDisposables = new CompositeDisposable();

        mDialogTitle = (TextView) dialog.findViewById(R.id.uploadDialogTitle);

        ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.close_dialog_x_button);
        closeButton.setOnClickListener(this);

        mAlbumCoverPhoto = (ImageView) dialog.findViewById(R.id.albumTitlePhotoView);
        mAlbumNameDisplay = (TextView) dialog.findViewById(R.id.newAlbumTitle);

        mAlbumCoverPhoto.setOnClickListener(mOpenAlbumClickListener);

        // upload more button
        Button uploadMorePhotos = (Button) dialog.findViewById(R.id.uploadMorePhotos);
        uploadMorePhotos.setOnClickListener(mUploadMoreClickListener);

        // order prints button
        Button orderPrints = (Button) dialog.findViewById(R.id.orderPrintsButton);
        orderPrints.setOnClickListener(mOrderPrintsClicked);


        //order other button
        Button orderOther = (Button) dialog.findViewById(R.id.orderOtherButton);
        setOrderOtherButtonProperties(orderOther);


        //view deals button
        Button viewDeals = (Button) dialog.findViewById(R.id.viewDealsButton );
        viewDeals.setOnClickListener(mShopAllClickListener);

        // The progress bar must be bound before downloadBranetecAssets(), which may hide it
        // straight away when there is no album.
        mAlbumCoverProgress = (ProgressBar) dialog.findViewById(R.id.getAlbumCoverProgress);

        // The results arrive later on the main thread, so the cover and album name fill in after
        // the dialog is already showing.
        downloadBranetecAssets();
        // The title uses the succeeded-file count, which is read synchronously from the uploader.
        updateFragmentTitle();
        FontUtils.setCustomFontBold(getContext(), dialog.findViewById(R.id.uploadDialogTitle));
        FontUtils.setCustomFontRegular(getContext(), mAlbumNameDisplay);
        FontUtils.setCustomFontRegular(getContext(), uploadMorePhotos);
        FontUtils.setCustomFontBold(getContext(), orderPrints);
        FontUtils.setCustomFontBold(getContext(), orderOther);
        FontUtils.setCustomFontBold(getContext(), viewDeals);

        // The shown event is tracked only if the fragment is already visible at the time the view
        // is inflated.
        if (isVisible())
            TrackingManager.getInstance().trackUploadConfirmationShown();
    }

    /**
     * Only the close button is routed here; every other button has its own listener.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.close_dialog_x_button) {
                acknowledgeUploadResults();
                dismiss();
        }
    }

    /**
     * Opens the category list on the current activity if there is one, then copies the uploaded
     * photos into the pickers before closing.
     */
    private View.OnClickListener mShopAllClickListener = v -> {
        acknowledgeUploadResults();
        if (getMainActivity() != null) {
            getMainActivity().showCategoryFragment(false);
        }
        addUploadedPhotosInPhotopicker();
        dismiss();
    };

    /**
     * Loads the external photo-source statuses on the io thread. On error it only dismisses,
     * without acknowledging; on success it opens the uploaded album.
     */
    private View.OnClickListener mOpenAlbumClickListener = v -> {
        mDisposables.add(ExternalPhotoSourceSettings
                .getExternalSourceOptions(getActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus>>() {
                    @Override
                    public void onError(Throwable e) {
                        dismiss();
                    }

                    @Override
                    public void onSuccess(HashMap<String, ExternalPhotoSourceSettings.PhotoSourceStatus> externalPhotoSourceStatusHashMap) {
                        if (mUploadedAlbum == null) {
                            return;
                        }
                        // The album handed to MyPhotosFragment carries an empty photo list rather
                        // than the photos fetched by getBranetecAlbumPhotos.
                        mUploadedAlbum.setPhotos(new ArrayList<>());
                        MyPhotosFragment frag = MyPhotosFragment.newInstance(externalPhotoSourceStatusHashMap,
                                "Branetec", mUploadedAlbum);

                        getActivityAndShowFragment(frag);
                        TrackingManager.getInstance().trackUploadConfirmationViewAlbum();
                        acknowledgeUploadResults();
                        dismiss();
                    }
                }));

    };

    /**
     * The category is fixed once at inflate time and captured by the click lambda. In the books
     * case, the text and icon from the layout are kept unchanged.
     */
    private void setOrderOtherButtonProperties(Button orderOther) {
        final String category;

        int numPhotos = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);

        if(numPhotos >= BOOK_MIN_PAGE_COUNT) {
            category = CATALOG_CATEGORY_BOOKS;
        } else {
            category = CATALOG_CATEGORY_CANVAS;

            // Upload tile text and icons
            orderOther.setText(R.string.upload_progress_make_product);
            orderOther.setCompoundDrawablesWithIntrinsicBounds(
                    0, R.drawable.uploadconfirmation_product_tile_canvas, 0, 0);
        }

        orderOther.setOnClickListener(v -> {
            mAlbumCoverProgress.setVisibility(View.VISIBLE);
            // Bring in the uploaded photos into the photopicker
            addUploadedPhotosInPhotopicker();

            navigateToProductCategory(category);
        });
    }

    /**
     * An album id of 0 means there is no album. In that case the spinner is hidden and neither
     * request runs, so mUploadedAlbum and mPickedPhotos stay null.
     */
    private void downloadBranetecAssets() {
        long albumId = ThreadedUploader.getInstance().getUploadedAlbumId(mUploaderConfig);

        if (albumId == 0L) {
            mAlbumCoverProgress.setVisibility(View.GONE);
            return;
        }

        displayAlbumCover(albumId);
        getBranetecAlbumPhotos(albumId);
    }

    private void getBranetecAlbumPhotos(long albumId) {
        // A fresh data manager is built for each request. The photos are asked for with 0 and
        // Integer.MAX_VALUE as the range arguments.
        mDisposables.add(new BranetecAssetsDataManager(new AssetValidator())
                .getAlbumPhotos(getContext(), albumId, 0, Integer.MAX_VALUE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Photo>>() {

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only logged, leaving mPickedPhotos as it was.
                        Logger.e(TAG, "user album contains no photos: " + albumId);
                    }

                    @Override
                    public void onSuccess(List<Photo> photos) {
                        mPickedPhotos = photos;
                    }
                }));
    }

    private void displayAlbumCover(long albumId) {
        mDisposables.add(new BranetecAssetsDataManager(new AssetValidator())
                .getBranetecAlbum(getContext(), albumId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PhotoAlbum>() {
                    @Override
                    public void onError(Throwable e) {
                        // On failure only the spinner is hidden; the cover and album name keep
                        // their layout defaults.
                        mAlbumCoverProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(PhotoAlbum album) {
                        mUploadedAlbum = album;
                        setAlbumCoverView(mUploadedAlbum);
                    }
                }));
    }

    /**
     * Picks the cover URI in this order: local thumbnail, then remote thumbnail. Without either, a
     * cover with no local URI uses its remote URI, and one with a local URI uses getUri().
     */
    private void setAlbumCoverView(PhotoAlbum albumCover) {
        if (albumCover == null) {
            return;
        }

        Photo cover = albumCover.getCoverPhoto();

        if (cover == null) {
            return;
        }

        Uri uri = null;
        if (cover.getThumbnailLocalUri() != null) {
            uri = cover.getThumbnailLocalUri();

        } else if (cover.getThumbnailRemoteUri() != null) {
            uri = cover.getThumbnailRemoteUri();
        }

        if (uri == null) {
            uri = cover.getLocalUri() == null ? cover.getRemoteUri() : cover.getUri();
        }

        setAlbumNameDisplay(albumCover.getName());
        setAlbumCoverPhoto(uri);
    }

    /**
     * Picasso loads the image with a placeholder, fitted and center-cropped, and both callbacks
     * hide the spinner so it stops whether the image loads or fails.
     */
    private void setAlbumCoverPhoto(Uri albumUri) {
        if (albumUri == null) {
            return;
        }

        PicassoWrapper.getInstance(getContext())
                .load(albumUri)
                .placeholder(R.drawable.ic_branetec_placeholder_new)
                .fit()
                .centerCrop()
                .into(mAlbumCoverPhoto, new Callback() {

                    @Override
                    public void onSuccess() {
                        mAlbumCoverProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        mAlbumCoverProgress.setVisibility(View.GONE);
                    }

                });
    }

    /**
     * A null or empty name hides the label entirely instead of showing blank text.
     */
    private void setAlbumNameDisplay(String albumName) {
        if (!TextUtils.isEmpty(albumName)) {
            mAlbumNameDisplay.setText(albumName);
            Logger.d(TAG, "collection info from upload - album name: " + albumName);

        } else {
            mAlbumNameDisplay.setVisibility(View.GONE);
            Logger.d(TAG, "collection info from upload - album name is blank");
        }
    }

    /**
     * The count is inserted into the title format string, and then a plural suffix is appended.
     * For example, a count of 1 selects the "one" quantity form and also passes 1 as its format
     * argument.
     */
    private void updateFragmentTitle() {
        int numPhotos = ThreadedUploader.getInstance().getNumSucceededFiles(mUploaderConfig);
        String title = String.format(getString(R.string.upload_progress_summary_title), numPhotos) +
                getResources().getQuantityString(R.plurals.uploaded_photos_tiltle_postfix, numPhotos, numPhotos);

        mDialogTitle.setText(title);
    }

    /**
     * Clears both picker singletons before adding to them, so any earlier selection is replaced by
     * this upload's photos and album, including null values if the requests have not finished.
     */
    private void addUploadedPhotosInPhotopicker() {
        PhotoPicker photoPicker = PhotoPicker.getInstance();
        AlbumPicker albumPicker = AlbumPicker.getInstance();

        albumPicker.clearPickedPhotoAlbums();
        photoPicker.clearPickedPhotos();
        photoPicker.addPickedPhotos(mPickedPhotos);
        albumPicker.addPickedPhotoAlbum(mUploadedAlbum);
    }

    /**
     * Acknowledges the results first, so it happens even when there is no MainActivity and the
     * method just dismisses.
     */
    private void navigateToProductCategory(String catalogCategory) {
        acknowledgeUploadResults();

        if (getMainActivity() == null) {
            dismiss();
            return;
        }

        Fragment fragment = ProductFragment.newInstance(catalogCategory);
        getMainActivity().showFragment(fragment, false);
        mAlbumCoverProgress.setVisibility(View.GONE);
        TrackingManager.getInstance().trackUploadConfirmationMerchandiseClicked(catalogCategory);
        dismiss();
    }

    private void navigateToMyPhotosPicker() {
        SFActivity act = getMainActivity();
        if (act != null) {
            act.navigateToMyPhotosPicker(false, null, false, true);
        }
    }

    /**
     * Casts whatever activity the app reports as current, so a non-MainActivity here throws
     * ClassCastException; callers check only for null.
     */
    private MainActivity getMainActivity() {
        return (MainActivity) HpBranetecApp.getCurrentActivity();
    }

    /**
     * Does nothing if the activity or the fragment is null.
     */
    final void getActivityAndShowFragment(Fragment fragment) {
        SFActivity act = getMainActivity();
        if (act != null && fragment != null) {
            act.showFragment(fragment, false);
        }
    }

    /**
     * clear() disposes the pending requests but leaves the container usable; the null check covers
     * a view that was never inflated.
     */
    @Override
    public void onDestroyView() {
        if (mDisposables != null && !mDisposables.isDisposed()) {
            mDisposables.clear();
        }

        super.onDestroyView();
    }
}
