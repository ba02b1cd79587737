/*
 * Event pairing a MrchType bean with a separate long id. The two are stored independently, so
 * nothing checks that the id matches the bean's contents.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.MrchType;

public class CMrchInfoEvent implements IEvent
{
    private static final long serialVersionUID = -599959402393351977L;
    private MrchType m_mrchType;
    private long m_mrchId;
    public CMrchInfoEvent(MrchType mrchType,long mrchId)
    {
        m_mrchType=mrchType;
        m_mrchId=mrchId;
    }
    public long getMrchId()
    {
        return m_mrchId;
    }
    
    public MrchType getMrchInfo()
    {
        return m_mrchType;
    }

}
