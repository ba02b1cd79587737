/*
 * Shows a bottom-anchored dialog that loads the return-address envelope designs for one product
 * SKU and flap-address option, and lists them. Each selection and each load failure goes to the
 * broadcaster passed to the constructor. onCreate sets the dialog style and creates the disposable
 * container, and onCreateView inflates the views. onStart sizes the window, tells the dismiss
 * listener the dialog is shown and starts the load, so that load can rely on both earlier steps
 * having run. onDismiss notifies the listener and disposes pending work, and onPause dismisses the
 * dialog, so leaving the screen always closes it.
 */
package com.branetec.mobile.builder.cards;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.heapanalytics.android.internal.HeapInternal;
import com.branetec.android.generated.v2.bean.CommerceOption;
import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.R;
import com.branetec.mobile.builder.common.DesignDataManager;
import com.branetec.mobile.checkout.datamodel.search.DesignAsset;
import com.branetec.mobile.checkout.ui.SFBaseDialogFragment;
import com.branetec.mobile.checkout.util.CLogger;

import f.a.d1.Schedulers;
import f.a.s0.d.AndroidSchedulers;
import f.a.u0.CompositeDisposable;
import f.a.z0.f_2;

import java.util.List;

public class ReturnAddressDesignsDialog extends SFBaseDialogFragment {

    private static final CLogger sLogger = CLogger.getInstance(ReturnAddressDesignsDialog.class.getName());
    private RecyclerView mAddressDesignPreview;
    private Button mDismissDialogButton;
    private OnDialogDismissedListener mDismissListener;
    private OnDesignAssetSelectedBroadcaster mEnvelopeOptionSelectedListener;

    private SKUInfo mProductSkuInfo;
    private String mDesignAssetIdInProject;
    private CommerceOption mFlapAddressOption;
    private CompositeDisposable mDisposable;
    private ProgressBar mDesignListLoading;

    /**
     * A caller-supplied pixel value that getAddressDesignPreviewHeight subtracts from the screen
     * height; it is not the dialog's own height.
     */
    private int height;

    public static interface OnDesignAssetSelectedListener {
        void onDesignAssetSelected(DesignAsset selectedDesignAsset);
    }

    /**
     * Receives both the design the user picks and any failure to load the list, including the
     * empty-list case.
     */
    public static interface OnDesignAssetSelectedBroadcaster {
        void onDesignAssetSelected(DesignAsset selectedDesignAsset);
        void onDesignAssetError(Throwable e);
    }

    public static interface OnDialogDismissedListener {
        void onDialogDismissed();
        void onDialogDisplayed();
    }

    /**
     * Collaborators arrive through the constructor instead of fragment arguments. designAsset is
     * the design id already in the project, and it is handed on to the list adapter.
     */
    public ReturnAddressDesignsDialog(SKUInfo productOption, CommerceOption addressOption, OnDialogDismissedListener dismissListener, String designAsset, int height, OnDesignAssetSelectedBroadcaster broadcaster) {
        this.mEnvelopeOptionSelectedListener = broadcaster;
        mFlapAddressOption = addressOption;
        mDesignAssetIdInProject = designAsset;
        this.mDismissListener = dismissListener;
        mProductSkuInfo = productOption;
        this.height = height;
    }

    /**
     * Height of the design preview dialog, based on the screen height.
     */
    private int getAddressDesignPreviewHeight() {
        // Uses the system display metrics, not the fragment's context. For example, a 2000 px
        // screen and a height of 700 give 2000 - 600 = 1400 px, which is 100 px more than screen
        // minus height.
        return Resources.getSystem().getDisplayMetrics().heightPixels - (height - 100);
    }

    private void setListAdapter() {
        // The loading indicator is shown with the list and hidden later, either by the layout
        // manager below or by the empty-result branch.
        mAddressDesignPreview.setVisibility(View.VISIBLE);
        mDesignListLoading.setVisibility(View.VISIBLE);
        // The design request is added to mDisposable so that onDismiss can dispose it. Its result
        // arrives in onError or onSuccess below.
        mDisposable.b(new DesignDataManager(getContext()).getReturnAddressEnvelopeDesigns(mProductSkuInfo, mFlapAddressOption).b1(Schedulers.d())
                .G0(AndroidSchedulers.c())
                .c1(new f_2<List<DesignAsset>>(){

                    @Override
                    public void onError(Throwable e) {
                        sLogger.debug("return address design list adapter setup failed: " + e.getCause());
                        e.printStackTrace();
                        // Load failures go to the broadcaster, which decides how to react.
                        mEnvelopeOptionSelectedListener.onDesignAssetError(e);
                    }

                    @Override
                    public void onSuccess(List<DesignAsset> designAssets) {
                        mAddressDesignPreview.setHasFixedSize(true);
                        // A null or empty result closes the dialog and reports a "No envelope
                        // designs found" error to the broadcaster.
                        if (designAssets == null || designAssets.size() == 0) {
                            mDesignListLoading.setVisibility(View.GONE);
                            dismiss();
                            mEnvelopeOptionSelectedListener.onDesignAssetError(new Throwable("No envelope designs found"));
                        }
                        // Hides the indicator only once a layout pass ends with a last visible
                        // position above 0. A one-item list leaves that position at 0, so this
                        // branch does not hide the indicator in that case.
                        mAddressDesignPreview.setLayoutManager(new LinearLayoutManager(getContext()){
                            @Override
                            public void onLayoutCompleted(RecyclerView.State state) {
                                super.onLayoutCompleted(state);
                                if (findLastVisibleItemPosition() > 0) {
                                    mDesignListLoading.setVisibility(View.GONE);
                                }
                            }
                        });
                        // The adapter receives the SKU id, the flap option id, the current project
                        // design id and the list. Its callback forwards each chosen design to the
                        // broadcaster.
                        mAddressDesignPreview.setAdapter(new ReturnAddressDesignListAdapter(mProductSkuInfo.get_id(), mFlapAddressOption.get_id(),
                                mDesignAssetIdInProject, designAssets, selectedDesignAsset -> {
                            mEnvelopeOptionSelectedListener.onDesignAssetSelected(selectedDesignAsset);
                        }));
                    }
                }));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called here and not
        // in onStart.
        setStyle(STYLE_NORMAL, R.style.SF_ScreenBottomDialog);
        // Created here, filled by setListAdapter and disposed in onDismiss.
        mDisposable = new CompositeDisposable();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.envelope_design_picker_view, container, false);
        mAddressDesignPreview = fragmentView.findViewById(R.id.envelope_return_address_list_view);
        mDismissDialogButton = fragmentView.findViewById(R.id.hide_view_button);
        // Reports the click to the Heap analytics library, then dismisses the dialog, which leads
        // to onDismiss.
        mDismissDialogButton.setOnClickListener((view -> {
                HeapInternal.capture_android_view_View_OnClickListener_onClick(view);
                dismiss();
        }) );
        mDesignListLoading = fragmentView.findViewById(R.id.loading_indicator);
        return fragmentView;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mDismissListener.onDialogDismissed();
        // The guard skips the call when the container was never created or is already disposed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.e();
        }
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    /**
     * Dismissing on pause means that returning to the screen does not restore the dialog.
     */
    @Override
    public void onPause() {
        super.onPause();
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a dialog or window, nothing is sized and no designs are loaded.
        if (getDialog() == null) {
            return;
        }
        if (getDialog().getWindow() == null) {
            return;
        }
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Full width, with the height computed from the screen height and the height passed to the
        // constructor.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getAddressDesignPreviewHeight());
        if(mDismissListener!=null) {
            mDismissListener.onDialogDisplayed();
        }
        // Each onStart issues a fresh design request.
        setListAdapter();
    }
}
