/*
 * Shared base for payment fragments. onCreate gets the PaymentsViewModel scoped to the host
 * activity, so fragments hosted by the same activity share one cart and token state. It also
 * builds a CBaseDelegate, and the progress-dialog, throwable and error helpers all forward to that
 * delegate. Subclasses keep their subscriptions in mDisposables, which onDestroy tears down, so
 * these fields are usable only between onCreate and onDestroy.
 */
package com.branetec.mobile.checkout.ui.payment;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.branetec.mobile.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.checkout.ui.CBaseDelegate;
import com.branetec.mobile.checkout.ui.SFBaseFragment;
import com.branetec.mobile.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.checkout.ui.viewModels.PaymentsViewModel;

import f.a.u0.CompositeDisposable;

/**
 * Base Payment Fragment
 *
 */
public abstract class BasePaymentFragment extends SFBaseFragment {

    protected PaymentsViewModel  mPaymentsViewModel;
    protected CompositeDisposable mDisposables;
    protected CBaseDelegate m_delegate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The provider is keyed on the activity, not on this fragment, so recreating the fragment
        // returns the same view model instance.
        mPaymentsViewModel = ViewModelProviders.of(getActivity())
                               .get(PaymentsViewModel.class);
        m_delegate = new CBaseDelegate(getActivity());
        mDisposables = new CompositeDisposable();
    }

    /**
     * hideActionBar
     */
    protected void hideActionBar() {

        // The action bar is changed only when the host is a PaymentsActivity; any other host keeps
        // its action bar unchanged.
        if (getActivity() instanceof PaymentsActivity) {

            ((PaymentsActivity)getActivity()).getSupportActionBar().C();
        }
    }

    protected final void showProgressDialog(String title, String body) {
        m_delegate.showProgressDialog(title, body);
    }

    public void hideProgressDialog() {
        m_delegate.hideProgressDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The check covers two cases: onDestroy running without an earlier onCreate, and a
        // container that is already disposed.
        if (mDisposables != null && !mDisposables.isDisposed()) {

            mDisposables.e();
        }
    }

    protected void onThrowableEvent(CThrowableEvent event) {
        m_delegate.onThrowableEvent(event);
    }

    public void handleError(Throwable e) {
        m_delegate.handleError(e);
    }

    protected void showErrorAlertDialog(int intNum, Activity activity) {

        BranetecDialogFragment.showErrorDialog(getActivity(),intNum);
    }

}
