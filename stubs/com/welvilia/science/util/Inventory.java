/* Stand-in for the in-app billing helper's inventory: what the shared store account owns (see IabHelper). */
package com.welvilia.science.util;

import store.StoreAccount;

public class Inventory {
    /** Purchase.PurchaseState.PURCHASED of the billing client. */
    private static final int PURCHASED = 1;

    public boolean hasPurchase(String sku) {
        Integer state = StoreAccount.purchaseState(sku);
        return state != null && state == PURCHASED;
    }
}
