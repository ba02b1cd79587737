/*
 * Declares an empty final class with no members or behavior.
 */
package com.branetec.mobile.ui.navigationdrawer;

public final class NavigationDrawerUtils2 {
}
