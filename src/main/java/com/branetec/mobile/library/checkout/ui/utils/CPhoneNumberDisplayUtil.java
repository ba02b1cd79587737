/*
 * Renders the phone-number section of a retail pickup order view and stores a newly entered
 * number. Construction goes through getInstance: it looks up the title, description and edit icon
 * in the container, applies fonts and renders once. setPhoneNumber writes the number into the view
 * model, the active session's user data and the address phone list, then renders again. Rendering
 * reads the number back through getUserPhoneNumber, so the view model must be updated before
 * initWidgets runs.
 */
package com.branetec.mobile.library.checkout.ui.utils;

import android.app.Activity;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.auth.SFSessionManager;
import com.branetec.mobile.library.checkout.checkout.SFUserData;
import com.branetec.mobile.library.checkout.ui.view.AOrderDetailView;
import com.branetec.mobile.library.checkout.ui.view.CRetailPickupOrderView;
import com.branetec.mobile.library.checkout.ui.viewModels.ShoppingCartViewModel;
import com.branetec.mobile.library.commons.Util.FontUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;

public class CPhoneNumberDisplayUtil extends AInfoSectionUtil {

    private TextView mSectionTitle;
    private TextView mPhoneNoDisplay;
    private ShoppingCartViewModel mShoppingCartViewModel;
    private ImageView mEditNumberIcon;

    private Activity mActivity;

    private CPhoneNumberDisplayUtil(final AOrderDetailView phoneNumberView, ViewGroup container, ShoppingCartViewModel shoppingCartViewModel) {
        super(phoneNumberView, container);
        mShoppingCartViewModel = shoppingCartViewModel;
        // The parent view must be a CRetailPickupOrderView; any other AOrderDetailView makes this
        // cast throw ClassCastException.
        mActivity = ((CRetailPickupOrderView)getParentView()).getParentActivity();
        mEditNumberIcon = getIncludeContainer().findViewById(R.id.editDetailIcon);
        mSectionTitle = getIncludeContainer().findViewById(R.id.sectionTitle);
        mPhoneNoDisplay = getIncludeContainer().findViewById(R.id.sectionDescription);
        FontUtils.setCustomFontBold(mSectionTitle);
        FontUtils.setCustomFontRegular(mPhoneNoDisplay);
        initWidgets();
    }

    public static CPhoneNumberDisplayUtil getInstance(AOrderDetailView phoneNumberView, ViewGroup container, ShoppingCartViewModel shoppingCartViewModel) {
        return new CPhoneNumberDisplayUtil(phoneNumberView, container, shoppingCartViewModel);
    }

    /**
     * A callback number, when set, takes priority. Otherwise the first entry of the address's
     * phone list is used, and an empty string results when there is no address, no list or an
     * empty list. As a side effect, a null list is replaced by an empty one. The result is
     * trimmed, so " 5551234567 " becomes "5551234567".
     */
    public static String getUserPhoneNumber(ShoppingCartViewModel shoppingCartViewModel) {
        String phoneNumber;

        if(shoppingCartViewModel.getCallBackPhoneNumber() == null){

            if (shoppingCartViewModel.getAddressType() != null) {

                if (shoppingCartViewModel.getAddressType().getPhonesList() != null) {
                    if(shoppingCartViewModel.getAddressType().getPhonesList().size() > 0) {
                        phoneNumber = shoppingCartViewModel.getAddressType().getPhonesList().get(0);
                    }else{
                        phoneNumber = "";
                    }
                } else {
                    shoppingCartViewModel.getAddressType().setPhonesList(new ArrayList<>());
                    phoneNumber = "";
                }
            }
            else{
                phoneNumber = "";
            }

        }else {
            phoneNumber = shoppingCartViewModel.getCallBackPhoneNumber();
        }

        return phoneNumber.trim();
    }

    private void initWidgets() {

        String phoneNumber =  getUserPhoneNumber(mShoppingCartViewModel);

        Logger.d("phone number: " + phoneNumber);
        // An empty number shows the prompt title and hides the description with INVISIBLE; the
        // edit icon is left as it is.
        if (phoneNumber == null || phoneNumber.equals("")) {
            mSectionTitle.setText(R.string.sf_order_phone_number_default_text);
            mPhoneNoDisplay.setVisibility(View.INVISIBLE);

        }else{
            // The trimmed value goes to the parent's handlePhoneNumberEntry with false, and then
            // the section switches to the entered-number title and plain edit icon.
            final String phoneNumberA = phoneNumber.trim();

            ((CRetailPickupOrderView)getParentView()).handlePhoneNumberEntry(false, phoneNumberA);
            mEditNumberIcon.setImageResource(R.drawable.ic_edit_alt);
            mSectionTitle.setText(R.string.sf_order_phone_number_entered_text);
            mPhoneNoDisplay.setVisibility(View.VISIBLE);

            // The display strips separators, so "(555) 123-4567" is shown as "5551234567".
            String tempPhoneNo = PhoneNumberUtils.stripSeparators(phoneNumberA);
            mPhoneNoDisplay.setText(tempPhoneNo);
        }
    }

    /**
     * Order matters here. The callback number is saved to the view model first, so the final
     * initWidgets call reads this number back. The session user is updated only when the active
     * session has user data. The address phone list is replaced by a one-entry list, which drops
     * any other stored numbers. The text set below is overwritten by initWidgets with the
     * separator-stripped form.
     */
    public void setPhoneNumber(String phoneNumberA) {

        mShoppingCartViewModel.setCallBackPhoneNumber(phoneNumberA);
        SFUserData user = (SFUserData) SFSessionManager.getActiveSession().getUserData();
        if(user != null){
            user.setPhoneNumber(phoneNumberA);
        }
        mPhoneNoDisplay.setInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneNoDisplay.setText(phoneNumberA);

        if(mShoppingCartViewModel.getAddressType() != null){
            ArrayList<String> tempList = new ArrayList<>();
            tempList.add(phoneNumberA);
            mShoppingCartViewModel.getAddressType().setPhonesList(tempList);
        }
        initWidgets();
    }
}
