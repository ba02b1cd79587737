/*
 * Keeps a cart and a count of its distinct projects. getCartFromServer wraps
 * ShoppingCartDataManager.getCart, and its callback stores the order and recomputes the count
 * together, so getCart and getNumberOfItemsInCart return null and 0 until that callback has run.
 */
package com.branetec.mobile.checkout.ui.viewModels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.branetec.android.generated.v2.bean.LineItem;
import com.branetec.android.generated.v2.bean.Order;
import com.branetec.android.generated.v2.bean.ShipBin;
import com.branetec.mobile.checkout.internal.biz.ShoppingCartDataManager;

import f.a.Completable;
import f.a.d1.Schedulers;

import java.util.HashSet;

public class ActionBarViewModel extends AndroidViewModel {


    private int mNumberOfItemsInCart;
    private Order mCart;

    public ActionBarViewModel(@NonNull Application application) {
        super(application);
    }


    //Query the shopping cart repository for the cart and the shopping cart manager for the number of items in the cart
    public Completable getCartFromServer(ShoppingCartDataManager shoppingCartDataManager) {
        return shoppingCartDataManager.getCart(getApplication().getApplicationContext())
                .b1(Schedulers.d())
                .U(order -> {
                    // Both fields are written in this one callback, so the stored cart and its
                    // count always describe the same order.
                    mCart = order;
                    mNumberOfItemsInCart = getNumItemsInCart(order);
                })
                .o0();
    }
    // Get number of distinct projects in cart
    private int getNumItemsInCart(Order order) {
        // Counts project ids rather than line items: two ship bins holding line items with project
        // ids A, A and B give the set {A, B} and a result of 2.
        HashSet<String> itemIds = new HashSet();
        // A null order or a null ship-bin list yields 0.
        if (order != null && order.getShipBinsList() != null) {
            for (ShipBin shipBin : order.getShipBinsList()) {
                for (LineItem lineItem : shipBin.getLineItemsList()) {
                    itemIds.add(lineItem.getProjectId());
                }
            }
            return itemIds.size();
        }
        return 0;
    }

    public Order getCart() {
        return mCart;
    }

    public int getNumberOfItemsInCart() {
        return mNumberOfItemsInCart;
    }
}
