/*
 * Declares an empty final class with no state and no behavior.
 */
package com.branetec.mobile;

public final class EmptyStubSixteen {
}
