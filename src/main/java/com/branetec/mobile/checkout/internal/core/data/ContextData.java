/*
 * Declares an empty class with no fields or methods.
 */
package com.branetec.mobile.checkout.internal.core.data;

public class ContextData 
{
}
