/*
 * Empty final class that declares no members.
 */
package com.branetec.mobile.library.component.share;

public final class ShareConstants {
}
