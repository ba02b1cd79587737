/*
 * Kinds of asset source, stored as their names in the asset table.
 */
package com.branetec.internal.biz;

public enum CAssetManager$AssetSourceType {
    LOCAL, REMOTE, BRANETEC
}
