/*
 * Shows a dialog where the user chooses how to supply a shipping contact. It always offers "select
 * contact" and adds a "new" or "edit" row depending on DialogAction. Each row starts an activity
 * on the shopping cart screen with request code 1000, passing the serialized shipping options and
 * mail order, and then dismisses the dialog. Action, consumer, mail order and shipping type are
 * captured by the two-argument constructor or restored in onCreateDialog when the system
 * re-creates the fragment.
 */
package com.branetec.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branetec.BoolResources;
import com.branetec.ColorIds;
import com.branetec.LayoutIds;
import com.branetec.StringIds;
import com.branetec.ViewIds;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.internal.datamodel.CBranetecCustomer;
import com.branetec.ui.CContactsListActivity;
import com.branetec.ui.CShippingAddressActivity;
import com.branetec.ui.CShoppingCartActivity;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;

public class CSelectContactSourceDialog extends DialogFragment {
	/**
	 * CONTACTS has no case in onCreateDialog's switch, so it shows only the select-contact row.
	 */
	public enum DialogAction {
		NEW,
		EDIT,
		CONTACTS;
	}

	private static final CLogger sLogger = CLogger.getInstance(CSelectContactSourceDialog.class.getName());
	private DialogAction mDialogAction;
	Dialog mContactsSelectDialog;
	private CShoppingCartActivity mParentActivity;
	private CBranetecCustomer mConsumer;
	private Order mShipBin;
	private ShippingType mShippingDestination;

	/**
	 * The system re-creates the dialog through this constructor; onCreateDialog then takes the
	 * action from the arguments and the consumer from the shopping cart screen.
	 */
	public CSelectContactSourceDialog() {
	}

	/**
	 * The action is also put into the arguments so onCreateDialog can restore it after
	 * re-creation.
	 */
	public CSelectContactSourceDialog(DialogAction action, CBranetecCustomer consumer) {
		mDialogAction = action;
		mConsumer = consumer;
		mShipBin = mConsumer.getMailOrder();
		mShippingDestination = mConsumer.getShippingType();
		Bundle arguments = new Bundle();
		arguments.putSerializable("action", action);
		setArguments(arguments);
	}

	final void startContactListActivity() {
		// Tells the contacts list whether international shipping is enabled, read from a boolean
		// resource.
		boolean i18nShipping = mParentActivity.getResources().getBoolean(BoolResources.sf_is_i18n_shipping_support);
		Intent contactListIntent = new Intent(mParentActivity, CContactsListActivity.class);
		contactListIntent.putExtra("shipping_option_shipping_type",
				CShippingOptionsUtil.converToString(mConsumer.getShippingOptions()));
		String orderInfo = CUiUtils.convertOrder2String(mShipBin);
		sLogger.debug("launching contacts list activity, order: " + orderInfo);
		contactListIntent.putExtra("order", orderInfo);
		contactListIntent.putExtra("i18nShipping", i18nShipping);
		mParentActivity.startActivityForResult(contactListIntent, 1000);
	}

	/**
	 * True opens CShippingAddressActivity and false opens CContactsListActivity. The NEW and EDIT
	 * rows both pass true.
	 */
	final void startShippingAddressActivity(boolean isNewAddressType) {
		Intent addressIntent = null;
		if (isNewAddressType) {
			addressIntent = new Intent(mParentActivity, CShippingAddressActivity.class);
		} else {
			addressIntent = new Intent(mParentActivity, CContactsListActivity.class);
		}
		// The current destination is sent only when the consumer has a shipping type.
		if (mShippingDestination != null) {
			addressIntent.putExtra("ship_address",
					CShippingInfoDisplayUtil.convertShippingType2String(mShippingDestination));
		}
		addressIntent.putExtra("shipping_option_shipping_type",
				CShippingOptionsUtil.converToString(mConsumer.getShippingOptions()));
		addressIntent.putExtra("order", CUiUtils.convertOrder2String(mShipBin));
		mParentActivity.startActivityForResult(addressIntent, 1000);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The host activity must be a CShoppingCartActivity or this cast throws.
		mParentActivity = (CShoppingCartActivity) getActivity();
		// A null consumer marks the re-creation path, so the state is read from the arguments and
		// the parent activity.
		if (mConsumer == null) {
			mDialogAction = (DialogAction) getArguments().getSerializable("action");
			mConsumer = mParentActivity.getConsumer();
			mShipBin = mConsumer.getMailOrder();
			mShippingDestination = mConsumer.getShippingType();
		}
		AlertDialog.Builder contactsSelectDialogBldr = new AlertDialog.Builder(mParentActivity);
		LayoutInflater inflater = mParentActivity.getLayoutInflater();
		RelativeLayout titleView = (RelativeLayout) inflater.inflate(LayoutIds.sf_dialog_custom_title_view, null);
		TextView customDialogTitle = (TextView) titleView.findViewById(ViewIds.customTitle);
		customDialogTitle.setText(StringIds.sf_contacts_dialog_title);
		customDialogTitle.setTextColor(getResources().getColor(ColorIds.sf_weblink_txt_color));
		titleView.setBackgroundColor(getResources().getColor(ColorIds.sf_contact_custom_dialog_title_background_color));
		titleView.setPadding(CUiUtils.dpToPixel(10), 0, 0, 0);
		contactsSelectDialogBldr.setCustomTitle(titleView);
		View dialogView = inflater.inflate(LayoutIds.sf_contact_dialog_layout, null);
		contactsSelectDialogBldr.setView(dialogView);
		ViewGroup viewContacts = (ViewGroup) dialogView.findViewById(ViewIds.select_contact);
		// Only the row that matches the action is made visible and wired to a click listener.
		switch (mDialogAction) {
		case NEW:
			ViewGroup viewAddNewContact = (ViewGroup) dialogView.findViewById(ViewIds.new_contact);
			viewAddNewContact.setVisibility(View.VISIBLE);
			viewAddNewContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startShippingAddressActivity(true);
					mContactsSelectDialog.dismiss();
				}
			});
			break;
		case EDIT:
			ViewGroup viewEditContact = (ViewGroup) dialogView.findViewById(ViewIds.edit_contact);
			viewEditContact.setVisibility(View.VISIBLE);
			viewEditContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startShippingAddressActivity(true);
					mContactsSelectDialog.dismiss();
				}
			});
			break;
		}
		// The select-contact row is wired for every action.
		viewContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startContactListActivity();
				mContactsSelectDialog.dismiss();
			}
		});
		// The row listeners dismiss through mContactsSelectDialog, which is assigned here before
		// any click can occur.
		mContactsSelectDialog = contactsSelectDialogBldr.create();
		return mContactsSelectDialog;
	}
}
