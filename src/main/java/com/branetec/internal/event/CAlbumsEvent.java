/*
 * Event wrapping a list of Album beans. The constructor stores the list reference as passed, and
 * getMediaItems hands back that same reference.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.Album;

import java.util.List;

public class CAlbumsEvent
    implements IEvent
{
    private static final long serialVersionUID = -8095237676767902823L;
    private List<Album> m_items =null;
    public CAlbumsEvent(List<Album> items)
    {
        m_items=items;
    }
    public List<Album> getMediaItems()
    {
        return m_items;
    }
}
