/*
 * Parses a promotion XML string into a CPromoDetail. getPromo drives the flow: getRoot parses the
 * text into a DOM tree, getAppInfo finds the first "app" element below the root, and
 * getAvailablePromos turns each direct "event" child of it into one Promo through getPromoByType
 * and getPromoDetail. Every step works on one throwaway CAccountPromo created inside getPromo, so
 * no state is kept between calls. Any exception ends parsing early and is printed rather than
 * thrown.
 */
package com.branetec.internal.core.data;

import com.branetec.ui.ABaseActivity;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility Class to Parse the XML and Fetch the Promotion Details
 *
 */
public class CAccountPromo {

    /**
     * Element names and the name text are compared with equals, so case and spelling must match
     * the XML exactly.
     */
    private static final String ELEMENT_APP_CONTAINER = "app";
    /**
     * An event whose "name" text equals this value becomes an APP promo; any other name text gives
     * USR.
     */
    private static final String APP_PROMO = "sdk_launch";

    private static final String ELEMENT_PROMO_CONTAINER = "event";
    private static final String ELEMENT_PROMO_NAME = "name";
    private static final String ELEMENT_PROMO_DETAIL_CONTAINER = "promotion";
    private static final String ELEMENT_PROMO_CODE = "description";
    private static final String ELEMENT_PROMO_ID = "id";

    private Node getAppInfo(Element root) {
        Node appNode = null;

        // getElementsByTagName searches only the descendants of root, in document order, so the
        // root itself is never returned and the first nested "app" wins; null is returned when
        // there is none.
        NodeList nodes = root.getElementsByTagName(ELEMENT_APP_CONTAINER);
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeName().equals(ELEMENT_APP_CONTAINER)) {
                appNode = node;
                break;
            }
        }

        return appNode;
    }

    private void getAvailablePromos(CPromoDetail promo, Node appInfo) {
        NodeList appChildren = appInfo.getChildNodes();

        for (int i = 0; i < appChildren.getLength(); i++) {
            Node node = appChildren.item(i);
            // Events with no child nodes are skipped; each remaining event adds one Promo, so
            // several events give several list entries in document order.
            if (node.getNodeName().equals(ELEMENT_PROMO_CONTAINER) && node.hasChildNodes()) {
                promo.setGuestUsrPromo(getPromoByType(promo, node));
            }
        }
    }

    public static CPromoDetail getPromo(String strXML) {

        // Stays null when the XML has no "app" element or when parsing fails before the
        // CPromoDetail is created.
        CPromoDetail promoDetails = null;

        CAccountPromo accountPromo = new CAccountPromo();

        try {
            Element root = accountPromo.getRoot(strXML);
            Node appNode = accountPromo.getAppInfo(root);

            if (appNode != null) {
                // Both flags of the new CPromoDetail take the same value from
                // isGuestCheckoutEnabled.
                promoDetails = new CPromoDetail(ABaseActivity.isGuestCheckoutEnabled(),
                        ABaseActivity.isGuestCheckoutEnabled());
                // promoDetails is assigned before this call, so an exception thrown inside it,
                // such as one from a non-numeric id, is caught below and the partly filled object
                // is still returned.
                accountPromo.getAvailablePromos(promoDetails, appNode);
            }
        }
        catch (Exception x) {
            // Also catches the NullPointerException that follows when strXML is null or getRoot
            // returns null, in which case the result is null.
            x.printStackTrace();
        }

        return promoDetails;
    }

    private CPromoDetail.Promo getPromoByType(CPromoDetail promoDetail, Node promo) {
        // Promo is an inner class, so it is created through the CPromoDetail it will belong to.
        CPromoDetail.Promo promoContainer = promoDetail.new Promo();

        NodeList promoChildren = promo.getChildNodes();
        for (int i = 0; i < promoChildren.getLength(); i++) {
            Node child = promoChildren.item(i);

            // Text and whitespace children have names such as "#text" and never match. If several
            // "name" children exist the last one sets the type, and with none the type stays null.
            if (child.getNodeName().equals(ELEMENT_PROMO_NAME)) {

                if (child.getTextContent().equals(APP_PROMO)) {
                    promoContainer.setPromoType(CPromoDetail.PromoType.APP);
                } else {
                    promoContainer.setPromoType(CPromoDetail.PromoType.USR);
                }
            }

            if (child.getNodeName().equals(ELEMENT_PROMO_DETAIL_CONTAINER)) {
                getPromoDetail(promoContainer, child);
            }
        }
        return promoContainer;
    }

    /**
     * An id and a description make a pair, in either order, stored once both are read. An id
     * followed by another id, or by the end, is stored with an empty code, and a description with
     * no id is dropped. A later pair with the same id replaces an earlier one. Long.valueOf throws
     * NumberFormatException on non-numeric text.
     */
    private void getPromoDetail(CPromoDetail.Promo promoContainer, Node node) {
        if (node.getChildNodes() != null) {
            NodeList details = node.getChildNodes();

            // Zero marks that no id is pending, so an id element whose text is 0 is never stored
            // on its own.
            long id = 0;
            String code = null;

            for (int i = 0; i < details.getLength(); i++) {
                Node child = details.item(i);

                // Only element children count. For <id>7</id><description>X</description>, id
                // becomes 7, then code becomes X, and the pair (7, X) is stored and both are
                // reset.
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals(ELEMENT_PROMO_ID)) {
                        if (id != 0) {
                            promoContainer.setUsrPromos(id, "");
                        }
                        id = Long.valueOf(child.getTextContent());
                    }

                    if (child.getNodeName().equals(ELEMENT_PROMO_CODE)) {
                        code = child.getTextContent();
                    }
                    if (id != 0 && code != null) {
                        promoContainer.setUsrPromos(id, code);
                        id = 0;
                        code = null;
                    }
                }
            }
            if (id != 0) {
                promoContainer.setUsrPromos(id, "");
            }
        }
    }

    private Element getRoot(String strXML) throws IOException, SAXException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If the parser lacks this feature, the ParserConfigurationException is ignored and
        // parsing goes on without it.
        try {
            // Refuse DOCTYPE declarations so no external entities are resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        }
        catch (ParserConfigurationException ignored) {
            // parser does not support the feature
        }
        try {

            DocumentBuilder builder = factory.newDocumentBuilder();

            // Prepend an XML declaration when the input has none
            if (!strXML.startsWith("<?xml version=")) {
                strXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + strXML;
            }

            // An IOException or SAXException raised here is not caught in this method and reaches
            // the catch in getPromo.
            Document document = builder.parse(new InputSource(new StringReader(strXML)));
            return document.getDocumentElement();
        }
        catch (ParserConfigurationException pcx) {
            pcx.printStackTrace();
            // A null root makes getAppInfo throw, which getPromo catches.
            return null;
        }
    }
}
