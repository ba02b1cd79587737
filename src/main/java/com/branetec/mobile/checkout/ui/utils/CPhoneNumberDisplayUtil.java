/*
 * Shows and edits the callback phone number section of a retail pickup order screen. The
 * constructor looks up the section's icon, title and description views in the included container,
 * styles them, and calls initWidgets to fill them from the cart view model. getUserPhoneNumber
 * prefers the view model's callback number and falls back to the first entry of the address type's
 * phone list. setPhoneNumber writes a new number into the view model, the active session's user
 * data and the address phone list, then reruns initWidgets so the display follows the stored
 * value.
 */
package com.branetec.mobile.checkout.ui.utils;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.R;
import com.branetec.mobile.checkout.auth.SFSessionManager;
import com.branetec.mobile.checkout.checkout.SFUserData;
import com.branetec.mobile.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.checkout.ui.view.CRetailPickupOrderView;
import com.branetec.mobile.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.checkout.util.CLogger;
import com.branetec.mobile.checkout.util.FontUtils;

import java.util.ArrayList;

public class CPhoneNumberDisplayUtil extends AInfoSectionUtil {
    private static final CLogger sLogger = CLogger
            .getInstance(CPhoneNumberDisplayUtil.class.getName());
    private ShoppingCartViewModel mShoppingCartViewModel;
    private Activity mActivity;
    private ImageView mEditNumberIcon;
    private TextView mSectionTitle;
    private TextView mPhoneNoDisplay;

    /**
     * Private, so getInstance is the only way to build one; the section's widgets are filled as
     * soon as construction ends.
     */
    private CPhoneNumberDisplayUtil(AOrderDetailView view, ViewGroup container,
                                    ShoppingCartViewModel shoppingCartViewModel) {
        super(view, container);

        mShoppingCartViewModel = shoppingCartViewModel;

        // The parent view must be a CRetailPickupOrderView; any other AOrderDetailView makes this
        // cast throw ClassCastException.
        CRetailPickupOrderView retailPickupOrderView = ((CRetailPickupOrderView) super
                .getParentView());
        mActivity = retailPickupOrderView.getParentActivity();

        mEditNumberIcon = (ImageView) super.getIncludeContainer()
                .findViewById(R.id.editDetailIcon);

        mSectionTitle = (TextView) super.getIncludeContainer().findViewById(
                R.id.sectionTitle);

        mPhoneNoDisplay = (TextView) super.getIncludeContainer().findViewById(
                R.id.sectionDescription);

        FontUtils.setCustomFontBold(mSectionTitle);
        FontUtils.setCustomFontRegular(mPhoneNoDisplay);

        initWidgets();
    }

    public static CPhoneNumberDisplayUtil getInstance(AOrderDetailView view,
                                                      ViewGroup container,
                                                      ShoppingCartViewModel shoppingCartViewModel) {
        return new CPhoneNumberDisplayUtil(view, container,
                shoppingCartViewModel);
    }

    /**
     * Returns "" when there is no callback number and either no address type or an empty phone
     * list. When the phone list is null, an empty list is installed as a side effect, so later
     * getPhonesList calls see an empty list instead of null.
     */
    public static String getUserPhoneNumber(ShoppingCartViewModel cartViewModel) {
        String phoneNumber = "";
        if (cartViewModel.getCallBackPhoneNumber() == null) {
            if (cartViewModel.getAddressType() != null) {
                if (cartViewModel.getAddressType().getPhonesList() != null) {
                    if (cartViewModel.getAddressType().getPhonesList().size() > 0) {
                        phoneNumber = cartViewModel.getAddressType()
                                .getPhonesList().get(0);
                    }
                } else {
                    cartViewModel.getAddressType().setPhonesList(new ArrayList<String>());
                }
            }
        } else {
            phoneNumber = cartViewModel.getCallBackPhoneNumber();
        }

        return phoneNumber;
    }

    private void initWidgets() {
        String phoneNumber = getUserPhoneNumber(mShoppingCartViewModel);
        sLogger.debug("phone number: " + phoneNumber);
        // A null result is possible when the first entry of the phone list is itself null; both
        // null and "" take the default branch.
        if (phoneNumber != null && !phoneNumber.equals("")) {
            phoneNumber = phoneNumber.trim();

            ((CRetailPickupOrderView) super.getParentView()).handlePhoneNumberEntry(false, phoneNumber);

            mEditNumberIcon.setImageResource(R.drawable.ic_edit_alt);
            mSectionTitle.setText(R.string.sf_order_phone_number_entered_text);
            mPhoneNoDisplay.setVisibility(View.VISIBLE);
            String newPhoneNumberStr = PhoneNumberUtils
                    .stripSeparators(phoneNumber);
            // Only a ten-digit number is reformatted; for example "555.123.4567" strips to
            // "5551234567" and displays as "(555) 123-4567". Any other length is shown as the
            // trimmed input.
            if (newPhoneNumberStr.length() == 10) {
                phoneNumber = String.format("(%s) %s-%s",
                        newPhoneNumberStr.substring(0, 3),
                        newPhoneNumberStr.substring(3, 6),
                        newPhoneNumberStr.substring(6, 10));
            }

            mPhoneNoDisplay.setText(phoneNumber);
        } else {
            // INVISIBLE rather than GONE keeps the description's layout space; the icon is left as
            // it was.
            mSectionTitle.setText(R.string.sf_order_phone_number_default_text);
            mPhoneNoDisplay.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The callback number set here takes precedence in getUserPhoneNumber from now on, so later
     * initWidgets runs read this value first.
     */
    public void setPhoneNumber(String phoneNumber) {
        mShoppingCartViewModel.setCallBackPhoneNumber(phoneNumber);

        // keep the phone number on the session's user data
        SFUserData sfUserData = (SFUserData) SFSessionManager.getActiveSession().getUserData();
        // With no user data on the active session, the session copy is simply skipped.
        if (sfUserData != null) {
            sfUserData.setPhoneNumber(phoneNumber);
        }

        mPhoneNoDisplay.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneNoDisplay.setText(phoneNumber);

        // The stored list is replaced by a single-entry list, so any earlier numbers are dropped;
        // nothing is stored when there is no address type.
        if (mShoppingCartViewModel.getAddressType() != null) {
            ArrayList<String> phoneList = new ArrayList<String>();

            // replace the stored phone list with the new number
            phoneList.add(phoneNumber);
            mShoppingCartViewModel.getAddressType().setPhonesList(phoneList);
        }

        // For a non-empty number, initWidgets overwrites the raw text set above with the trimmed
        // and, for ten digits, formatted version.
        initWidgets();
    }
}
