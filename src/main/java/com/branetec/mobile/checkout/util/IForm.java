/*
 * Contract for a form that reports whether it is complete and whose submit step returns an IForm.
 */
package com.branetec.mobile.checkout.util;

public interface IForm
{
    boolean isCompleted ();
    IForm submitForm ();
}
