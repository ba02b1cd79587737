/*
 * Declares a class whose main method accepts arguments and does nothing.
 */
package com.branetec.android.util;

public class Test {
		
	public static void main(String[] args) throws Exception {
	}

}
