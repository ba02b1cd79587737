/*
 * Fixed numeric identifiers named by print size.
 */
package com.branetec.products.impl;

public class MrchConstants {
	public final static long PRINT_4X6 = 1000;
	public final static long PRINT_5X7 = 1001;
	public final static long PRINT_4x4 = 70583;
}
