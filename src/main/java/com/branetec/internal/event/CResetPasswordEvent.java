/*
 * Holds a password reset response together with the session after the reset and the session before
 * it. All three are set once in the constructor and exposed only through getters.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.ResetPasswordResponse;
import com.branetec.internal.datamodel.CSFSession;

/**
 * Event carrying the response of a password reset together with the new and the previous session.
 *
 */
public class CResetPasswordEvent implements IEvent {
    private static final long serialVersionUID = -4435716234393355468L;
    private ResetPasswordResponse m_resetPasswordResponse;
    private CSFSession m_session;
    private CSFSession m_oldSession;
    
    public CResetPasswordEvent(final ResetPasswordResponse resetPasswordResponse, final CSFSession session, 
                               final CSFSession oldSession) {
        // Arguments are stored as given, with no null checks, so any getter may return null.
        m_resetPasswordResponse = resetPasswordResponse;
        m_session = session;
        m_oldSession = oldSession;
    }

    public CSFSession getOldSession() {
        return m_oldSession;
    }

    public ResetPasswordResponse getResetPasswordResponse() {
        return m_resetPasswordResponse;
    }

    public CSFSession getSession() {
        return m_session;
    }
}
