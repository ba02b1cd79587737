/*
 * Declares an empty class with no members or behaviour.
 */
package com.branetec.mobile.library.checkout.ui.viewModels

class BaseValidationViewModel
