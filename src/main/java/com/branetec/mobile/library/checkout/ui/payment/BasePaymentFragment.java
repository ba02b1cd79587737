package com.branetec.mobile.library.checkout.ui.payment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.checkout.internal.event.CThrowableEvent;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.CBaseDelegate;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.checkout.ui.viewModels.PaymentsViewModel;
import com.branetec.mobile.library.commons.logging.Logger;

import io.reactivex.disposables.CompositeDisposable;

/**
 * <h1>BasePaymentFragment class</h1>
 *
 * <p>This class extends SFBaseFragment for the uses of the Payment Module only.</p>
 */
public abstract class BasePaymentFragment extends SFBaseFragment
{
	/**
	 * Scoped to the host activity in onCreate, so every payment fragment in the same activity
	 * shares this instance and its state.
	 */
	protected PaymentsViewModel mPaymentsViewModel;
	protected CBaseDelegate     m_delegate;
	protected CompositeDisposable mDisposables;

	/**
	 * This method will handle Throwable errors
	 *
	 * @param th is a throwable
	 */
	public void handleError(Throwable th)
	{
		// m_delegate is set only in onCreate, so calling this before onCreate throws a
		// NullPointerException.
		m_delegate.handleError(th);
	}

	/**
	 * This method hides the action bar at the top.
	 */
	protected void hideActionBar()
	{
		// getActivity() is null once the fragment is detached, and null fails instanceof, so
		// nothing happens instead of a crash.
		if (getActivity() instanceof AppCompatActivity)
		{
			((AppCompatActivity)getActivity()).getSupportActionBar().hide();
		}
	}

	/**
	 * This method hide the progress dialog.
	 */
	public void hideProgressDialog()
	{
		m_delegate.hideProgressDialog();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		//setting up the view model for data that must be persisted.
		mPaymentsViewModel = new ViewModelProvider(getActivity()).get(PaymentsViewModel.class);
		m_delegate = new CBaseDelegate(getActivity());
		mDisposables = new CompositeDisposable();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// Acts only on a container that exists and is not yet disposed.
		if (mDisposables != null && !mDisposables.isDisposed())
		{
			mDisposables.dispose();
		}
	}

	/**
	 * This method will handle CThrowableEvent.
	 *
	 * @param event CThrowableEvent event
	 **/
	protected void onThrowableEvent(CThrowableEvent event)
	{
		m_delegate.onThrowableEvent(event);
	}

	/**
	 * Show a message as an alert dialog
	 *
	 * @param error_id The resource id for the text used in the alert box
	 * @param finish_activity_on_click When the user clicks on the primary button should the activity be
	 *    closed?
	 */
	protected void showErrorAlertDialog(int error_id, boolean finish_activity_on_click)
	{

		BranetecDialogFragment.DialogFragmentListener dialogFragmentListener = new BranetecDialogFragment.DialogFragmentListener()
		{
			@Override
			public void clickedPrimaryButton(boolean dontAskAgain)
			{
				// The flag is captured when the dialog is built; the secondary button never closes
				// the activity.
				if (finish_activity_on_click)
				{
					getActivity().finish();
				}
			}

			@Override
			public void clickedSecondaryButton(boolean b)
			{
			}
		};
		BranetecDialogFragment.showErrorDialog(getActivity(), error_id, dialogFragmentListener);
	}

	/**
	 * This will show a progress dialog delegate to CBaseDelegate class.
	 *
	 * @param title Title of the message to be shown.
	 * @param message message be shown.
	 */
	protected final void showProgressDialog(String title, String message)
	{
		m_delegate.showProgressDialog(title, message);
	}

	/**
	 * Tracking failures are logged and swallowed, so analytics cannot interrupt choosing a payment
	 * method.
	 */
	protected void trackPaymentMethodUpdated(String paymentMethod)
	{
		try
		{
			TrackingManager analytics = new TrackingManager();
			analytics.trackPaymentMethodSelected(getContext(), paymentMethod);
		}
		catch (Exception e)
		{
			Logger.e(e);
		}
	}
}
