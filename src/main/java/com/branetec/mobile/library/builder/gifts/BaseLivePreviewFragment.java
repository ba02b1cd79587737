package com.branetec.mobile.library.builder.gifts;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.ui.ProductBuilderActivity;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Common part of the live (camera) preview screens of a gift and of the screen that shows a
 * captured preview: the gifts builder's view model, the subscriptions to drop with the screen,
 * progress, errors and toasts.
 */
public abstract class BaseLivePreviewFragment extends SFBaseFragment implements View.OnClickListener {

    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    /** The gifts builder's view model, shared with the builder activity. */
    protected GiftsBuilderViewModel mGiftBuilderViewModel;

    /** Text of the help shown for this screen. */
    protected int mHelpButtonTextId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            mGiftBuilderViewModel = new ViewModelProvider(activity).get(GiftsBuilderViewModel.class);
        }
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    /** Called by the builder activity when the user leaves the preview with the back button. */
    public void onBackPressed() {
        mDisposables.clear();
    }

    @Override
    protected String getAnalyticsReportScreenCategory() {
        return null;
    }

    @Override
    protected String getAnalyticsReportScreenCategoryValue() {
        return null;
    }

    protected void showProgress(boolean show) {
        if (getActivity() instanceof ProductBuilderActivity) {
            ((ProductBuilderActivity) getActivity()).showProgress(show);
        }
    }

    protected void showToast(String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    protected void reportErrorToSplunk(String errorMessage, Throwable throwable) {
        BuilderUtils.reportErrorToSplunk(errorMessage, throwable, getContext());
    }

    /**
     * Logs and reports the error, then tells the user; closing the message leaves the preview.
     */
    protected void showErrorDialogAndLog(Throwable exception) {
        Logger.e(exception);
        reportErrorToSplunk(exception.getMessage(), exception);
        showProgress(false);
        final FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.sfb_error_dialog_generic_msg))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .setOnDismissListener(dialog -> {
                    if (isAdded()) {
                        getParentFragmentManager().popBackStack();
                    }
                })
                .show();
    }
}
