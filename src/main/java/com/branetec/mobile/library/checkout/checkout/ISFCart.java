/*
 * Read-only cart view giving its item count and a boxed Long id.
 */
package com.branetec.mobile.library.checkout.checkout;

public interface ISFCart
{
    public int getItemCount();
    public Long getId();
}
