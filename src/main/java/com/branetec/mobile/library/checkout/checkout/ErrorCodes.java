package com.branetec.mobile.library.checkout.checkout;

/**
 * Pairs each error with a display message and an activity result code. The error code string is
 * the constant's name.
 */
public enum ErrorCodes
{

    // OAuth failure.
    OAUTH_FAILURE                   ("Oauth Failure", 11),

    // Invalid image dimensions
    INVALID_IMAGE_DIMENSIONS        ("Invalid Image Dimensions", 12),

    // Invalid Merchandise
    INVALID_MERCHANDISE             ("Invalid Merchandise", 13),

    // Application Temporarily Suspended
    APP_TEMPORARILY_SUSPENDED       ("App is Temporarily suspended", 14),

    // Network not available
    NETWORK_UNAVAILABLE             ("Network is not available", 15),

    // Server network Error
    SERVER_NETWORK_ERROR            ("Server network error", 19),

    // Internal error
    INTERNAL_ERROR                  ("Internal error", 20),

    // Invalid promotion type
    INVALID_PROMOTION_TYPE          ("Invalid promotion type", 23),

    // Invalid Project Element
    INVALID_PROJECT_ELEMENT         ("Invalid project element", 18),

    // Invalid Session
    INVALID_SESSION                 ("Invalid Session", 21),

    // Invalid App credential
    INVALID_APP_CREDENTIAL          ("Invalid App credential", 22),

    // Unsupported imageformat
    UNSUPPORTED_IMAGE_FORMAT        ("Unsupported image format", 24),

    // Context is null.
    CONTEXT_IS_NULL                 ("Context is null", 26),

    // Project Builder Error
    BUILDER_ERROR                   ("Builder Error", 27),

    /**
     * Result code 32, the same value as Constants.SHOPPING_CART_CLEARED_ERROR.
     */
    SHOPPING_CART_CLEARED_ERROR     ("Shopping Cart Cleared Error", 32),

    ;

    private final String m_errorMessage;
    private final int    m_resultCode;

    /**
     * Use this method to obtain a ErrorCodes code type.
     *
     * @param errorCode errorCode to find. Use <code>ErrorCodes.getErrorCode()</code> to obtain this code.
     * @return ErrorCodes enum value, or <code>null</code> if not found.
     */
    public static ErrorCodes findByErrorCode(String errorCode)
    {
        final ErrorCodes enumConstants[] = ErrorCodes.class.getEnumConstants();

        // getEnumConstants never returns null for an enum class, so this branch does not run.
        if (enumConstants == null)
        {
            return null;
        }
        for (int i = 0; i < enumConstants.length; ++i)
        {
            final ErrorCodes e = enumConstants[i];

            // A null errorCode throws NullPointerException here. The match is case-sensitive on
            // the constant name, e.g. "OAUTH_FAILURE".
            if (errorCode.equals(e.getErrorCode()))
            {
                return e;
            }
        }
        return null;
    }

    /**
     * Use this method to obtain a ErrorCodes code type.
     *
     * @param resultCode resultCode to find. Use <code>ErrorCodes.getResultCode()</code> to obtain this code.
     * @return ErrorCodes enum value, or <code>null</code> if not found.
     */
    public static final ErrorCodes findByResultCode(int resultCode)
    {
        final ErrorCodes enumConstants[] = ErrorCodes.class.getEnumConstants();

        if (enumConstants == null)
        {
            return null;
        }
        for (int i = 0; i < enumConstants.length; ++i)
        {
            final ErrorCodes e = enumConstants[i];

            // The first declared match wins.
            if (resultCode == e.getResultCode())
            {
                return e;
            }
        }
        return null;
    }

    /**
     * True only for result codes declared in this enum; 16, for example, gives false.
     */
    public static final boolean isErrorResult(int resultCode)
    {
        return findByResultCode(resultCode) != null;
    }

    private ErrorCodes(String errorMessage, int resultCode)
    {
        this.m_errorMessage = errorMessage;
        this.m_resultCode = resultCode;
    }

    /**
     * Returns name(), so renaming a constant changes the string findByErrorCode expects.
     */
    public String getErrorCode()
    {
        return name();
    }

    public String getMessage()
    {
        return m_errorMessage;
    }

    public int getResultCode()
    {
        return m_resultCode;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();

        sb.append("(Error code=").append(getErrorCode()).append("; ");
        sb.append("errorMessage=").append(m_errorMessage).append("; ");
        sb.append("resultCode=").append(m_resultCode).append(')');
        return sb.toString();
    }
}
