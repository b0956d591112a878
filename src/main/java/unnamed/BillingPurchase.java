/*
 * Parses the purchase JSON only for productId, which becomes sku; a missing productId throws
 * JSONException.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One verified purchase as the billing service reports it (its JSON data names the sku).
 */
public final class BillingPurchase {
    final String sku;

    BillingPurchase(String originalJson) throws JSONException {
        sku = new JSONObject(originalJson).getString("productId");
    }
}
