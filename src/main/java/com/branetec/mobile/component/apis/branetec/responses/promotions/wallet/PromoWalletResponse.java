/*
 * Gson reads a wallet reply into this class, mapping the walletEntries JSON array to a list of
 * WalletEntry; the list is null when the key is absent.
 */
package com.branetec.mobile.component.apis.branetec.responses.promotions.wallet;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Wallet response returning the promoType, PromoId, Name, etc.
 *
 */
public class PromoWalletResponse {

    @SerializedName("walletEntries")
    private ArrayList<WalletEntry> walletEntries;

    public ArrayList<WalletEntry> getWalletEntries() {
        return walletEntries;
    }

}
