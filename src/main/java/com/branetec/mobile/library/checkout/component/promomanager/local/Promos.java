/*
 * Wraps the top-level promos JSON array; getPromos returns null when that key is absent.
 */
package com.branetec.mobile.library.checkout.component.promomanager.local;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Promos implements Serializable
{
	@SerializedName("promos") 	private ArrayList<Promo> promos;
	
	public ArrayList<Promo> getPromos()
	{
		return promos;
	} 
}
