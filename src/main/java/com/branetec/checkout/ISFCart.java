package com.branetec.checkout;

/**
 * Representation of a Branetec cart.
 */
public interface ISFCart {

    /**
     * The id is a boxed Long, unlike the primitive item count.
     */
    public Long getId();
    
    public int getItemCount();
    
}
