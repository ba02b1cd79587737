/*
 * Declares only a logger keyed by this class's name.
 */
package com.branetec.internal.biz;

import com.branetec.util.CLogger;

public class CLineItemManager {
    private static final CLogger sLogger = CLogger.getInstance(CLineItemManager.class.getName());

}
