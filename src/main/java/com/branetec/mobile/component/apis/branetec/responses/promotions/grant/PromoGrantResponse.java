package com.branetec.mobile.component.apis.branetec.responses.promotions.grant;

import java.util.ArrayList;

/**
 * Promotion grant service returns array of PromoGrantResponseDetails based on grant promotion request
 */
public class PromoGrantResponse extends ArrayList<PromoGrantResponseDetails>
{
}
