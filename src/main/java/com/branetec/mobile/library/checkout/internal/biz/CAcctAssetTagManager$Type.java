/*
 * Tag categories written into tag_type: USER, SYSTEM or EXIF.
 */
package com.branetec.mobile.library.checkout.internal.biz;

enum CAcctAssetTagManager$Type
{
    USER, SYSTEM, EXIF;
}
