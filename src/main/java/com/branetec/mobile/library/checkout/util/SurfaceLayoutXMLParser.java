/*
 * Parses an SVG layout string with an XmlPullParser into a SurfaceLayoutSVGData, walking the
 * events once from start to end. The svg element sets the viewBox origin and surface size. A g
 * element with id PhotoContainers or TextContainers hands control to readContainers, which reads
 * each rect child through readContainer and stops at the group's end tag. Rects outside those
 * groups are read one at a time and sorted by substrings of their id. readContainer offsets each
 * rect by the viewBox origin, so the svg element must be read before any rect for that offset to
 * apply.
 */
package com.branetec.mobile.library.checkout.util;

import com.branetec.mobile.library.checkout.datamodel.project.Container;
import com.branetec.mobile.library.commons.logging.Logger;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SurfaceLayoutXMLParser {

    /**
     * A null namespace lets require match a tag by name alone, since namespace awareness is turned
     * off.
     */
    private static final String namespace = null;

    /**
     * Reads the current rect's attributes into a Container, rounding each float to the nearest
     * whole unit. With viewBox "10 20 300 400" and x="15.6", x becomes round(5.6) = 6, while width
     * and height are rounded without any offset. An id equal to ReturnAddress or RecipientAddress,
     * ignoring case, returns a private subclass so the text-group caller can sort it; any other id
     * gives a plain Container. Missing attributes stay 0, and a value that is not a float makes
     * parseFloat throw NumberFormatException.
     */
    private Container readContainer(XmlPullParser parser, SurfaceLayoutSVGData data) throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the parser is positioned on a rect start tag.
        parser.require(XmlPullParser.START_TAG, namespace, SurfaceLayoutSVGData.RECT);
        Container aContainer;

        long x = 0;
        long y = 0;
        long height = 0;
        long width = 0;
        boolean isReturnAddrContainer = false;
        boolean isRecipientAddrContainer = false;

        for(int index = 0; index < parser.getAttributeCount(); index++) {
            if(parser.getAttributeName(index).equalsIgnoreCase(SurfaceLayoutSVGData.X_COORD)) {
                x = Math.round(Float.parseFloat(parser.getAttributeValue(index)) - data.getViewBoxX());
            }
            else if(parser.getAttributeName(index).equalsIgnoreCase(SurfaceLayoutSVGData.Y_COORD)) {
                y = Math.round(Float.parseFloat(parser.getAttributeValue(index)) - data.getViewBoxY());
            }
            else if(parser.getAttributeName(index).equalsIgnoreCase(SurfaceLayoutSVGData.WIDTH)) {
                width  = Math.round(Float.parseFloat(parser.getAttributeValue(index)));
            }
            else if(parser.getAttributeName(index).equalsIgnoreCase(SurfaceLayoutSVGData.HEIGHT)) {
                height = Math.round(Float.parseFloat(parser.getAttributeValue(index)));
            }
            else if(parser.getAttributeName(index).equalsIgnoreCase(SurfaceLayoutSVGData.ID_ATTRIBUTE)) {
                String id = parser.getAttributeValue(index);
                isReturnAddrContainer = id.equalsIgnoreCase(SurfaceLayoutSVGData.RETURN_ADDRESS);
                isRecipientAddrContainer = id.equalsIgnoreCase(SurfaceLayoutSVGData.RECIPIENT_ADDRESS);
            }
        }

        // Both flags come from the same single id value compared with two different strings, so at
        // most one of them is true.
        if (isReturnAddrContainer) {
            aContainer = new ReturnAddressContainer();
        } else if (isRecipientAddrContainer) {
            aContainer = new RecipientAddressContainer();
        } else {
            aContainer = new Container();
        }
        aContainer.setX(x);
        aContainer.setY(y);
        aContainer.setWidth(width);
        aContainer.setHeight(height);

        return aContainer;
    }

    /**
     * Collects the rect children of the current g element until an end tag is seen at the loop
     * head, which is the group's own end tag when each rect has no children. Text and whitespace
     * events are skipped.
     */
    private List<Container> readContainers(XmlPullParser parser, SurfaceLayoutSVGData data) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, namespace, SurfaceLayoutSVGData.G_ELEMENT);
        List<Container> containers = new ArrayList<Container>();

        while (parser.next() != XmlPullParser.END_TAG) {
            if(parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if(parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.RECT)) {
                containers.add(readContainer(parser, data));
                // Moves past the rect's own end tag, which the pull parser reports even for a
                // self-closing rect; without this step the loop would take that end tag for the
                // group's and stop after the first rect.
                parser.next();
                continue;
            }
        }

            return containers;
    }

    /**
     * Returns the data only after the whole string has been read; any parse or number error
     * propagates as an exception, so no partial result is returned.
     */
    public SurfaceLayoutSVGData parseLayout(String svgString) throws Exception {
        SurfaceLayoutSVGData data = new SurfaceLayoutSVGData();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespaces off, getName returns the tag text as written, and the case-insensitive
        // checks below compare against that text.
        factory.setNamespaceAware(false);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(svgString));

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            if(eventType == XmlPullParser.START_TAG) {

                if(parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.SVG_ELEMENT)) {
                    for(int fx = 0; fx < parser.getAttributeCount(); fx++) {
                        if(parser.getAttributeName(fx).equalsIgnoreCase(SurfaceLayoutSVGData.VIEW_BOX)) {
                            String viewBoxString = parser.getAttributeValue(fx);
                            data.setViewBox(viewBoxString);

                            if(viewBoxString != null) {
                                // Splits on runs of whitespace, so "0 0 600 400" gives an origin
                                // of 0,0, a width of 600 and a height of 400; fewer than four
                                // parts leaves the origin and size unchanged.
                                String [] viewBoxArray = viewBoxString.split("\\s+");

                                if(viewBoxArray != null && viewBoxArray.length >= 4) {
                                    data.setViewBoxX(Float.parseFloat(viewBoxArray[0]));
                                    data.setViewBoxY(Float.parseFloat(viewBoxArray[1]));
                                    data.setWidth(Float.parseFloat(viewBoxArray[2]));
                                    data.setHeight(Float.parseFloat(viewBoxArray[3]));
                                }
                            }
                        }
                        else if(parser.getAttributeName(fx).equalsIgnoreCase(SurfaceLayoutSVGData.WIDTH)) {
                            String widthString = parser.getAttributeValue(fx);
                            if(widthString != null) {
                                // Strips every character except digits and dots before parsing, so
                                // "600px" becomes 600; because attributes are visited in document
                                // order, whichever of viewBox or width comes later sets the width.
                                data.setWidth(Float.parseFloat(widthString.replaceAll("[^\\d.]","")));
                            }
                        }
                        else if(parser.getAttributeName(fx).equalsIgnoreCase(SurfaceLayoutSVGData.HEIGHT)) {
                            String heightString = parser.getAttributeValue(fx);
                            if(heightString != null) {
                                data.setHeight(Float.parseFloat(heightString.replaceAll("[^\\d.]","")));
                            }
                        }
                    }
                }
                else if(parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.G_ELEMENT)) {
                    for(int fx = 0; fx < parser.getAttributeCount(); fx++) {
                        if(parser.getAttributeName(fx).equalsIgnoreCase(SurfaceLayoutSVGData.ID_ATTRIBUTE)) {
                            // Only the id value decides the group, and readContainers leaves the
                            // parser on the group's end tag, so the outer loop does not see those
                            // rects again.
                            if(parser.getAttributeValue(fx).equalsIgnoreCase(SurfaceLayoutSVGData.PHOTO_CONTAINERS)) {
                                Logger.d("Found PhotoContainers:" + parser.toString());
                                data.setPhotoContainers(readContainers(parser, data));
                            }
                            else if(parser.getAttributeValue(fx).equalsIgnoreCase(SurfaceLayoutSVGData.TEXT_CONTAINERS)) {
                                Logger.d("Found TextContainers:" + parser.toString());
                                for (Container container: readContainers(parser, data)) {
                                    // Text-group rects are sorted by the subclass readContainer
                                    // picked from an exact id match, so id "ReturnAddress" goes to
                                    // the return address list and every other rect in the group
                                    // goes to the text list.
                                    if (container instanceof ReturnAddressContainer) {
                                        data.addReturnAddressContainer(container);
                                    } else if (container instanceof RecipientAddressContainer) {
                                        data.addRecipientAddressContainer(container);
                                    } else {
                                        data.addTextContainer(container);
                                    }
                                }
                            }
                        }
                    }
                }
                else if((parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.RECT))) {
                    // Handles a rect that no known group has consumed. For each attribute whose
                    // name contains "id", the lowercased value is tested for substrings in the
                    // order Photo, Text, ReturnAddress, RecipientAddress, so id "PhotoText1" lands
                    // only in the photo list, and a rect whose id matches none of them is not
                    // stored.
                    for(int fx = 0; fx < parser.getAttributeCount(); fx++) {
                        // Each pass builds a fresh container from the whole rect; only a pass that
                        // reaches a matching id attribute stores it.
                        Container container = readContainer(parser,data);
                        if(parser.getAttributeName(fx).toLowerCase().contains(SurfaceLayoutSVGData.ID_ATTRIBUTE.toLowerCase())) {
                            if (parser.getAttributeValue(fx).toLowerCase().contains(SurfaceLayoutSVGData.PHOTO_ATTRIBUTE.toLowerCase())) {
                                Logger.d("Found single PhotoContainer:" + parser.toString());
                                data.addPhotoContainer(container);
                            } else if (parser.getAttributeValue(fx).toLowerCase().contains(SurfaceLayoutSVGData.TEXT_ATTRIBUTE.toLowerCase())) {
                                Logger.d("Found single TextContainer:" + parser.toString());
                                data.addTextContainer(container);
                            } else if (parser.getAttributeValue(fx).toLowerCase().contains(SurfaceLayoutSVGData.RETURN_ADDRESS.toLowerCase())) {
                                Logger.d("Found single ReturnAddressContainer:" + parser.toString());
                                data.addReturnAddressContainer(container);
                            } else if (parser.getAttributeValue(fx).toLowerCase().contains(SurfaceLayoutSVGData.RECIPIENT_ADDRESS.toLowerCase())) {
                                Logger.d("Found single RecipientAddressContainer:" + parser.toString());
                                data.addRecipientAddressContainer(container);
                            }
                        }
                    }
                }
            }

            // Advances to the next event; content nested inside other elements is handled by this
            // same loop, apart from group contents that readContainers has already consumed.
            eventType = parser.next();
        }

        return data;
    }

    /**
     * Marker subclasses that tag address rects inside a text group; they add no state of their
     * own.
     */
    private class ReturnAddressContainer extends Container {}

    private class RecipientAddressContainer extends Container {}

}
