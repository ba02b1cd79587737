/*
 * Adds a live in-home preview option to the gift preview. After the base data load it shows or
 * hides the live preview section based on the SKU, with the camera title button disabled. Each
 * completed render of a 2D viewer is snapshotted into a bitmap and written to a cache file, and
 * only a successful write enables the camera button, while any failure hides the section. Tapping
 * the button requests permissions and, if granted, opens LivePreviewActivity with the project, SKU
 * and that preview file.
 */
package com.branetec.mobile.builder.gifts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.ui.surfaceviewer.SurfaceViewer;
import com.branetec.mobile.checkout.internal.biz.CSKUManager;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.commons.Util.FontUtils;
import com.branetec.mobile.commons.Util.UIUtils;

import f.a.d1.b_2;
import f.a.s0.d.a_2;
import f.a.z0.c_2;

import h.c.a.g_2;

public class GiftsPreviewInHomeFragment extends GiftsPreviewFragment
{
    /**
     * Reuses the inherited TAG, which is the parent fragment's class name, so log lines from both
     * classes share one tag.
     */
    private static final CLogger sLogger = CLogger.getInstance(TAG);

    private TextView mCameraButtonTitle;
    private TextView mLivePreviewNewText;
    private LinearLayout mLivePreviewSection;
    /**
     * Cache path of the preview PNG that LivePreviewActivity receives; stays empty when there is
     * no context or cache directory.
     */
    String mPreviewImageFileName;

    @Override
    public View onCreateView(@g_2 LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_gifts_preview_in_home, container, false);
    }

    @Override
    public void onViewCreated(@g_2 View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        mCameraButtonTitle = (TextView) view.findViewById(R.id.live_preview_button_title);
        mLivePreviewNewText = (TextView) view.findViewById(R.id.live_preview_new_text);
        mLivePreviewSection = (LinearLayout) view.findViewById(R.id.live_preview_section);
    }

    @Override
    protected void onDataLoad()
    {
        // Camera setup runs after the base has set up the viewer and its buttons.
        super.onDataLoad();
        setupCameraButton();
    }

    private boolean isViewInHomeSupported(SKUInfo sku)
    {
        // True only when the SKU does not use a 3D overlay, the device runs Lollipop or newer, and
        // the SKU attributes carry a non-null view-in-home flag, whose value is then returned; any
        // other case gives false.
        if (!CSKUManager.uses3DOverlay(mViewModel.getSku()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sku != null
                && sku.getAttributes() != null && sku.getAttributes().getMobileViewInHome() != null)
        {
            return sku.getAttributes().getMobileViewInHome();
        }
        return false;
    }

    private void setPreviewImageFileName()
    {
        // Reset to empty first, so a missing context or cache directory leaves an empty path
        // instead of a stale one.
        mPreviewImageFileName = "";
        if (getContext() != null && getContext().getCacheDir() != null)
        {
            // The fixed file name means each capture overwrites the previous preview.
            mPreviewImageFileName = getContext().getCacheDir().getPath() + "/productPreview.png";
        }
    }

    private void setupCameraButton()
    {
        // The button starts disabled and is only enabled after a preview image has been saved.
        enableCameraButton(false);
        setPreviewImageFileName();
        showLivePreview(isViewInHomeSupported(mViewModel.getSku()));
        mCameraButtonTitle.setTypeface(FontUtils.getCustomFontBold(getContext()));
        mLivePreviewNewText.setTypeface(FontUtils.getCustomFontRegular(getContext()));
        mCameraButtonTitle.setOnClickListener(view -> {
            HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
            mDisposables.b(mParentActivity.requestAppPermissions(3).b1(b_2.d()).G0(a_2.c())
                    .c1(new PermissionsDisposable()
                    {
                        @Override
                        public void onSuccess(boolean isPermissionGranted)
                        {
                            if (isPermissionGranted)
                            {
                                // Disabled before launching; it is enabled again only after a
                                // later preview save succeeds.
                                enableCameraButton(false);
                                // The project is updated with the 3D overlay before it is packed
                                // into the launch intent.
                                updateProjectWith3DOverlay(mViewModel.getSku(), mViewModel.getProject());
                                Intent live = LivePreviewActivity.newIntent(getContext(), mViewModel.getProject(), mViewModel.getSku(),
                                                                            mPreviewImageFileName, true);
                                startActivityForResult(live, ImageDisplayUtil.REQ_CODE_LAUNCH_CAPTURE);
                            }
                            else
                            {
                                showSystemPermissionDeniedDialog(mParentActivity);
                            }
                        }
                    }));
        });
    }

    private void showLivePreview(boolean showButton)
    {
        if (showButton)
        {
            mLivePreviewNewText.setVisibility(View.VISIBLE);
            mLivePreviewSection.setVisibility(View.VISIBLE);
        }
        else// Hide start preview button
        {
            mLivePreviewNewText.setVisibility(View.GONE);
            mLivePreviewSection.setVisibility(View.GONE);
        }
        // Hiding the section also disables the title; showing it leaves the title's enabled state as is.
        if (!showButton)
        {
            mCameraButtonTitle.setEnabled(false);
        }
    }

    private void enableCameraButton(boolean enablePreviewButton)
    {
        // Tolerates being called before onViewCreated has bound the title view.
        if (mCameraButtonTitle != null)
        {
            mCameraButtonTitle.setEnabled(enablePreviewButton);
        }
    }

    @Override
    protected void renderSurface(boolean renderSurface)
    {
        // A new render makes the saved preview stale, so the camera button stays off until the
        // next capture is saved.
        enableCameraButton(false);
        super.renderSurface(renderSurface);
    }

    @Override
    public void renderSurfaceViewerComplete()
    {
        super.renderSurfaceViewerComplete();
        // Capture follows every completed render, so the saved file tracks the latest rendered
        // state.
        capturePreviewImage(mSurfaceViewer);
    }

    private void capturePreviewImage(SurfaceViewer surfaceViewer)
    {
        // Only supported for 2D View type of products
        if (surfaceViewer instanceof GiftsSurfaceViewer2D)
        {
            sLogger.debug("Start capture preview image");
            // Posted to the viewer so the snapshot is taken later on the UI thread rather than
            // inside the completion callback.
            surfaceViewer.post(() -> {
                sLogger.debug("capture preview image - start generate thumbnail from view");
                try
                {
                    // The snapshot uses the viewer's current width and height; any failure here
                    // hides the live preview section and keeps the button disabled.
                    Bitmap thumbnail = UIUtils.generateThumbnailFromView(surfaceViewer, surfaceViewer.getWidth(), surfaceViewer.getHeight());
                    savePreviewToFile(thumbnail, surfaceViewer);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    enableCameraButton(false);
                    showLivePreview(false);
                    sLogger.debug("Could not generate preview to file.  " + e);
                    reportErrorToSplunk("live_preview_generate_preview_failed", e);
                }
            });
        }
    }

    private void savePreviewToFile(Bitmap thumbnail, SurfaceViewer surfaceViewer)
    {
        // The write runs inside an emitter that signals completion or error; only completion
        // enables the camera button, while an error hides the whole section.
        mDisposables.b(f.a.c_2.z(emitter -> {
            sLogger.debug("capture preview image - start save to file");
            try
            {
                // The viewer width is passed along with the bitmap and target path for saving.
                UIUtils.savePreviewImageToFile(thumbnail, mPreviewImageFileName, surfaceViewer.getWidth());
                emitter.onComplete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                emitter.onError(e);
            }
        }).J0(b_2.d()).n0(a_2.c()).K0(new c_2()
        {
            @Override
            public void onComplete()
            {
                enableCameraButton(true);
                sLogger.debug("Stop capture preview image");
            }

            @Override
            public void onError(Throwable t)
            {
                enableCameraButton(false);
                showLivePreview(false);
                t.printStackTrace();
                sLogger.debug("Could not save preview to file.  " + t);
                reportErrorToSplunk("live_preview_save_preview_to_file_failed", t);
            }
        }));
    }
}
