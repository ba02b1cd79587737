/*
 * Models the grant response as a list of per-account grant details.
 */
package com.branetec.mobile.library.component.apis.branetec.responses.promotions.grant;

import java.util.ArrayList;

public class PromoGrantResponse extends ArrayList<PromoGrantResponseDetails> {
}
