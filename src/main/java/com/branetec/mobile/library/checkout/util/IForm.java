/*
 * Contract for a form that can report completeness and be submitted.
 */
package com.branetec.mobile.library.checkout.util;

public interface IForm {
	
	public IForm submitForm();
	public boolean isCompleted();
}
