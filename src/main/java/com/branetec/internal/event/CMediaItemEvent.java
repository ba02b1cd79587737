/*
 * Event wrapping a list of MediaItem beans. The constructor stores the reference as given and
 * getMediaItems returns it unchanged, so null stays null.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.MediaItem;

import java.util.List;

public class CMediaItemEvent implements IEvent
{
    private static final long serialVersionUID = 9010604185597480334L;
    private List<MediaItem> m_items =null;
    public CMediaItemEvent(List<MediaItem> items)
    {
        m_items=items;
    }
    public List<MediaItem> getMediaItems()
    {
        return m_items;
    }
}
