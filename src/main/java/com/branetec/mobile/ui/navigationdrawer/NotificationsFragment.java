/*
 * Shows the account notifications list inside an SFActivity, backed by a NotificationsViewModel
 * that is built in onCreate from a factory of managers and services. onCreateView inflates a list
 * with a progress bar, a grey-out view and a "more" footer. onViewCreated then registers LiveData
 * observers tied to the view lifecycle and starts the load. The view model drives the screen
 * through these observers: a notifications list becomes a new adapter, an order pair opens the
 * order details activity, a URL opens in an ACTION_VIEW handler, a boolean toggles the progress
 * views, and an error resource opens an error dialog.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.builder.util.BuilderUtils;
import com.branetec.mobile.library.checkout.api.v2.OrderResource;
import com.branetec.mobile.library.checkout.checkout.SFCartManager;
import com.branetec.mobile.library.checkout.internal.biz.SkuDataManager;
import com.branetec.mobile.library.checkout.internal.biz.XChannelIdentityDataManager;
import com.branetec.mobile.library.checkout.internal.datamodel.CEndpointsManager;
import com.branetec.mobile.library.checkout.internal.datamodel.MessagingPreferencesManager;
import com.branetec.mobile.library.checkout.internal.reporting.Analytics.TrackingManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseListFragment;
import com.branetec.mobile.library.checkout.ui.dialog.BranetecDialogFragment;
import com.branetec.mobile.library.ui.navigationdrawer.NavigationDrawerUtils;

public class NotificationsFragment extends SFBaseListFragment
{
	// region Private members
	private ViewGroup          mFooterView;
	/**
	 * Shown and hidden together with the grey-out view in showProgress.
	 */
	private ProgressBar        mProgressDialog;
	private View               mProgressGrayout;
	private NotificationsViewModel mNotificationsViewModel;
	// endregion


	// region Private methods
	private void listenToEvents ()
	{
		// observe the list of account notifications /////////////////////////////////////////////////////////////////
		mNotificationsViewModel.getAccountNotifications().observe(getViewLifecycleOwner(), eventMsgLists ->
		{
			// Each emission replaces the whole adapter. The view model is passed in so that row
			// taps come back to it as showOrderDetails calls.
			setListAdapter(new NotificationsAdapter(getContext(), R.layout.account_notification_item_view, eventMsgLists, mNotificationsViewModel));
		});

		// observe the order we want to load ////////////////////////////////////////////////////////////////////////////
		mNotificationsViewModel.getShowOrderDetails().observe(getViewLifecycleOwner(), orderPair ->
		{
			// Skipped when the fragment is detached, since both the Intent and the launch need the
			// activity.
			if (getActivity() != null)
			{
				try
				{
					// A failed JSON conversion of the order is caught below and reported as a
					// generic error.
					Intent intent = new Intent(getContext(), (Class) orderPair.first);
					// The pair's first element is the activity class to open, and its second is
					// the order, passed to that activity as a JSON string under the "order" extra.
					intent.putExtra("order", orderPair.second.toJSON().toString());
					// Started from the activity, so the result for ORDER_HISTORY_REQUEST_CODE goes to the activity.
					getActivity().startActivityForResult(intent, SFCartManager.ORDER_HISTORY_REQUEST_CODE);
				}
				catch (Exception e)
				{
					reportError("Error launching order details on notifications screen.", R.string.sfb_error_dialog_generic_msg, e);
				}
			}
		});

		// observe a request to show more notifications /////////////////////////////////////////////////////////////////
		mNotificationsViewModel.getShowMoreNotifications().observe(getViewLifecycleOwner(), moreNotificationsUrl ->
		{
			if (getActivity() != null)
			{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The footer's URL is handed to any app that handles ACTION_VIEW for it.
				intent.setData(Uri.parse(moreNotificationsUrl));
				getActivity().startActivity(intent);
			}
		});

		// observe the show progress bar ////////////////////////////////////////////////////////////////////////////////
		mNotificationsViewModel.getShowProgress().observe(getViewLifecycleOwner(), this::showProgress);

		// Observe the error messages ///////////////////////////////////////
		mNotificationsViewModel.getShowErrorMessage().observe(getViewLifecycleOwner(), errorResource -> BranetecDialogFragment.showErrorDialog(getActivity(), errorResource));
	}

	private void showProgress (boolean p_isVisible)
	{
		// Both views are toggled together, and nothing happens if the layout lacks either of them.
		if (mProgressDialog != null && mProgressGrayout != null)
		{
			mProgressDialog.setVisibility(p_isVisible ? View.VISIBLE : View.GONE);
			mProgressGrayout.setVisibility(p_isVisible ? View.VISIBLE : View.GONE);
		}
	}
	// endregion

	// region Overrides
	@Override
	public void onCreate (@Nullable Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		// getActivity() is used in onCreate, where the fragment is already attached, so its
		// Application can be passed to the factory.
		NotificationsViewModelFactory factory = new NotificationsViewModelFactory(getActivity().getApplication(),
				MessagingPreferencesManager.getInstance(),
				OrderResource.getInstance(),
				TrackingManager.getInstance(),
				new BuilderUtils(),
				new CEndpointsManager(),
				new XChannelIdentityDataManager(),
				new SkuDataManager());

		// The provider is scoped to this fragment, so the same view model instance is returned
		// while the fragment lives, including across view recreation.
		mNotificationsViewModel = new ViewModelProvider(this, factory).get(NotificationsViewModel.class);
	}

	@Override
	public View onCreateView (LayoutInflater p_inflater, ViewGroup p_container, Bundle p_savedInstanceState)
	{
		// Use loading_list_fragment that includes the listview with a id of "android.R.id.list", a progress bar and a grey-out view
		View view = p_inflater.inflate(R.layout.loading_list_fragment, p_container, false);

		mProgressDialog = view.findViewById(R.id.listLoadProgress);
		mProgressGrayout = view.findViewById(R.id.listGreyout);

		ListView footerListView = view.findViewById(android.R.id.list);
		// The footer takes the list as its parent only for layout parameters and is not attached
		// here. addFooterView below adds it to the list, before the observer sets any adapter.
		mFooterView = (ViewGroup) p_inflater.inflate(R.layout.account_notification_list_footer_view, footerListView, false);

		// A tap on the footer asks the view model for more notifications, and the resulting URL
		// arrives through getShowMoreNotifications.
		mFooterView.setOnClickListener(p_view -> mNotificationsViewModel.showMoreNotifications());

		footerListView.addFooterView(mFooterView);

		return view;
	}

	@Override
	public void onResume ()
	{
		// The title shows the notifications label with its unread count, and the back arrow is
		// enabled; both happen only when the host is an SFActivity.
		if (getActivity() instanceof SFActivity)
		{
			((SFActivity) getActivity()).updateTitle(NavigationDrawerUtils.getNotificationsStringWithUnreadCount(getContext()));
			((SFActivity) getActivity()).showBackArrow(true);
		}
		super.onResume ();
	}

	@Override
	public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The observers are registered before the load begins, so the progress state, the list and
		// any errors it emits reach the screen.
		listenToEvents();
		mNotificationsViewModel.loadNotificationsData();
	}

	@Override
	protected String getAnalyticsReportScreenCategory ()
	{
		return null;
	}

	@Override
	protected String getAnalyticsReportScreenCategoryValue ()
	{
		return null;
	}

	// endregion
}
