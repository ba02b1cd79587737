/*
 * Supplies the navigation drawer content shown when no user is logged in: a login button, a
 * settings button and a promo row whose icon shows or hides an explanatory text. onCreateView
 * inflates the layout, stores the views in fields, wires their click handlers and then asks the
 * active session whether the promo row should be visible. Login closes the drawer and starts the
 * login flow from the host activity, while settings pushes a SettingsFragment through SFActivity
 * and then closes the drawer. The view lookups must run before setupOnClickListeners, because the
 * handlers use those fields.
 */
package com.branetec.mobile.ui.navigationdrawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.branetec.mobile.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.IntentRequestCode;
import com.branetec.mobile.library.checkout.internal.datamodel.CSessionManager;
import com.branetec.mobile.library.checkout.ui.SFActivity;
import com.branetec.mobile.library.checkout.ui.SFBaseFragment;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.component.promomanager.PromoManager;
import com.branetec.mobile.library.ui.settings.SettingsFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The "loggedOut" version of the navigation drawer content.
 */
public class NavigationDrawerFragmentSessionLoggedOut extends SFBaseFragment
{

	private TextView mButtonLogin;
	private View     mButtonSettings;
	private View     mPromoIcon;
	private View     mPromoDivider;
	private View     mPromoText;
	/**
	 * Starts false, so the first tap on the promo icon shows the divider and text and the next tap
	 * hides them again.
	 */
	private boolean  promoTextShowing = false;

	private void dismissDrawer ()
	{
		// The drawer is looked up in the host activity's layout, so this needs the fragment to be
		// attached; the null check lets hosts without a drawer_layout skip the close.
		DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
		if (drawerLayout != null)
		{
			drawerLayout.closeDrawers();
		}
	}

	/**
	 * Handler for the "login" button
	 */
	private void handleButtonClickedLogin ()
	{

		// Dismiss the drawer.
		dismissDrawer();

		// Launch the login sequence.
		Intent loginIntent = SFSessionManager.createLoginIntent(getActivity(), null);

		// Started from the activity, not the fragment, so the result for LOGIN_INTENT goes to the
		// activity's onActivityResult.
		getActivity().startActivityForResult(loginIntent, IntentRequestCode.LOGIN_INTENT);
	}

	/**
	 * Handler for the "settings" button
	 */
	private void handleButtonClickedSettings ()
	{
		// The cast requires the host activity to be an SFActivity; any other host throws a
		// ClassCastException here.
		SettingsFragment settingsFragment = new SettingsFragment();
		((SFActivity) getActivity()).showFragment(settingsFragment, true);
		dismissDrawer();
	}


	/**
	 * The session is fetched on the io scheduler and the result is handled on the main thread, so
	 * the visibility change runs on the UI thread; the empty error consumer swallows failures,
	 * which leaves the row as the layout inflated it.
	 */
	private void handleFreePrintsMessage (final View p_promoRow)
	{
		// show the promo row only when the free prints message applies to the active session
		CSessionManager.getInstance()
				.getActiveSessionObservable(getContext())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSuccess(p_s ->
				{
					if (!PromoManager.getInstance().shouldShowFreePrintsMessage(p_s, getContext()))
					{
						// The row argument comes from findViewById and may be null if the layout
						// has no promo_row, so both branches check it.
						if (p_promoRow != null)
						{
							p_promoRow.setVisibility(View.GONE);
						}
					}
					else
					{
						if (p_promoRow != null)
						{
							p_promoRow.setVisibility(View.VISIBLE);
						}
					}
				})
				.subscribe(p_s -> { }, p_e -> { });
	}

	/**
	 * Setup the on-click handlers for this fragment.
	 */
	private void setupOnClickListeners ()
	{

		// Settings button
		mButtonSettings.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				handleButtonClickedSettings();
			}
		});

		// Login button
		mButtonLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				handleButtonClickedLogin();
			}
		});

		mPromoIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick (View view)
			{
				if (!promoTextShowing)
				{
					mPromoDivider.setVisibility(View.VISIBLE);
					mPromoText.setVisibility(View.VISIBLE);
					promoTextShowing = true;
				}
				else
				{
					mPromoDivider.setVisibility(View.GONE);
					mPromoText.setVisibility(View.GONE);
					promoTextShowing = false;
				}
			}
		});
	}

	@Override
	public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		// Inflate the layout.
		View view = inflater.inflate(com.branetec.mobile.library.R.layout.drawer_fragment_session_loggedout, container, false);

		// pull out views from the inflated layout
		mButtonLogin = (TextView) view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_session_loggedout_button_login);
		mButtonSettings = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_session_loggedout_button_settings);
		mPromoIcon = view.findViewById(com.branetec.mobile.library.R.id.drawer_icon_info);
		mPromoDivider = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_promo_divider);
		mPromoText = view.findViewById(com.branetec.mobile.library.R.id.drawer_fragment_promo_text);
		// This has to follow the lookups above, because the listeners it installs dereference
		// these fields.
		setupOnClickListeners();

		// The cast assumes the inflated root is a ViewGroup, so the font is applied to every view
		// beneath it.
		FontUtils.setCustomFontRegularFromRoot((ViewGroup) view);

		// This is called after the layout is set up, so the async result always finds the row
		// already inflated.
		handleFreePrintsMessage(view.findViewById(com.branetec.mobile.library.R.id.promo_row));

		return view;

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

	@Override
	public void onResume ()
	{
		super.onResume ();
	}
}
