/*
 * Opens the image editor dialog for one prints surface. createInstance stores the target position
 * in the arguments, and onCreate attaches to the activity's shared PrintsBuilderViewModel.
 * onViewCreated loads builder data off the main thread, then selects that surface and gives its
 * photo layer to the editor. If loading fails, the dialog is dismissed.
 */
package com.branetec.mobile.library.builder.prints;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.android.generated.v2.bean.SKUInfo;
import com.branetec.mobile.library.builder.ui.surfaceeditor.ImageEditorDialogFragment;
import com.branetec.mobile.library.checkout.datamodel.project.PhotoLayerItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableCompletableObserver;
import io.reactivex.schedulers.Schedulers;

public class PrintsBuilderFragment extends ImageEditorDialogFragment {

    private PrintsBuilderViewModel mViewModel;

    public static PrintsBuilderFragment createInstance(int currentPosition, SKUInfo skuInfo) {
        final PrintsBuilderFragment instance = new PrintsBuilderFragment();
        // The position is stored under the key currentPosition, which onViewCreated reads back
        // once the data has loaded.
        final Bundle args = configureArgsBundle(skuInfo);
        args.putInt("currentPosition", currentPosition);
        instance.setArguments(args);
        return instance;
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity as owner, so this dialog shares the view model that
        // PrintsBuilderActivity created.
        mViewModel = new ViewModelProvider(getActivity()).get(PrintsBuilderViewModel.class);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written after the superclass saves its state, so false is the value a later restore
        // reads under this key.
        outState.putBoolean("DESTROY_ON_RECREATE", false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // once the builder data is loaded, edit the first layer of the surface at the requested position

        mCompositeDisposable.add(mViewModel.loadBuilderData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableCompletableObserver() {
                    @Override
                    public void onComplete() {
                        // Runs on the main thread because of observeOn, and the subscription is
                        // held in mCompositeDisposable.
                        Bundle args = getArguments();
                        if (args != null && args.containsKey("currentPosition")) {
                            int currentPosition = args.getInt("currentPosition");
                            mViewModel.setPosition(currentPosition);
                            // The first layered item must be a PhotoLayerItem. setPosition has
                            // already clamped the position, so a stored position past the end
                            // edits the first surface.
                            mLayer = (PhotoLayerItem) mViewModel.getSelectedSurface().getSurfaceData().getLayeredItems().get(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any load error closes the editor without showing a message.
                        dismiss();
                    }
                }));
    }

}
