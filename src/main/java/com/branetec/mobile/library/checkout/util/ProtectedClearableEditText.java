package com.branetec.mobile.library.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

/**
 * Edit text that hands out its input as a char array, which can be wiped
 * afterwards by calling clearInputText.
 */
public class ProtectedClearableEditText extends CClearableEditText {
	
	private char[] mAuthTextInput;
    
    public ProtectedClearableEditText(final Context context) {
        super(context);
    }

    public ProtectedClearableEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ProtectedClearableEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Overwrites the last copy returned by getInputText
     */
    public void clearInputText () {
    	if (mAuthTextInput != null) {
    		Arrays.fill (mAuthTextInput, ' ');
    	}
    }
    
    /**
     * Grabs text input when needed, and generates a char[] copy
     */
    public char[] getInputText () {
    	
    	// Init the authentication input
    	mAuthTextInput = new char[length ()];
    
    	// Copy over the characters from the main text box
    	getText ().getChars (0, length (), mAuthTextInput, 0);
    	
    	// Return the copied characters
    	return mAuthTextInput;
    }
}
