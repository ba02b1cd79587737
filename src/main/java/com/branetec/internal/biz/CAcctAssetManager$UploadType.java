/*
 * Enum with the two constants PROJECT and ASSET and no other members.
 */
package com.branetec.internal.biz;

public enum CAcctAssetManager$UploadType
    {
    PROJECT,
    ASSET;
    }
