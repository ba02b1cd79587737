/*
 * A dialog that edits one print's photo. It shares the activity's PrintsBuilderViewModel, so
 * onCreate must obtain the view model before onActivityCreated uses it. Builder data loads on an
 * IO thread and is observed on the main thread. When loading completes, the surface at the
 * position passed in the arguments is selected and its first layered item becomes the photo layer
 * being edited. A failed load closes the dialog.
 */
package com.branetec.mobile.builder.prints;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.builder.ui.surfaceeditor.ImageEditorDialogFragment;
import com.branetec.mobile.checkout.datamodel.project.PhotoLayerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PrintsBuilderFragment extends ImageEditorDialogFragment {

    public static final String TAG = PrintsBuilderFragment.class.getName();

    private PrintsBuilderViewModel mViewModel;

    /**
     * The base arguments come from configureArgsBundle, and the position is added under
     * "currentPosition" for onActivityCreated to read.
     */
    public static PrintsBuilderFragment createInstance(final int position, final SKUInfo existingEditableProjectSKU) {
        PrintsBuilderFragment fragment = new PrintsBuilderFragment();
        Bundle args = configureArgsBundle(existingEditableProjectSKU);
        args.putInt("currentPosition", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected String getAnalyticsReportScreenCategory() {
        return "builder";
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return "prints";
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adding the subscription to mCompositeDisposable ties its lifetime to the disposable the
        // base class manages.
        mCompositeDisposable.add(mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        Bundle args = getArguments();
                        // Without a "currentPosition" argument, the selection and mLayer are left
                        // as they were.
                        if (args != null && args.containsKey("currentPosition")) {
                            mViewModel.setPosition(args.getInt("currentPosition"));
                            // setPosition treats an out-of-range position as 0. The first layered
                            // item of the selected surface is expected to be a PhotoLayerItem.
                            mLayer = (PhotoLayerItem) mViewModel.getSelectedSurface().getSurfaceData().getLayeredItems().get(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any error while loading builder data closes the dialog instead of
                        // showing an empty editor.
                        dismiss();
                    }
                }));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up with the activity as owner, so this is the same view model the hosting
        // activity uses.
        mViewModel = ViewModelProviders.of(getActivity()).get(PrintsBuilderViewModel.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after the base class saves its state, so this false replaces anything the base
        // put under the same key.
        outState.putBoolean("DESTROY_ON_RECREATE", false);
    }

}
