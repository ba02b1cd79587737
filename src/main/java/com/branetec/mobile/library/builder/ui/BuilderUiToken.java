/*
 * An empty final class with no declared fields, constructors or methods.
 */
package com.branetec.mobile.library.builder.ui;

public final class BuilderUiToken {
}
