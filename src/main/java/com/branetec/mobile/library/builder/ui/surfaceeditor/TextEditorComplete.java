/*
 * Declares an empty public class with no fields or methods.
 */
package com.branetec.mobile.library.builder.ui.surfaceeditor;

public class TextEditorComplete {
}
