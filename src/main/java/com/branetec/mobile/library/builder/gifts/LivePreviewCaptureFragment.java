/*
 * Shows a captured live-preview image, named by the file path held in the gift builder view model,
 * and lets the user save it to the gallery or discard it. onViewCreated wires both buttons to
 * onClick, then loads the image scaled to the screen width minus a margin. Save inserts the file
 * into MediaStore, shows a toast, tracks the event and goes back. Cancel deletes the file on an IO
 * thread, then goes back on the main thread whether or not the delete succeeded.
 */
package com.branetec.mobile.library.builder.gifts;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.imaging.PicassoWrapper;
import com.branetec.mobile.library.commons.logging.Logger;
import com.squareup.picasso.MemoryPolicy;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

public class LivePreviewCaptureFragment extends BaseLivePreviewFragment implements
        View.OnClickListener {
    private ImageView mCaptureImageView;

    /**
     * Uses the file name as both title and description. Any exception, including from a null or
     * missing path, is logged and swallowed, so onClick still shows the toast and navigates back.
     */
    private void addPhotoToGallery(String filePath) {
        try {
            final File file = new File(filePath);
            // Skipped when the fragment has no context, such as after it is detached.
            if (getContext() != null) {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), file.getName());
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public static LivePreviewCaptureFragment newInstance() {
        return new LivePreviewCaptureFragment();
    }

    /**
     * Progress is shown before the work starts and hidden in both outcomes. The screen closes
     * either way.
     */
    private void removeFile(final String filename) {
        showProgress(true);
        // Tracked in mDisposables together with the fragment's other subscriptions.
        mDisposables.add(Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(CompletableEmitter emitter) {
                try {
                    // delete returns false for a missing file, which becomes an error. A null
                    // filename throws in the File constructor and is caught into onError.
                    if (new File(filename).delete()) {
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Exception("File not removed"));
                    }
                } catch (Exception throwable) {
                    emitter.onError(throwable);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {

                    @Override
                    public void onComplete() {
                        showProgress(false);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        showProgress(false);
                        Logger.e(throwable);
                        // A failed delete is logged and reported, but the user still leaves the
                        // screen.
                        reportErrorToSplunk("remove_preview_capture_file_failed", throwable);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                }));
    }

    /**
     * Does nothing if the view model or the file name is null.
     */
    private void renderSurface() {
        if (mGiftBuilderViewModel != null) {
            String mImageFileName = mGiftBuilderViewModel.getPreviewCaptureFileName();
            if (mImageFileName != null) {
                try {
                    final File localImage = new File(mImageFileName);
                    Point point = new Point();
                    // Example: a 1080 px wide display with a 48 px margin gives a 1032 px target
                    // width.
                    getActivity().getWindowManager().getDefaultDisplay().getSize(point);
                    int width = point.x
                            - getContext().getResources().getDimensionPixelSize(R.dimen.live_preview_capture_image_margin);

                    // NO_CACHE keeps a new capture written to the same path from being served from
                    // memory. RGB_565 uses half the memory of ARGB_8888 by dropping alpha. Height
                    // 0 in resize keeps the aspect ratio.
                    PicassoWrapper.getInstance(getContext()).load(localImage)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .config(Bitmap.Config.RGB_565)
                            .placeholder(R.drawable.ic_branetec_placeholder_new)
                            .resize(width, 0)
                            .centerInside()
                            .error(R.drawable.missingphoto_printsbuilder)
                            .into(mCaptureImageView);
                } catch (Exception e) {
                    // Also catches a null activity or context, which is shown as an error dialog
                    // rather than crashing.
                    showErrorDialogAndLog(e);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every click goes to the base class first; only the save and cancel ids are handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.live_preview_capture_save_button) {
            addPhotoToGallery(mGiftBuilderViewModel.getPreviewCaptureFileName());
            showToast("Preview Saved to Gallery!");
            TrackingManager.getInstance().trackLivePreviewCaptureImageSaved(getContext(), mGiftBuilderViewModel.getSku());
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.live_preview_capture_cancel_button) {
            // Navigation back happens in removeFile's callbacks once the delete finishes.
            removeFile(mGiftBuilderViewModel.getPreviewCaptureFileName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_preview_capture, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Assigned after super.onResume on every resume, so this screen's help text id is set
        // whenever it returns to the foreground.
        mHelpButtonTextId = R.string.camera_preview_capture_help;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCaptureImageView = view.findViewById(R.id.capture_preview_image);

        Button saveButton = view.findViewById(R.id.live_preview_capture_save_button);
        saveButton.setOnClickListener(this);
        saveButton.setTypeface(FontUtils.getCustomFontBold(getContext()));

        Button cancelButton = view.findViewById(R.id.live_preview_capture_cancel_button);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(FontUtils.getCustomFontBold(getContext()));

        // Runs after mCaptureImageView is found, because Picasso loads into it.
        renderSurface();
    }
}
