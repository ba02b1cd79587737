/*
 * A category shop tile that adds nothing to CategoryShopTile's members.
 */
package com.branetec.mobile.library.checkout.datamodel.shop

class PoPCategoryShopTile:CategoryShopTile()
