/*
 * Event carrying only its name, "lockoutOccurred", and no other properties.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

class LockoutOccurrence : AccountProperty("lockoutOccurred")
