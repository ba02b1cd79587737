/*
 * Builds a spoken title for a collapsed shipping-speed row from the delivery code plus the full
 * weekday form of the date, or an empty string when either is blank.
 */
package com.branetec.mobile.library.commons.Util.accessibility

open class ShippingSpeedContentDescriptionHelper : AccessibilityHelper() {
    fun getCollapsedTitleContentDescription(deliveryCode: String?, deliveryDate: String) : String {
        return if(!deliveryCode.isNullOrBlank() && !deliveryDate.isBlank()){
            deliveryCode.plus(" ").plus(getFullFormDaysOfTheWeekContentDescription(deliveryDate))
        } else{
            ""
        }
    }
}
