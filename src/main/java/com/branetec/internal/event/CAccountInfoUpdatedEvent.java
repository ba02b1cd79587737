/*
 * Event carrying the AccountType given at construction. The field is final, so each instance
 * reports one account type for its whole life.
 */
package com.branetec.internal.event;

import com.branetec.android.generated.bean.AccountType;

public class CAccountInfoUpdatedEvent implements IEvent {

    private static final long serialVersionUID = 2545532573433819374L;

    private final AccountType m_accountType;

    public CAccountInfoUpdatedEvent(AccountType accountType) {
        this.m_accountType = accountType;
    }

    public AccountType getAccountType() {
        return this.m_accountType;
    }
}
