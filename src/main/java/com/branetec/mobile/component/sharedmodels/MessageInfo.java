/*
 * Serializable pair of int IDs for a title and a message. Both are set once by the constructor and
 * have no setters.
 */
package com.branetec.mobile.component.sharedmodels;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int mTitleId;
    private int mMessageId;

    public MessageInfo(int titleId, int messageId) {
        mTitleId = titleId;
        mMessageId = messageId;
    }

    public int getMessageId() {
        return mMessageId;
    }

    public int getTitleId() {
        return mTitleId;
    }

}
