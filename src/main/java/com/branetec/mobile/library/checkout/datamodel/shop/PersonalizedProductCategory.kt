/*
 * A category shop tile that adds a default static image and label.
 */
package com.branetec.mobile.library.checkout.datamodel.shop

class PersonalizedProductCategory:CategoryShopTile() {
    var defaultStaticImage: String? = null
    var defaultLabel: String? = null
}
