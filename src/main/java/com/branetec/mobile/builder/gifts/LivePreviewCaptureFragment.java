/*
 * Shows the saved live-preview screenshot whose path the gift builder view model holds, and lets
 * the user keep it or discard it. The image loads once the activity exists. Save inserts the file
 * into the device's media store and goes back. Cancel deletes the file in the background and goes
 * back whether or not the delete worked. Both buttons read the file name from the view model, so
 * it must still be set when they are tapped.
 */
package com.branetec.mobile.builder.gifts;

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

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.imaging.PicassoWrapper;
import com.squareup.picasso.r;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;

import java.io.File;

/*
 * LivePreviewCaptureFragment.java displays the screenshot of the live preview.
 */
public class LivePreviewCaptureFragment extends BaseLivePreviewFragment implements View.OnClickListener {

    private ImageView mCaptureImageView;

    /*
     * Add the captured live preview screenshot to User's photo gallery.
     */
    private void addPhotoToGallery(String fileName) {
        try {
            // If there is no context, nothing is inserted and no exception is raised, so onClick
            // still reports success.
            File sdCardFile = new File(fileName);
            // Get content resolver instance
            if (getContext() != null) {
                MediaStore.Images.Media.insertImage(getContext().getContentResolver(), sdCardFile.getAbsolutePath(), sdCardFile.getName(), sdCardFile.getName());
            }

        } catch (Exception exp) {
            // Failures are printed and rethrown so onClick skips its success toast.
            exp.printStackTrace();
            throw new RuntimeException(exp);
        }
    }

    public static LivePreviewCaptureFragment newInstance() {
        LivePreviewCaptureFragment fragment = new LivePreviewCaptureFragment();
        return fragment;
    }

    /*
     *  Removes the live preview screenshot from the device, then goes back.
     */
    private void removeFile(String fileName) {
        // Registered in mDisposables. The emitter completes when delete returns true and errors
        // when delete returns false or throws, for example when the file is already gone.
        mDisposables.b(f.a.c_2.z(e -> {
            try {
                showProgress(true);
                File sdCardFile = new File(fileName);
                if (sdCardFile.delete()) {
                    e.onComplete();
                } else {
                    e.onError(new Exception("File not removed"));
                }
            } catch (Exception exp) {
                e.onError(exp);
            }
        }).J0(b_2.d())
                .n0(a_2.c())
                .K0(new c_2() {
                    @Override
                    public void onComplete() {
                        // Both outcomes hide the progress indicator and leave the screen; the
                        // error path also logs and reports the failure first.
                        showProgress(false);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showProgress(false);
                        e.printStackTrace();
                        reportErrorToSplunk("remove_preview_capture_file_failed", e);
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                }));
    }

    /*
     * Render live preview screenshot.
     */
    private void renderSurface() {
        // Nothing is loaded when the view model or the file name is null.
        if (mGiftBuilderViewModel != null) {
            String fileName = mGiftBuilderViewModel.getPreviewCaptureFileName();
            if (fileName != null) {
                try {
                    File imageFile = new File(fileName);

                    //width is the screen width minus the image margin
                    Point size = new Point();
                    getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                    // For example, a 1080-pixel display and a 48-pixel margin give a target width
                    // of 1032.
                    int width = size.x - getContext().getResources().getDimensionPixelSize(R.dimen.live_preview_capture_image_margin);
                    // RGB_565 uses two bytes per pixel and has no alpha channel.
                    PicassoWrapper.getInstance(getContext())
                            .load(imageFile)
                            .w(r.NO_CACHE)
                            .config(Bitmap.Config.RGB_565)
                            .C(R.drawable.ic_branetec_placeholder_new)
                            .G(width, 0)
                            .c()
                            .g(R.drawable.missingphoto_printsbuilder)
                            .into(mCaptureImageView);
                } catch (Exception e) {
                    // Failures such as a missing activity or context end in the error dialog
                    // rather than a crash.
                    showErrorDialogAndLog(e);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onViewCreated has already run at this point, so mCaptureImageView is bound and
        // getActivity is available for the display size.
        renderSurface();
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the id checks below act only on this layout's two
        // buttons.
        super.onClick(v);
        if (v.getId() == R.id.live_preview_capture_save_button) {
            try {
                // Saving leaves the file on disk; only the cancel path deletes it.
                addPhotoToGallery(mGiftBuilderViewModel.getPreviewCaptureFileName());
            } catch (RuntimeException e) {
                showErrorDialogAndLog(e);
                return;
            }
            showToast("Preview Saved to Gallery!");
            // Tracking and navigation run only when insertion did not throw.
            TrackingManager.getInstance().trackLivePreviewCaptureImageSaved(getContext(), mGiftBuilderViewModel.getSku());

            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (v.getId() == R.id.live_preview_capture_cancel_button) {
            removeFile(mGiftBuilderViewModel.getPreviewCaptureFileName());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_preview_capture, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mHelpButtonTextId = R.string.camera_preview_capture_help;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCaptureImageView = (ImageView) view.findViewById(R.id.capture_preview_image);

        // Both buttons route to this fragment's onClick, which tells them apart by id.
        Button mSavePhotoButton = (Button) view.findViewById(R.id.live_preview_capture_save_button);
        mSavePhotoButton.setOnClickListener(this);
        mSavePhotoButton.setTypeface(FontUtils.getCustomFontBold(getContext()));

        Button mCancelButton = (Button) view.findViewById(R.id.live_preview_capture_cancel_button);
        mCancelButton.setOnClickListener(this);
        mCancelButton.setTypeface(FontUtils.getCustomFontBold(getContext()));
    }
}
