package com.branetec.mobile.library.checkout.api.v2;

import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.TransferRequestType;
import com.branetec.mobile.library.checkout.internal.datamodel.CSFSession;
import com.branetec.mobile.library.checkout.internal.exception.CServerMismatchedTypeException;
import com.branetec.mobile.library.checkout.internal.net.CSFNetworkUtils;
import com.branetec.mobile.library.commons.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * TransferResource manages the operations for a Transfer<br>
 *
 */
public class TransferResource extends AResource {
    /**
     * Unique token to identify current class.
     */
    private static final String TAG = TransferResource.class.getName();

    /**
     * The URI for the POST request to initiate a transfer.
     */
    private static final String URI = "/v1/transferOrder";

    /**
     * Static instance of curent class
     */
    private static TransferResource s_caller = new TransferResource();

    /**
     * Takes the supplied json object and converts it to a Transfer
     *
     * @param object - the json to convert
     * @return - a transfer with the data from the supplied json
     */
    private Order asTransfer(final JSONObject object) {
        // A JSON shape mismatch becomes the unchecked CServerMismatchedTypeException, carrying
        // this class name and the offending JSON.
        try {

            return Order.newFromJSON(object);

          } catch (final JSONException e) {

            throw new CServerMismatchedTypeException(TransferResource.class.getName(), object, e);
          }
     }

    /**
     * Retrieves instance or current class
     *
     * @return the instance of TransferResource
     */
    public static TransferResource getInstance() {
        return s_caller;
    }

    /**
     * Replaces the shared instance.
     *
     * @param caller - instance of this class
     */
    public static void setImplementation(final TransferResource caller) {
        Logger.d("reset implementation from " + s_caller + " to " + caller);
        // This is a plain static write. Code that already called getInstance() keeps the old
        // instance.
        s_caller = caller;
    }

    /**
     * Calls the E commerce endpoint to create a new order on transfer information from a partner.
     *
     * @param session the current session
     * @param transfer the transfer request
     * @return the order that was created
     */
   public Order post(final CSFSession session, final TransferRequestType transfer) {

        final String serviceURL = getEndpoints(session).getEcommerceEndpoint(session);
        final String url = serviceURL + URI;

        // The transfer is posted to ecommerce endpoint + "/v1/transferOrder". The response must
        // parse as an Order, or asTransfer throws.
        final JSONObject  response= CSFNetworkUtils.postResourceAsJSON(session, AResource.createTargetURL(url), asJSON(transfer));

      return asTransfer(response);
    }

}
