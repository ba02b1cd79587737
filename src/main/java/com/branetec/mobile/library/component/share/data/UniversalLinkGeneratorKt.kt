/*
 * Canonical identifier strings for Branch content, exposed to Java as UniversalLinkGeneratorKt.
 */
@file:JvmName("UniversalLinkGeneratorKt")

package com.branetec.mobile.library.component.share.data

const val CANONICAL_IDENTIFIER_ECARDS = "category/ecard"

const val CANONICAL_IDENTIFIER_PHOTOSHARE = "photofancyshare"

const val CANONICAL_IDENTIFIER_DEALS = "deals/couponcode/"
