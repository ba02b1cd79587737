/*
 * Event carrying only its name, "lockoutWarning", and no other properties.
 */
package com.branetec.mobile.library.checkout.internal.reporting.Analytics.property.account

class LockoutWarning : AccountProperty("lockoutWarning")
