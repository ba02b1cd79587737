/*
 * Edit text that hands out its contents as a char array rather than a String. getInputText copies
 * the text into a new array and keeps it in a field. clearInputText fills that array with spaces,
 * so callers holding the same reference see it blanked. Only the array from the most recent
 * getInputText call is cleared.
 */
package com.branetec.mobile.checkout.util;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Arrays;

public class ProtectedClearableEditText extends CClearableEditText
{

    private static final CLogger sLogger = CLogger.getInstance (ProtectedClearableEditText.class.getName());
    private char [] mAuthTextInput;

    public ProtectedClearableEditText (Context context)
    {
        super (context);
    }

    public ProtectedClearableEditText (Context context, AttributeSet attrs)
    {
        super (context, attrs);
    }

    public ProtectedClearableEditText (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);
    }


    public void clearInputText ()
    {
        if (mAuthTextInput != null)
        {
            Arrays.fill (mAuthTextInput, ' ');
        }
    }

    public char[] getInputText ()
    {
        // Each call replaces the field, so an earlier array is no longer reachable by
        // clearInputText. An empty field gives a zero-length array.
        mAuthTextInput = new char [length ()];
        getText().getChars (0, length (), mAuthTextInput, 0);
        return mAuthTextInput;
    }

}
