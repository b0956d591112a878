/*
 * Maps each sku to its purchase. queryPurchases fills it, a later purchase with the same sku
 * replaces the earlier one, and an unknown sku returns null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases found by a query, by sku.
 */
public final class BillingInventory {
    private final Map<String, BillingPurchase> purchases = new HashMap<>();

    public BillingPurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(BillingPurchase purchase) {
        purchases.put(purchase.sku, purchase);
    }
}
