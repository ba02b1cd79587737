/*
 * Adds a live preview entry point to the gift preview. After each completed render of a 2D gift
 * viewer it snapshots the viewer to a PNG in the cache directory, and only after that file is
 * written does it enable the camera button. Every render start disables the button again, and a
 * failure to capture or save hides the live preview section. Tapping the button requests
 * permissions, stores the image path in the view model and replaces the builder container with
 * LivePreviewFragment on the back stack.
 */
package com.branetec.mobile.library.builder.gifts;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.Util.UIUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

/**
 * A preview for Gift products
 */
public class GiftsPreviewInHomeFragment extends GiftsPreviewFragment {

    private LinearLayout mLivePreviewSection;
    /**
     * Set in setupCameraButton and handed to the view model just before the live preview opens.
     */
    private String mPreviewImageFileName;
    private TextView mLivePreviewNewText;
    private TextView mCameraButtonTitle;

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base onViewCreated looks up its own view ids in this layout, so the layout must also
        // contain every id the base fragment binds.
        return inflater.inflate(R.layout.fragment_gifts_preview_in_home, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // The base call starts loading, but results are delivered through the main-thread
        // scheduler after this method returns, so the views below are bound before onDataLoad
        // calls setupCameraButton.
        super.onViewCreated(view, savedInstanceState);

        mCameraButtonTitle = view.findViewById(R.id.live_preview_button_title);
        mLivePreviewNewText = view.findViewById(R.id.live_preview_new_text);
        mLivePreviewSection = view.findViewById(R.id.live_preview_section);
    }

    @Override
    protected void onDataLoad() {
        super.onDataLoad();
        setupCameraButton();
    }

    @Override
    protected void renderSurface(boolean showSurfaceProgress) {
        // The preview file is rewritten after every render, so the button stays disabled until the
        // new capture has been saved.
        enableCameraButton(false);
        super.renderSurface(showSurfaceProgress);
    }

    @Override
    public void renderSurfaceViewerComplete() {
        super.renderSurfaceViewerComplete();
        capturePreviewImage(mSurfaceViewer);
    }

    private void setupCameraButton() {
        // The section is shown at once but the button stays disabled until the first capture is
        // saved.
        enableCameraButton(false);
        setPreviewImageFileName();

        showLivePreview(true);

        mCameraButtonTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mLivePreviewNewText.setTypeface(FontUtils.getCustomFontRegular(getContext()));

        mCameraButtonTitle.setOnClickListener((view) -> {
            mDisposables.add(mParentActivity.requestAppPermissions(3)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableSingleObserver<Boolean>() {
                        @Override
                        public void onError(Throwable e) {
                            Logger.e(e);
                        }

                        @Override
                        public void onSuccess(Boolean granted) {
                            // A denied permission leaves the screen unchanged; request errors are
                            // only logged.
                            if (!granted) {
                                return;
                            } else {
                                TrackingManager.getInstance().trackLivePreviewIconClicked(getContext(), mViewModel.getSku());

                                // The path is stored before the transaction replaces this
                                // fragment.
                                mViewModel.setPreviewFileName(mPreviewImageFileName);
                                getActivity().getSupportFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.product_builder_container, LivePreviewFragment.newInstance())
                                        .addToBackStack(null)
                                        .commit();
                            }
                        }
                    }));

        });
    }

    private void setPreviewImageFileName() {
        // Stays empty when there is no context or cache directory; otherwise it is the fixed
        // productPreview.png in the cache directory, so each capture overwrites the previous one.
        mPreviewImageFileName = "";
        if (getContext() != null && getContext().getCacheDir() != null) {
            mPreviewImageFileName = getContext().getCacheDir().getPath() + "/productPreview.png";
        }
    }

    private void enableCameraButton(boolean isEnabled) {
        // Null-safe, so calls made before the view is bound do nothing.
        if (mCameraButtonTitle != null) {
            mCameraButtonTitle.setEnabled(isEnabled);
        }
    }

    private void showLivePreview(boolean isEnabled) {
        if (isEnabled) {
            mLivePreviewNewText.setVisibility(View.VISIBLE);
            mLivePreviewSection.setVisibility(View.VISIBLE);
        } else {
            mLivePreviewNewText.setVisibility(View.GONE);
            mLivePreviewSection.setVisibility(View.GONE);
        }

        // Hiding the section also disables the camera button; showing it leaves the button's
        // enabled state to enableCameraButton.
        if (!isEnabled) {
            mCameraButtonTitle.setEnabled(false);
        }
    }

    private void capturePreviewImage(SurfaceViewer surfaceViewer) {
        // Only 2D viewers are captured; for any other viewer the button stays disabled from
        // renderSurface.
        if (surfaceViewer instanceof GiftsSurfaceViewer2D) {
            Logger.d("Start capture preview image");

            // Queued on the view's message queue, so the snapshot runs after the current callback
            // returns and reads the viewer's size then.
            surfaceViewer.post(() -> {
                Logger.d("capture preview image - start generate thumbnail from view");
                try {
                    Bitmap bitmap = UIUtils.generateThumbnailFromView(surfaceViewer, surfaceViewer.getWidth(), surfaceViewer.getHeight());
                    savePreviewToFile(bitmap, surfaceViewer);
                } catch (Exception ex) {
                    enableCameraButton(false);
                    // setupCameraButton runs only from onDataLoad, so once hidden here the section
                    // stays hidden until the next data load.
                    showLivePreview(false);
                    Logger.d("Could not generate preview to file.  " + ex);
                    reportErrorToSplunk("live_preview_generate_preview_failed", ex);
                }
            });
        }
    }

    private void savePreviewToFile(Bitmap bitmap, SurfaceViewer surfaceViewer) {
        // The file write runs on the io scheduler and the button is enabled on the main thread
        // only after it succeeds, so the button becomes usable only once the current capture
        // exists on disk.
        mDisposables.add(Completable.create(e -> {
            Logger.d("capture preview image - start save to file");

            try {
                UIUtils.savePreviewImageToFile(bitmap, mPreviewImageFileName, surfaceViewer.getWidth());
                e.onComplete();
            } catch (Exception ex) {
                Logger.e(ex);
                e.onError(ex);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        enableCameraButton(true);
                        Logger.d("Stop capture preview image");
                    }

                    @Override
                    public void onError(Throwable e) {
                        enableCameraButton(false);
                        // As with a capture failure, the section stays hidden until the next data
                        // load.
                        showLivePreview(false);
                        Logger.e(e);
                        Logger.d("Could not save preview to file.  " + e);
                        reportErrorToSplunk("live_preview_save_preview_to_file_failed", e);
                    }
                }));
    }
}
