/*
 * Declares a final class with no members, so it cannot be extended.
 */
package com.branetec.mobile.library.commons.Util.accessibility;

public final class AccessibilityHelper2 {
}
