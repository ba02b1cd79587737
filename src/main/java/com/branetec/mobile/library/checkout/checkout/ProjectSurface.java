package com.branetec.mobile.library.checkout.checkout;

import com.branetec.android.generated.bean.Attribute;
import com.branetec.android.generated.bean.StringValue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A ProjectSurface represents a single layout area.
 */
public class ProjectSurface
{

    /**
     * Default layout id
     */
    public static final String DEFAULT_LAYOUT_ID = "1";

    /**
     * @param aLayoutImage, an {@link Image} to use for backgound of this
     *        ProjectSurface.
     * @return a new {@link ProjectSurface} ready to be used.
     */
    public static final ProjectSurface newFullBleedSurface(Image aLayoutImage)
    {
        // A full-bleed surface holds exactly one layout entry, the image under layout id "1".
        return new ProjectSurface().setLayoutImage(DEFAULT_LAYOUT_ID, aLayoutImage);
    }

    private Map<String, Image> m_layoutMap = new HashMap<String, Image>();
    private Map<String, Attribute> m_surfaceAttributeMap = new HashMap<String, Attribute>();

    /**
     * Replaces any image already stored for aLayoutId. A null image is stored as is.
     */
    private ProjectSurface setLayoutImage(String aLayoutId, final Image aImage)
    {
        m_layoutMap.put(aLayoutId, aImage);
        return this;
    }

    /** Returns an unmodifiable view of layoutId, {@link Image} map. */
    public Map<String, Image> getLayoutMap()
    {
        // The view is live, so it reflects later changes to the surface, but it cannot be
        // modified.
        return Collections.unmodifiableMap(m_layoutMap);
    }

    /**
     * Returns this {@link ProjectSurface}'s attribute name, attribute map.
     * This, returned Map is unmodifiable.
     */
    public Map<String, Attribute> getSurfaceAttributes()
    {
        return Collections.unmodifiableMap(m_surfaceAttributeMap);
    }

    /**
     * Sets an attribute.
     * 
     * @param aName the name of the attribute to set.
     * @param aValue the value to set. Note: If null then this attribute removed
     *        from collection.
     * @return a reference to this {@link ProjectSurface}.
     */
    public ProjectSurface setSurfaceAttribute(String aName, String aValue)
    {
        // Setting an existing name replaces its Attribute. A null value deletes the name instead
        // of storing an empty attribute.
        if (aValue == null)
        {
            m_surfaceAttributeMap.remove(aName);
        }
        else
        {
            m_surfaceAttributeMap.put(
                aName,
                new Attribute().setAttrName(aName).setStringValue(
                    new StringValue().setValue(aValue)));
        }
        return this;
    }
}
