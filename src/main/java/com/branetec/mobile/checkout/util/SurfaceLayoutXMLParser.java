/*
 * Turns an SVG surface layout string into a SurfaceLayoutSVGData by walking pull-parser events
 * once, from the start of the document to its end. An svg start tag supplies the viewBox origin
 * and size. A g whose id names photo or text containers hands control to readContainers for its
 * rect children, and a standalone rect whose id mentions photo or text is added on its own. Each
 * rect goes through readContainer, which offsets x and y by the viewBox origin read so far, so the
 * svg element has to come before the rects for that offset to apply.
 */
package com.branetec.mobile.checkout.util;

import android.util.Log;

import com.branetec.mobile.checkout.datamodel.project.Container;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SurfaceLayoutXMLParser
{

    /**
     * A null namespace tells require to skip the namespace check, so tags match by their local
     * name alone.
     */
    private static final String NAMESPACE = null; // we don't use namespaces
    private static final String TAG = SurfaceLayoutXMLParser.class.getName();
    private Container readContainer(final XmlPullParser parser,final SurfaceLayoutSVGData svgData)
            throws IOException,XmlPullParserException
    {
        // Throws XmlPullParserException unless the parser is on a rect start tag. The method reads
        // attributes only and leaves the parser where it is.
        parser.require(XmlPullParser.START_TAG,SurfaceLayoutXMLParser.NAMESPACE,SurfaceLayoutSVGData.RECT);
        final Container container = new Container();
        // Any attribute the rect lacks stays at 0.
        container.setX(0L);
        container.setY(0L);
        container.setWidth(0L);
        container.setHeight(0L);

        for (int i = 0; i < parser.getAttributeCount(); i++)
        {
            if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.X_COORD))
            {
                final Float currentXVal = Float.valueOf(Float.parseFloat(parser.getAttributeValue(i)));
                // Rounded after the shift: x="110.6" with a viewBox origin of 10 gives
                // round(100.6) = 101.
                container.setX(Math.round(currentXVal - svgData.getViewBoxX()));
            }
            else if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.Y_COORD)) {
                final Float currentYval = Float.valueOf(Float.parseFloat(parser.getAttributeValue(i)));
                container.setY(Math.round(currentYval - svgData.getViewBoxY()));
            }
            else if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.WIDTH))
            {
                // Width and height are rounded but not offset, because they are sizes rather than
                // positions.
                container.setWidth(Math.round(Float.valueOf(Float.parseFloat(parser.getAttributeValue(i)))));
            }
            else if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.HEIGHT))
            {
                container.setHeight(Math.round(Float.valueOf(Float.parseFloat(parser.getAttributeValue(i)))));
            }

        }
        return container;
    }

    private List<Container> readContainers(final XmlPullParser parser,final SurfaceLayoutSVGData svgData)
            throws IOException,XmlPullParserException
    {
        final List<Container> containers = new ArrayList<Container>();
        parser.require(XmlPullParser.START_TAG,SurfaceLayoutXMLParser.NAMESPACE,SurfaceLayoutSVGData.G_ELEMENT);
        // The loop ends at the first end tag, which is the g's own end tag as long as its rect
        // children have no children themselves; text and whitespace events are skipped.
        int eventType = parser.next();
        while (eventType != XmlPullParser.END_TAG)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG
                    && parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.RECT))
            {
                final Container container = this.readContainer(parser,svgData);
                containers.add(container);
                // step past the rect's own end tag
                parser.next();
            }
            // Without the extra next above, a rect's end tag, which a self-closing rect also
            // produces, would end the loop after the first rect.
            eventType = parser.next();
        }

        return containers;

    }

    public SurfaceLayoutSVGData parseLayout(final String surfaceLayout) throws Exception
    {
        final SurfaceLayoutSVGData svgData = new SurfaceLayoutSVGData();
        final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        // With namespace awareness on, getName returns the local name, so prefixed tags such as
        // svg:rect still match.
        factory.setNamespaceAware(true);
        final XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(surfaceLayout));
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if (eventType == XmlPullParser.START_TAG
                    && parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.SVG_ELEMENT))
            {

                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.VIEW_BOX))
                    {
                        final String viewBoxValue = parser.getAttributeValue(i);
                        svgData.setViewBox(viewBoxValue);
                        if (viewBoxValue != null)
                        {
                            // viewBox holds min-x, min-y, width and height, so "10 20 300 400"
                            // sets origin (10, 20) and size 300 by 400. Fewer than four parts
                            // leave those fields unchanged.
                            final String[] viewBoxElements = viewBoxValue.split("\\s+");
                            if ((viewBoxElements != null) && (viewBoxElements.length >= 4))
                            {
                                svgData.setViewBoxX(Float.parseFloat(viewBoxElements[0]));
                                svgData.setViewBoxY(Float.parseFloat(viewBoxElements[1]));
                                svgData.setWidth(Float.parseFloat(viewBoxElements[2]));
                                svgData.setHeight(Float.parseFloat(viewBoxElements[3]));

                            }
                        }
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.WIDTH))
                    {
                        // A width attribute that follows viewBox in attribute order overrides the
                        // viewBox width, and the reverse holds too; "300px" becomes 300.
                        final String sWidth = parser.getAttributeValue(i);
                        if (sWidth != null)
                        {
                            // use only digits and decimal
                            svgData.setWidth(Float.parseFloat(sWidth.replaceAll("[^\\d.]","")));
                        }
                    }
                    else if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.HEIGHT))
                    {
                        final String sHeight = parser.getAttributeValue(i);
                        if (sHeight != null)
                        {
                            // remove non-digits except decimal
                            svgData.setHeight(Float.parseFloat(sHeight.replaceAll("[^\\d.]","")));
                        }
                    }
                }
            }
            else if (eventType == XmlPullParser.START_TAG
                    && parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.G_ELEMENT))
            {
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    if (parser.getAttributeName(i).equalsIgnoreCase(SurfaceLayoutSVGData.ID_ATTRIBUTE))
                    {
                        // The id must equal PhotoContainers or TextContainers, ignoring case.
                        // Other g elements are passed over, and their rects reach the standalone
                        // rect branch instead.
                        if (parser.getAttributeValue(i).equalsIgnoreCase(SurfaceLayoutSVGData.PHOTO_CONTAINERS))
                        {
                            Log.d(TAG,"Found PhotoContainers:" + parser.toString());
                            // readContainers leaves the parser on the g's end tag, where
                            // getAttributeCount returns -1, so this attribute loop stops and the
                            // outer next moves past that tag.
                            svgData.setPhotoContainers(this.readContainers(parser,svgData));
                        }
                        else if (parser.getAttributeValue(i).equalsIgnoreCase(SurfaceLayoutSVGData.TEXT_CONTAINERS))
                        {
                            Log.d(TAG,"Found TextContainers:" + parser.toString());
                            svgData.setTextContainers(this.readContainers(parser,svgData));
                        }
                    }
                }

            }
            else if (eventType == XmlPullParser.START_TAG
                    && parser.getName().equalsIgnoreCase(SurfaceLayoutSVGData.RECT))
            {
                for (int i = 0; i < parser.getAttributeCount(); i++)
                {
                    // The container is rebuilt for every attribute with the same result, because
                    // readContainer reads all attributes and does not move the parser.
                    final Container container = this.readContainer(parser,svgData);
                    // Any attribute whose name contains "id" counts. A value containing "photo" is
                    // checked before "text", so "PhotoText" goes into the photo list.
                    if (parser.getAttributeName(i).toLowerCase()
                            .contains(SurfaceLayoutSVGData.ID_ATTRIBUTE.toLowerCase()))
                    {
                        if (parser.getAttributeValue(i).toLowerCase()
                                .contains(SurfaceLayoutSVGData.PHOTO_ATTRIBUTE.toLowerCase()))
                        {
                            Log.d(TAG,"Found single PhotoContainer:" + parser.toString());
                            svgData.addPhotoContainer(container);
                        }
                        else if (parser.getAttributeValue(i).toLowerCase()
                                .contains(SurfaceLayoutSVGData.TEXT_ATTRIBUTE.toLowerCase()))
                        {
                            Log.d(TAG,"Found single TextContainer:" + parser.toString());
                            svgData.addTextContainer(container);
                        }
                    }
                }
            }
            // Rects consumed inside readContainers are already behind the parser here, so the rect
            // branch never adds them a second time.
            eventType = parser.next();
        }

        return svgData;
    }
}
