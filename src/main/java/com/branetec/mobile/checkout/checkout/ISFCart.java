package com.branetec.mobile.checkout.checkout;

/**
 * Minimal cart view. getId returns a boxed Long, which may be null.
 */
public interface ISFCart {
	
    /**
     * API to get the SFCart Id.
     *
     * @return SFCart Id.
     */
    public Long getId();
	
	/**
	 * API to get item count in SF Shopping Cart.
	 * 
	 * @return Item count in SF Shopping Cart.
	 */
	public int getItemCount();

}
