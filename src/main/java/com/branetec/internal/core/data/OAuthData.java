/*
 * Declares an empty Serializable class with no fields or methods.
 */
package com.branetec.internal.core.data;

import java.io.Serializable;

public class OAuthData implements Serializable {}
