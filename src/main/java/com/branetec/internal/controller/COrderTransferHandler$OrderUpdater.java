/*
 * Declares two constants, MAIL_ORDER and PICKUP_ORDER, naming the two order kinds.
 */
package com.branetec.internal.controller;

public enum COrderTransferHandler$OrderUpdater
{
    MAIL_ORDER, PICKUP_ORDER
}
