/*
 * Pairs an account id with its email address; both are set once by the constructor and have no
 * setters.
 */
package com.branetec.mobile.library.checkout.internal.biz;

public class CDBAcct
{
    public String getEmail()
    {
        return m_email;
    }

    public String getId()
    {
        return m_id;
    }

    private String m_email;

    private String m_id;

    public CDBAcct(String id, String email)
    {
        m_id = id;
        m_email = email;
    }
}
