package unnamed;

/**
 * App-wide settings: the backend request timeout, the default purchased state, the billing key and
 * the product id of the ad-free purchase.
 */
public final class Constants {
    /**
     * Time in ms each backend request may take before it fails with a timeout.
     */
    public static final int REQUEST_TIMEOUT = 30000;
    public static final boolean DEFAULT_PURCHASED = false;
    /**
     * No key is configured, so no purchase signature verifies.
     */
    public static final String BILLING_PUBLIC_KEY = "";
    public static final String AD_FREE_SKU = "ad_free";
}
