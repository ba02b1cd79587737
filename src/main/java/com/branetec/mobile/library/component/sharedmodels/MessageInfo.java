package com.branetec.mobile.library.component.sharedmodels;

import java.io.Serializable;

/**
* Holds the title and message resource ids of a message.
*/
public class MessageInfo implements Serializable {
private static final long serialVersionUID = 1L;
private int mTitleId;
private int mMessageId;

/**
 * Holds resource ids rather than text; resolve them through a Context when shown.
 */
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
