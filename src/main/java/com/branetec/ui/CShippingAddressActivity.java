/*
 * Edits a shipping address and attaches it to every ship bin of an order before returning both to
 * the caller. getDataFromIntent reads an optional address and the order, populateWidgets fills the
 * form, and updateAddress builds a ShippingType from the fields and hands it to CAccountManager
 * behind a progress dialog. While resumed, a CShippingTypeEvent makes the activity cache the
 * address, point every ship bin at its oid, apply any shipping option from the intent and send the
 * order to CCartManager; a CCartUpdatedEvent then replaces the order, and onShippingAddressSaved
 * returns address and order with RESULT_OK. The address book can supply an address or pass its
 * result straight back.
 */
package com.branetec.ui;

import android.content.Intent;
import android.view.Menu;

import com.branetec.android.generated.bean.PublisherOrderAddress;
import com.branetec.android.generated.bean.ShippingType;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.BoolResources;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.biz.CPreferenceManager;
import com.branetec.internal.datamodel.CAccountManager;
import com.branetec.internal.datamodel.CContactManager;
import com.branetec.internal.event.CCartUpdatedEvent;
import com.branetec.internal.event.CEventManager;
import com.branetec.internal.event.CShippingTypeEvent;
import com.branetec.internal.event.CThrowableEvent;
import com.branetec.internal.event.IEventListener;
import com.branetec.internal.exception.CServerRestErrorException;
import com.branetec.internal.reporting.CAnalyticsUtil;
import com.branetec.MenuIds;
import com.branetec.StringIds;
import com.branetec.ui.utils.CShippingInfoDisplayUtil;
import com.branetec.util.CClearableEditText;
import com.branetec.util.CLogger;
import com.branetec.util.CShippingOptionsUtil;
import com.branetec.util.CUiUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CShippingAddressActivity extends ABaseAddressActivity {

    static final CLogger sLogger =
            CLogger.getInstance(CShippingAddressActivity.class.getName());

    /**
     * Request code for the address book activity
     */
    private static final int ADDRESS_BOOK_STARTED = 3000;

    /**
     * Shipping address received from the intent or the server
     */
    ShippingType m_inShippingAddr;
    /**
     * Order read from the intent and replaced by each CCartUpdatedEvent; this is the order
     * returned to the caller.
     */
    Order m_order;
    
    // ///////////////////EVENT HANDLERS////////////////////////////////

    private IEventListener<CShippingTypeEvent> m_shippingAddressSavedHandler =
            new IEventListener<CShippingTypeEvent>() {
                // The JSON dump is debug logging only; a serialization error there is printed and
                // the handler carries on.
                @Override
                public void onEvent(CShippingTypeEvent event) {
                    m_inShippingAddr = event.getShippingType();

                    try {
                        sLogger.debug("m_inShippingAddr: " + m_inShippingAddr.toJSON());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    
                    // The address is cached before the order is touched, so it is stored even if
                    // the order update later fails.
                    cacheShippingAddress(m_inShippingAddr);

                    // Every ship bin gets the same address id: an order with three bins ends with
                    // all three pointing at this oid.
                    String id = m_inShippingAddr.getOid();
                    List<ShipBin> shipBinLst = m_order.getShipBinsList();
                    
                    sLogger.debug("multi-item order, shipBin count: " + shipBinLst.size());
                    sLogger.debug("multi-item order, address ID: " + id);
                    
                    for (int i = 0; i < shipBinLst.size(); i++) {
                        ShipBin shipBin = shipBinLst.get(i);
                        shipBin.setShippingAddressId(id);
                    }
                    
                    applyShippingOption(m_inShippingAddr);

                    // Sends the changed order off asynchronously; m_updateOrderHandler takes over
                    // when a CCartUpdatedEvent arrives.
                    CCartManager.asyncUpdateOrder(getSession(), m_order);
                }
            };

    /**
     * Handler for cart updated events
     */
    IEventListener<CCartUpdatedEvent> m_updateOrderHandler =
            new IEventListener<CCartUpdatedEvent>() {
                @Override
                public void onEvent(CCartUpdatedEvent event) {
                    // The local order is replaced by the event's order, so the caller receives the
                    // order as carried by the event, not the one that was sent.
                    m_order = event.getOrder();
                    onShippingAddressSaved();
                }
            };

    /////////////////////////////////////////////////////////////////////////////
    
    final void applyShippingOption(ShippingType shipping) {
        // Without the extra the order is left as is; with it, CShippingOptionsUtil gets the
        // option, the session locale's country and the address country along with m_order.
        String shipOption = null;
        if (getIntent().hasExtra("shipping_option_shipping_type")) {
            shipOption = getIntent().getStringExtra("shipping_option_shipping_type");
        }
        
        if (shipOption != null) {
            CShippingOptionsUtil.applyShippingOption(
                shipOption, 
                getSession().getAppCredentials().getLocale().getCountry(), 
                shipping.getCountry(), m_order);
        }
    }
    
    /**
     * Stores the address JSON as an app preference under a session-unique key in the shipping_info
     * namespace; a serialization error is printed and nothing is stored.
     */
    final void cacheShippingAddress(ShippingType inShippingAddr) {
        // save shipping info
        
        String namespace = "shipping_info";
        String key = CPreferenceManager.makeUniqueKey(getSession(), namespace);

        try {
            String value = inShippingAddr.toJSON().toString();
            CPreferenceManager.setAppPreference(getSession().getContext(), key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Adds the saved shipping address to the contacts, reports it and returns it
     * to the calling activity.
     */
    final void onShippingAddressSaved() {
        // Does nothing while no address is known, so a cart update without an address leaves the
        // screen open.
        if (m_inShippingAddr != null) {
            
            sLogger.debug("saving shipping address - country: " + m_inShippingAddr.getCountry()); 
            
            // add the address to the contacts
            CContactManager.asyncAddContact(getSession(), m_inShippingAddr);

            // report sucessfully saved shipping address or not
            if (ANALYTICS_INSTANCE != null) {
                // An analytics failure is only logged and does not block returning the result.
                try {
                    // report Successfully Saved Shipping Address
                    JSONObject json =
                            CAnalyticsUtil.getSavedShippingSuccessProps("");
                    ANALYTICS_INSTANCE.reportSavedShippingInfoEvent(json);
                } catch (Exception e) {
                    sLogger.warn(e.toString(), e);
                }
            }

            // Hides the progress dialog shown by updateAddress before the screen closes.
            hideProgressDialog();
            // return ship address
            setResult(m_inShippingAddr);
        }
    }

    /**
     * Returns the address and the current m_order as JSON under the keys getDataFromIntent reads;
     * finish runs in finally, so a serialization error is published and the screen still closes
     * with the default canceled result.
     */
    private void setResult(ShippingType inShippingAddr) {

        Intent intent = new Intent();
        try {
            String addr = inShippingAddr.toJSON().toString();
            sLogger.debug("addr: " + addr);
            intent.putExtra("ship_address", inShippingAddr.toJSON().toString());
            intent.putExtra("order", m_order.toJSON().toString());
            setResult(RESULT_OK, intent);
        } catch (Exception e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        } finally {
            finish();
        }
    }

    @Override
    void getDataFromIntent() {
        try {
            // ship_address is optional, but order is parsed in any case; a JSON error publishes a
            // throwable event and leaves any field not yet set as it was.
            String shipAddrStr = getIntent().getStringExtra("ship_address");

            sLogger.debug("shipping info from intent: " + shipAddrStr);

            // might be null
            if (shipAddrStr != null) {
                JSONObject orderJSON = new JSONObject(shipAddrStr);
                m_inShippingAddr = ShippingType.newFromJSON(orderJSON);
            }

            String orderAsJSONString = getIntent().getStringExtra("order"); 
            JSONObject orderJSON = null;
            orderJSON = new JSONObject(orderAsJSONString);
            m_order = Order.newFromJSON(orderJSON);
            
            sLogger.debug("shipping info from intent: " + CUiUtils.convertOrder2String(m_order));
        } catch (JSONException e) {
            CEventManager.publish(this, CThrowableEvent.makeAndLog(e));
        }
    }

    @Override
    int getDoneHeaderBarTitle() {
        // An address from the intent means editing, so the edit title is used; otherwise the
        // first-time shipping title.
        if (m_inShippingAddr != null) {
            return StringIds.sf_edit_shipping_info_action_bar;
        } else {
            return StringIds.sf_shipping_done_header_bar_title;
        }
    }

    @Override
    protected void handleAddressBook() {
        // The address book always receives the order, but receives the current address only when a
        // shipping option came in the intent.
        super.handleAddressBook();

        String shipOption = null;
        if (getIntent().hasExtra("shipping_option_shipping_type")) {
            shipOption = getIntent().getStringExtra("shipping_option_shipping_type");
        }
        
        Intent addressBookIntent = new Intent(this, CContactsListActivity.class);
        
        // pass the current shipping address and option to the address book
        if (shipOption != null) {
            addressBookIntent.putExtra("ship_address",
                    CShippingInfoDisplayUtil.convertShippingType2String(m_inShippingAddr));
            addressBookIntent.putExtra("shipping_option_shipping_type", shipOption);
        }

        addressBookIntent.putExtra("order", CUiUtils.convertOrder2String(m_order));
        
        // begin AdressBook activity
        startActivityForResult(addressBookIntent, ADDRESS_BOOK_STARTED);
    }
    
    /**
     * Every request code is handled the same way; a result without data or without a ship_address
     * extra is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null || !data.hasExtra("ship_address")) {
            return;
        }

        String shipAddrStr = data.getStringExtra("ship_address");
        
        // A valid address from the address book replaces m_inShippingAddr and keeps this screen
        // open; otherwise the result code and intent are handed on to this activity's caller and
        // the screen closes.
        boolean isValidShipAddr = data.getBooleanExtra("isValidShipAddr", false);
        if (isValidShipAddr) {
            try {
                JSONObject ShipAddrJSON = new JSONObject(shipAddrStr);
                m_inShippingAddr = ShippingType.newFromJSON(ShipAddrJSON);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else {
            // pass the result straight back to the previous activity
            try {              
                if (false) {
                    throw new JSONException("BOGUS");
                }
                setResult(resultCode, data);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.cdelivery_select, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //
    // Activity Life Cycle
    //

    @Override
    protected void onPause() {
        // Both handlers are removed while paused, so address and cart events arriving while
        // another screen is in front are not handled here.
        CEventManager.unsubscribe(this, CShippingTypeEvent.class, m_shippingAddressSavedHandler);
        CEventManager.unsubscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CEventManager.subscribe(this, CShippingTypeEvent.class, m_shippingAddressSavedHandler);
        CEventManager.subscribe(this, CCartUpdatedEvent.class, m_updateOrderHandler);
    }

    // //////////////////ERROR HANDLING///////////////////////

    @Override
    protected void onThrowableEvent(CThrowableEvent event) {

        // Any failure hides the progress dialog and reports a failed save to analytics before the
        // error is sorted.
        hideProgressDialog();

        if (ANALYTICS_INSTANCE != null) {
            try {
                // report Shipping Address Saving Faileds
                JSONObject json =
                        CAnalyticsUtil.getSavedShippingFailedProps("",
                                event.getThrowable());
                ANALYTICS_INSTANCE.reportSavedShippingInfoEvent(json);
            } catch (Exception e) {
                sLogger.warn(e.toString(), e);
            }
        }

        // Server errors are matched by code: address codes show no dialog, name and phone codes
        // show their alert, and any other code shows nothing; non-server errors go to the base
        // handler.
        if (event.getThrowable() instanceof CServerRestErrorException) {
            CServerRestErrorException error = (CServerRestErrorException) event.getThrowable();
            sLogger.debug("address error: " + error.getError());
            if ("invalid_mailing_address".equals(error.getError())
                    || "invalid_postal_address".equals(error.getError())) {
                // address errors show no dialog here
            } else if ("invalid_first_name".equals(error.getError())) {
                showErrorAlertDialog(
                        StringIds.sf_error_invalid_fname, this);
            } else if ("invalid_last_name".equals(error.getError())) {
                showErrorAlertDialog(
                        StringIds.sf_error_invalid_lname, this);
            } else if ("invalid_phone_number".equals(error.getError())) {
                showErrorAlertDialog(
                        StringIds.sf_error_invalid_phone, this);
            }
        } else {
            // general error handle
            super.onThrowableEvent(event);
        }
    }

    @Override
    void populateWidgets() {
        // Only a known address fills the form; focus is then cleared from the address and name
        // fields.
        if (m_inShippingAddr != null) {
            setName(m_inShippingAddr.getFirstname(), m_inShippingAddr.getLastname());
            m_vgAddress.setAddress(m_inShippingAddr);
            m_vgAddress.removeFocusFromEditTextFields();
            this.removeFocusFromNameFields();
        }
    }

    /**
     * Calls each clearable name field's focus-change callback with false, but only when that field
     * is not focused, so a focused field is left alone.
     */
    void removeFocusFromNameFields() {
        // remove focus form first and last name fields
        if (!m_vfirst.isFocused()) {
            ((CClearableEditText) m_vfirst).onFocusChange(m_vfirst, false);
        }

        if (!m_vlastName.isFocused()) {
            ((CClearableEditText) m_vlastName).onFocusChange(m_vlastName, false);
        }
    }

    /***
     * Builds a shipping address from the form fields and sends it for update.
     */
    @Override
    void updateAddress() {

        // The account id comes from the session, and the address type is set to 2 here and again
        // after the address fields.
        ShippingType addressToUpdate = new ShippingType();
        PublisherOrderAddress savedAddress = m_vgAddress.getAddressSaved();
        addressToUpdate.setAccountoid(getSession().getNamespaceUserId());
        addressToUpdate.setAddresstype(String.valueOf(2));

        String namefirst = CUiUtils.getValue(m_vfirst);
        String namelast = CUiUtils.getValue(m_vlastName);
        // a first name with a space holds the full name
        if (namefirst.contains(" ")) {
            // A first name with a space is split at the first space and the last name field is
            // ignored: "Mary Ann Lee" gives first name "Mary" and last name "Ann Lee".
            int firstSpaceIndex = namefirst.indexOf(" ");
            addressToUpdate.setFirstname(namefirst.substring(0, firstSpaceIndex));
            addressToUpdate.setLastname(namefirst.substring(firstSpaceIndex + 1));
        } else {
            addressToUpdate.setFirstname(namefirst);
            addressToUpdate.setLastname(namelast);
        }

        // Street lines, city, province (stored as state), postal code, phone and country come from
        // the address view's saved address.
        addressToUpdate.setStreet1(savedAddress.getStreet1());
        addressToUpdate.setStreet2(savedAddress.getStreet2());
        addressToUpdate.setStreet3(savedAddress.getStreet3());
        addressToUpdate.setCity(savedAddress.getCity());
        addressToUpdate.setState(savedAddress.getProvince());
        addressToUpdate.setPostalcode(savedAddress.getPostalCode());
        addressToUpdate.setPhone(savedAddress.getPhone());
        addressToUpdate.setCountry(savedAddress.getCountry());
        addressToUpdate.setAddresstype("2");

        // The dialog stays up until onShippingAddressSaved or onThrowableEvent hides it.
        showProgressDialog(getResources().getString(StringIds.sf_please_wait), getResources()
            .getString(
                StringIds.sf_progress_update_shipping_addr));

        // need to set country field to the default
        if (addressToUpdate.getCountry() == null) {
            // With no country in the form, the session locale's country is used; a locale with
            // country CA sets CA.
            String country = getSession().getAppCredentials().getLocale().getCountry();
            addressToUpdate.setCountry(country);
            sLogger.debug("country was not set, setting country: " + country);
        } else {
            // When the app does not support international shipping, a chosen country is replaced
            // by the locale's country as well.
            if (!getResources().getBoolean(BoolResources.sf_is_i18n_shipping_support)) {
                // override the country to the default, since we don't support
                // i18n shipping for this app
                addressToUpdate.setCountry(getSession().getAppCredentials().getLocale().getCountry());

                sLogger.debug("contact country: " + addressToUpdate.getCountry());
            }
        }

        // Runs asynchronously; this method returns at once, and the screen reacts only through its
        // event handlers.
        CAccountManager.asyncUpdateShippingAddress(getSession(), addressToUpdate);
    }
}
