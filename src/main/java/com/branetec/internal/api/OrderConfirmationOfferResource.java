/*
 * Builds the offer shown at order confirmation. It first reuses a complete cached offer from the
 * cart manager. Otherwise it fetches an XML catalog from the CMS and pulls an image path and a
 * coupon code from it. It then swaps the density folder in the image path for the device's
 * density, downloads and decodes that image, and looks up the promotion named by the coupon.
 * parseXml, imageUrlParse and getScreenResolution are helpers that the single public method calls
 * in that order. appName is static and mutable, so a value written in one call carries into later
 * calls; the public method is synchronized on the class.
 */
package com.branetec.internal.api;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.Pair;
import android.util.DisplayMetrics;

import com.branetec.checkout.OrderConfirmationOfferInfo;
import com.branetec.checkout.SFAppCredentials;
import com.branetec.checkout.UpsellTilePromotionInfo;
import com.branetec.internal.biz.CCartManager;
import com.branetec.internal.datamodel.CImageManager;
import com.branetec.internal.datamodel.CSFSession;
import com.branetec.internal.event.COrderConfirmationOfferEvent;
import com.branetec.util.CLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Get the offer image shown at order confirmation
 *
 */
public class OrderConfirmationOfferResource extends AResource implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final CLogger sLogger = CLogger.getInstance(CImageManager.class.getName());

    private static final String endPointUrl = "https://cms.photo-prints.example";
    private static final String catalog = "catalog";
    /**
     * The request URL is endPointUrl, then this path, appName, productType, the country and
     * teamUrl, in that order; for cobrand "partner" in Great Britain it ends in
     * content-category-id=partner/prints_sdk/uk/sdk_android/all.
     */
    private static final String changinUrl = "/api/v1/content?content-category-type=mobile/catalog&content-category-id=";
    /**
     * A catalog element whose min_app_version attribute equals this value, ignoring case, switches
     * the offer off and makes parseXml return null.
     */
    private static final String min_app_version = "off";

    private static String appName = "sf";
    private static String productType = "/prints_sdk/";
    private static final String atribute_tag_min_app_version = "min_app_version";
    private static final String teamUrl = "/sdk_android/all";

    /**
     * Returns null in three cases: the CMS returns no XML, the catalog is switched off, or any
     * step throws; exceptions are logged, not rethrown. A cached offer is reused only if it holds
     * both an image and its XML, so a cached offer missing either is fetched again.
     */
    public static synchronized OrderConfirmationOfferInfo getResourceForConfirmationOrderOffer(CSFSession session)
    {
        OrderConfirmationOfferInfo retValue = null;
        COrderConfirmationOfferEvent orderCOnfirmationOfferEvent = CCartManager.getCachedOrderConfirmationOfferEvent(session);
        if( null != orderCOnfirmationOfferEvent)
        {
            // reuse the cached offer if it is complete
            OrderConfirmationOfferInfo cachedInfo = orderCOnfirmationOfferEvent.getConfirmationOfferInfo();
            if (cachedInfo != null && cachedInfo.getImage()!=null && cachedInfo.getXmlData()!=null)
                return cachedInfo;
        }

        SFAppCredentials appCredentials = session.getAppCredentials();
        String country = appCredentials.getLocale().getCountry().toLowerCase();

        String cobrand = appCredentials.getCobrand();
        // A cobrand starting with "branetec" leaves appName as it is. Any other cobrand replaces
        // it, and because appName is static the new value stays for later calls.
        if (!cobrand.startsWith("branetec"))
            appName = cobrand;

        // The CMS uses "uk" as the folder for the "gb" country code
        if(country.equalsIgnoreCase("gb"))
            country = "uk";

        try {
            StringBuilder builder = new StringBuilder();
            builder.append(endPointUrl)
                    .append(changinUrl)
                    .append(appName)
                    .append(productType)
                    .append(country)
                    .append(teamUrl);

            String endPoint =builder.toString();

            String xmlData = CSFNetworkUtils.getResourceAsStringOrThrowException(session,new URL(endPoint));
            if (null != xmlData)
            {
                Pair<String, String> pairImageUrlCouponCode = parseXml(xmlData);
                if (pairImageUrlCouponCode == null)
                return retValue;

                String imageUrl = pairImageUrlCouponCode.first;
                String couponCode = pairImageUrlCouponCode.second;

                // For image path "/img/xxhdpi/offer.png" on a medium-density device, seach is
                // "xxhdpi" and the path becomes "/img/mdpi/offer.png" before endPointUrl is
                // prefixed. replace changes every occurrence, and when no density name is found
                // the path is used unchanged.
                String seach = imageUrlParse(imageUrl);
                String screenReso = getScreenResolution(session.getContext().getResources());
                if (!seach.isEmpty())
                    imageUrl = imageUrl.replace(seach,screenReso);
                imageUrl = endPointUrl + imageUrl;
                InputStream inputStream = CSFNetworkUtils.getResourceAsInputStream(session, new URL(imageUrl));
                // decodeStream returns null when the stream cannot be decoded, and the offer is
                // then built with that null image.
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

                UpsellTilePromotionInfo promotionInfo = EcommercePromotionResource.getPromotionFromName(session, couponCode);

                retValue = new OrderConfirmationOfferInfo(xmlData, bitmap, promotionInfo);
            }
        } catch (Exception e) {
            sLogger.warn(e.toString(), e);
        }

        return retValue;
    }

    /**
     * Maps the display density to a folder name from sizes. 400 dpi shares xxhdpi with XXHIGH, 560
     * dpi shares xxxhdpi with XXXHIGH, and any density not listed falls back to xhdpi.
     */
    private static String getScreenResolution(Resources resources)
    {
        int densityDpi = resources.getDisplayMetrics().densityDpi;
        String screenReso = "xhdpi";
        switch(densityDpi){
            case DisplayMetrics.DENSITY_LOW:
                screenReso = sizes[0];
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                screenReso = sizes[1];
                break;
            case DisplayMetrics.DENSITY_TV:
                screenReso = sizes[5];
                break;
            case DisplayMetrics.DENSITY_HIGH:
                screenReso = sizes[2];
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                screenReso = sizes[3];
                break;
            case DisplayMetrics.DENSITY_400:
                screenReso = sizes[4];
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                screenReso = sizes[4];
                break;
            case DisplayMetrics.DENSITY_560:
                screenReso = sizes[5];
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                screenReso = sizes[5];
                break;
        }
        return screenReso;
    }

    /**
     * Order matters to imageUrlParse, which scans from the end so that longer names win: "xxxhdpi"
     * is tested before "xxhdpi", which is tested before "xhdpi" and "hdpi", each of which it
     * contains.
     */
    private static final String[] sizes = { "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi", "tvdpi" };
    private static String imageUrlParse(String url)
    {
        String imgSize = "";
        for (int i = sizes.length-1; i >= 0; i--){
            if (url.contains(sizes[i])){
                imgSize = sizes[i];
                break;
            }
        }
        return imgSize;
    }

    /**
     * Walks the XML events once, keeping the latest text node in text. At the end tag of an image
     * element that text becomes the image path, and at the end tag of a coupon element after a
     * coupon start tag it becomes the coupon code. If several such elements appear the last one
     * wins, and a missing element leaves an empty string.
     */
    private static Pair<String, String> parseXml(String xmlData) throws IOException, XmlPullParserException {
        String image = "";
        String text = "";
        String couponCode = "";
        Boolean isInCoupon = false;

        StringReader stringReader = new StringReader(xmlData);
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(stringReader);

        int eventType = parser.next();
        while ( eventType != XmlPullParser.END_DOCUMENT)
        {
            String tagname = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if(tagname != null){
                        if(tagname.equalsIgnoreCase(catalog)){

                            String attribute = parser.getAttributeValue(null, atribute_tag_min_app_version);
                            // A catalog without the attribute gives null here, which
                            // equalsIgnoreCase treats as no match, so the catalog counts as
                            // active.
                            boolean isActive = !min_app_version.equalsIgnoreCase(attribute);
                            if (!isActive) return null;

                        }else if(tagname.equalsIgnoreCase("coupon")){
                            isInCoupon = true;
                        }
                    }
                    break;

                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;

                case XmlPullParser.END_TAG:
                    if (tagname != null){
                        if (tagname.equalsIgnoreCase("image")){
                            image = text;
                        }else if(tagname.equalsIgnoreCase("coupon") && isInCoupon){
                            couponCode = text;
                        }
                    }
                    break;
                default:
                    break;

            }
            eventType = parser.next();
        }

        return new Pair<String, String>(image, couponCode);
    }
}
