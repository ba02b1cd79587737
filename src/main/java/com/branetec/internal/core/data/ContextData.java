/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.branetec.internal.core.data;

public class ContextData {}
