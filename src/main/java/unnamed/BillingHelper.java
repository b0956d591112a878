/*
 * Wraps the in-app billing service's AIDL interface in three stages: startSetup binds and checks
 * support, handleActivityResult takes a purchase flow's answer, and queryInventoryAsync pages
 * through owned purchases on a worker thread. setupDone gates every operation after setup,
 * disposed blocks all use after dispose, and asyncInProgress with asyncOperation lets only one
 * asynchronous operation run at a time. Each purchase's data passes verifyPurchase against
 * signatureBase64 before it becomes a BillingPurchase. Results reach callers as BillingResult
 * codes: 0 for success, service codes passed through, and negative codes for local failures.
 */
package unnamed;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing over the store's billing service (API 3): binds it, queries the purchases and
 * finishes a purchase flow. Every purchase must verify its signature against the public key
 * given here; one that doesn't is left out.
 */
public final class BillingHelper {
    private static final String TAG = "BillingHelper";
    private boolean debugLog;
    private boolean setupDone;
    private boolean disposed;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; a second start while it is set throws
     * BillingException.
     */
    private boolean asyncInProgress;
    /**
     * Name of the running operation, used in that exception's message; empty when nothing runs.
     */
    private String asyncOperation = "";
    private final String signatureBase64;
    private ServiceConnection serviceConnection;
    /**
     * Holds the application context, so the helper keeps no activity alive; dispose sets it to
     * null.
     */
    public Context context;
    /**
     * Set when the service connects and cleared on service disconnect or dispose.
     */
    public IInAppBillingService billingService;
    /**
     * True when the service reports subs billing supported during setup.
     */
    public boolean subscriptionsSupported;
    /**
     * Request code the purchase flow was started with; handleActivityResult ignores results with
     * any other code.
     */
    public int requestCode;
    public String purchasingItemType;
    /**
     * Receives handleActivityResult's outcome; when it is null, the outcome is dropped.
     */
    public PurchaseFinishedListener purchaseListener;

    public BillingHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final SetupFinishedListener listener) {
        checkNotDisposed();
        // Setup runs once per helper; a second call throws.
        if (setupDone) throw new IllegalStateException("Billing helper is already set up.");
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, so no listener fires for a
                // disposed helper.
                if (disposed) return;
                billingService = IInAppBillingService.Stub.asInterface(service);
                if (billingService == null) {
                    listener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
                    return;
                }
                String packageName = context.getPackageName();
                try {
                    // Version 3 in-app support is required; any nonzero code ends setup with that
                    // code, and setupDone stays false.
                    int response = billingService.isBillingSupported(3, packageName, "inapp");
                    if (response != 0) {
                        listener.onIabSetupFinished(new BillingResult(response, "Error checking for billing v3 support."));
                        return;
                    }
                    // Subscriptions are optional: a failed check only leaves
                    // subscriptionsSupported false.
                    subscriptionsSupported = billingService.isBillingSupported(3, packageName, "subs") == 0;
                    // Set before the listener runs, so the listener can start a query at once.
                    setupDone = true;
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new BillingResult(-1001, "RemoteException while setting up in-app billing."));
                    return;
                }
                logDebug("Setup successful.");
                listener.onIabSetupFinished(new BillingResult(0, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the binder is cleared; setupDone and the connection stay as they are.
                billingService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // An explicit package is needed because Android 5.0 and later reject implicit intents for
        // bindService.
        serviceIntent.setPackage("com.android.vending");
        // bindService returns false when no service matches; setup then fails at once with code 3,
        // and onServiceConnected never runs.
        if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new BillingResult(3, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        setupDone = false;
        if (serviceConnection != null && context != null) {
            // Unbinding only when a connection is held avoids unbindService throwing for an
            // unknown connection; a second dispose finds both null and skips it.
            context.unbindService(serviceConnection);
        }
        // Set after unbinding, so every later call fails checkNotDisposed.
        disposed = true;
        context = null;
        serviceConnection = null;
        billingService = null;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) throw new IllegalStateException("Billing helper was disposed of.");
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) throw new IllegalStateException("Billing helper is not set up. Can't perform " + operation);
    }

    /**
     * Must be paired with flagEndAsync; handleActivityResult and the inventory worker call the
     * ending side.
     */
    public void flagStartAsync(String operation) throws BillingException {
        if (asyncInProgress) {
            throw new BillingException("Can't start " + operation + ": " + asyncOperation + " is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
    }

    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    /** The purchase flow's answer: a purchase counts only when its signature verifies. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes before any state check, so callers can pass every
        // result through.
        if (requestCode != this.requestCode) return false;
        checkNotDisposed();
        checkSetupDone("handleActivityResult");
        // The flow is over whatever the outcome, so the async flag is released before the result
        // is built.
        flagEndAsync();
        BillingResult result;
        BillingPurchase purchase = null;
        // For example, RESPONSE_CODE 1 with RESULT_CANCELED gives -1005, while with RESULT_OK it
        // gives code 1 and "Problem purchasing item."
        int response = data == null ? 0 : getResponseCodeFromBundle(data.getExtras());
        if (data == null) {
            result = new BillingResult(-1002, "Null data in billing activity result.");
        } else if (resultCode == Activity.RESULT_OK && response == 0) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            // A missing data or signature extra also fails here, since verifyPurchase rejects
            // empty strings.
            if (!verifyPurchase(signatureBase64, purchaseData, dataSignature)) {
                result = new BillingResult(-1003, "Signature verification failed.");
            } else try {
                purchase = new BillingPurchase(purchaseData);
                result = new BillingResult(0, "Success");
            } catch (JSONException e) {
                result = new BillingResult(-1002, "Failed to parse purchase data.");
            }
        } else if (resultCode == Activity.RESULT_OK) {
            result = new BillingResult(response, "Problem purchasing item.");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(-1005, "User canceled.");
        } else {
            result = new BillingResult(-1006, "Unknown purchase response.");
        }
        // The listener hears every outcome, with purchase null unless the result code is 0.
        if (purchaseListener != null) {
            purchaseListener.onIabPurchaseFinished(result, purchase);
        }
        // True means the result belonged to this helper, even when it reports a failure.
        return true;
    }

    /** Queries the purchases off the main thread; the listener hears on the main thread. */
    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        // Throws BillingException while another async operation runs, and then nothing is started.
        flagStartAsync("refresh inventory");
        // Bound to the main looper, so the result is posted to the main thread whichever thread
        // called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BillingInventory inventory = new BillingInventory();
                BillingResult result;
                try {
                    result = queryPurchases(inventory);
                } catch (RemoteException e) {
                    result = new BillingResult(-1001, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(-1002, "Error parsing JSON response while refreshing inventory.");
                }
                // Released before posting, so the listener may start another query.
                flagEndAsync();
                final BillingResult finalResult = result;
                // After dispose the result is dropped, although the worker has already finished
                // its query.
                if (!disposed && listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInventoryQueried(finalResult, inventory);
                        }
                    });
                }
            }
        }).start();
    }

    private BillingResult queryPurchases(BillingInventory inventory) throws RemoteException, JSONException {
        String continueToken = null;
        // Pages through owned items: each answer carries a continuation token, and the loop ends
        // when it is null or empty.
        do {
            Bundle owned = billingService.getPurchases(3, context.getPackageName(), "inapp", continueToken);
            int response = getResponseCodeFromBundle(owned);
            // A failing page stops the query; purchases added from earlier pages stay in the
            // inventory.
            if (response != 0) return new BillingResult(response, "Error refreshing inventory (querying owned items).");
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            if (dataList == null || signatureList == null) {
                return new BillingResult(-1002, "Bundle returned from getPurchases() doesn't contain required fields.");
            }
            // Data and signature lists are paired by index.
            for (int i = 0; i < dataList.size(); i++) {
                if (verifyPurchase(signatureBase64, dataList.get(i), signatureList.get(i))) {
                    // A purchase JSON without productId throws JSONException, which
                    // queryInventoryAsync turns into -1002.
                    inventory.addPurchase(new BillingPurchase(dataList.get(i)));
                } else {
                    logDebug("Purchase signature verification failed; not added: " + dataList.get(i));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return new BillingResult(0, "Inventory refresh successful.");
    }

    /** True only when the signature over signedData verifies with the RSA public key given. */
    static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // An empty key, data or signature returns false before any cryptographic work.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            // The key is decoded from Base64 into an X.509 public key spec.
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    /** RESPONSE_CODE of a service answer; a missing code means OK. */
    public static int getResponseCodeFromBundle(Bundle bundle) {
        Object code = bundle == null ? null : bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        // Integer and Long both pass through Number; for example, a Long 7 returns 7.
        if (code instanceof Number) return ((Number) code).intValue();
        // Any other type is an unchecked failure rather than a result code.
        throw new RuntimeException("Unexpected type for RESPONSE_CODE: " + code.getClass().getName());
    }

    private void logDebug(String message) {
        if (debugLog) Log.d(TAG, message);
    }

    /**
     * Thrown when an async operation is requested while another is still running.
     */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public interface SetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase);
    }

    public interface InventoryListener {
        void onInventoryQueried(BillingResult result, BillingInventory inventory);
    }
}
