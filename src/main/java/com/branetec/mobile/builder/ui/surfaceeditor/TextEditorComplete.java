/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.branetec.mobile.builder.ui.surfaceeditor;

public class TextEditorComplete {
}
