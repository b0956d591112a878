/*
 * Sells and restores a single ad-free in-app product through BillingHelper, and mirrors the
 * outcome into SessionPrefs and the screen. onViewCreated reads the stored flags to decide whether
 * to start billing, then creates the purchase and inventory listeners and wires the button.
 * setUpBilling connects asynchronously; on success it registers PurchaseReceiver and queries owned
 * items with mGotInventoryListener. That listener is assigned after setUpBilling is called and is
 * read only when the setup callback runs. The button either re-queries inventory or runs the buy
 * flow inline, and onDestroy unregisters the receiver and disposes the helper.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.dravonex.R;

public final class PremiumFragment extends BaseFragment implements View.OnClickListener, PurchaseReceiver.PurchaseUpdateListener {
    /**
     * The same value is passed to startIntentSenderForResult and stored in helper.requestCode
     * before the purchase screen launches.
     */
    static final int RC_REQUEST = 10001;
    BillingHelper mHelper;
    PurchaseReceiver mBroadcastReceiver;
    /**
     * True only after setup succeeded and the receiver was registered. onClick uses it to choose
     * between using the helper and running setup again.
     */
    boolean isSetUpPayment = false;
    private Button btnPurchase;
    private TextView paymentStatus;
    private ImageView tick1;
    private static String TAG = "PurchaseAppFragment";
    private void setUpBilling() {
        // Cleared first, so until this setup succeeds a button press starts setup again instead of
        // using the new helper.
        isSetUpPayment = false;
        String base64EncodedPublicKey = Constants.BILLING_PUBLIC_KEY;
        mHelper = new BillingHelper(getActivity(), base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);

        mHelper.startSetup(new BillingHelper.SetupFinishedListener() {
            @Override
            public void onIabSetupFinished(BillingResult result) 
            {
                // On failure the user sees an error dialog and isSetUpPayment stays false, so the
                // next button press retries setup.
                if (!result.isSuccess()) {
                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(6, "GMA", "Problem setting up in-app billing: " + result);
                    }
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }
                    // onDestroy sets mHelper to null, so returning here avoids registering a
                    // receiver for a fragment that has already been destroyed.
                    if (mHelper == null) return;
                // The receiver is given this fragment as its PurchaseUpdateListener;
                // receivedBroadcast re-runs the inventory query.
                mBroadcastReceiver = new PurchaseReceiver(PremiumFragment.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);
                isSetUpPayment = true;
                queryInventory();

                }
            });
    }


    BillingHelper.PurchaseFinishedListener mPurchaseFinishedListener;
    BillingHelper.InventoryListener mGotInventoryListener;

    /**
     * Used by setup and by the restore button. The helper's exception for an operation already in
     * progress is logged instead of propagating.
     */
    private void queryInventory() {
            try {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            } catch (BillingHelper.BillingException e) {
                if (Crashlytics.getInstance() != null) {
                    Crashlytics.log(6, "GMA", "Error querying inventory. Another async operation in progress.");
                }
            }
        }

   
    /**
     * Returns true for every purchase, so both listeners accept any non-null purchase of the
     * ad-free SKU.
     */
    boolean verifyDeveloperPayload(BillingPurchase p) {
        return true;
    }
   
    /**
     * Saves the ad-free flag, then relabels the button to btn_restore_payment. onClick compares
     * the button text with that string to pick the restore path, so this label also acts as state.
     */
    private void showAdFreeState() {
        SessionPrefs.getInstance().setPurchasedAdFree(true);
        btnPurchase.setText(R.string.btn_restore_payment);
        paymentStatus.setText(R.string.purchase_ad_free);
        tick1.setVisibility(View.VISIBLE);
    }
    
    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity(), R.style.Dialog_Theme);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // mHelper is null before the first setup and after onDestroy; in those cases the result
        // goes only to the superclass.
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

   @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btnPurchase:
                // The restore label re-queries owned items, or restarts setup if billing is not
                // ready. Any other label runs the purchase flow.
                if (btnPurchase.getText().toString().equals(getString(R.string.btn_restore_payment))) {
                    if(isSetUpPayment)queryInventory();
                    else setUpBilling();
                }
                else {
                    // Ends any earlier async operation first, so the flagStartAsync call below
                    // does not find one still marked as running.
                    if(mHelper != null) mHelper.flagEndAsync();
                    if(isSetUpPayment) {
                        mHelper.checkNotDisposed();
                        // This check applies even to the one-time "inapp" purchase. When it is
                        // false, the user gets a message and no flow starts.
                        if (!mHelper.subscriptionsSupported) {
                            complain("Subscriptions not supported on your device yet. Sorry!");
                            break;
                        }
                        try {
                            // An empty developer payload is sent; verifyDeveloperPayload does not
                            // inspect it.
                            String payload = "";
                            BillingHelper helper = mHelper;
                            Activity activity = getActivity();
                            String sku = Constants.AD_FREE_SKU;
                            BillingHelper.PurchaseFinishedListener listener = mPurchaseFinishedListener;
                            // Request a buy intent for the ad-free item and start the purchase flow
                            helper.checkNotDisposed();
                            // checkSetupDone and flagStartAsync can throw BillingException, which
                            // the outer catch reports with an error dialog.
                            helper.checkSetupDone("launchPurchaseFlow");
                            helper.flagStartAsync("launchPurchaseFlow");
                            if ("inapp".equals("subs") && !helper.subscriptionsSupported) {
                                BillingResult result = new BillingResult(-1009, "Subscriptions are not available.");
                                helper.flagEndAsync();
                                if (listener != null) {
                                    listener.onIabPurchaseFinished(result, null);
                                }
                                break;
                            }
                            // When billingService is null, no flow starts and the listener is not
                            // called.
                            if (helper.billingService != null) {
                                try {
                                    Bundle buyIntentBundle = helper.billingService.getBuyIntent(3,
                                            helper.context.getPackageName(), sku, "inapp", payload);
                                    // A non-zero response aborts the flow: the async flag is
                                    // cleared and the listener receives that code with "Unable to
                                    // buy item".
                                    int response = BillingHelper.getResponseCodeFromBundle(buyIntentBundle);
                                    if (response != 0) {
                                        helper.flagEndAsync();
                                        BillingResult result = new BillingResult(response, "Unable to buy item");
                                        if (listener != null) {
                                            listener.onIabPurchaseFinished(result, null);
                                        }
                                        break;
                                    }
                                    // The request code, listener and item type are stored on the
                                    // helper before launch, because the purchase outcome arrives
                                    // later through an activity result.
                                    PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                    helper.requestCode = RC_REQUEST;
                                    helper.purchaseListener = listener;
                                    helper.purchasingItemType = "inapp";
                                    // Launched from the host activity with RC_REQUEST, so the
                                    // result is delivered to that activity's onActivityResult.
                                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), RC_REQUEST,
                                            new Intent(), 0, 0, 0);
                                } catch (IntentSender.SendIntentException e) {
                                    e.printStackTrace();
                                    helper.flagEndAsync();
                                    BillingResult result = new BillingResult(-1004, "Failed to send intent.");
                                    if (listener != null) {
                                        listener.onIabPurchaseFinished(result, null);
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                    helper.flagEndAsync();
                                    BillingResult result = new BillingResult(-1001, "Remote exception while starting purchase flow");
                                    if (listener != null) {
                                        listener.onIabPurchaseFinished(result, null);
                                    }
                                }
                            }
                        } catch (BillingHelper.BillingException e) {
                            if (Crashlytics.getInstance() != null) {
                                Crashlytics.logException(e);
                            }
                            complain("Error launching purchase flow. Another async operation in progress.");
                        }
                    }else {
                        setUpBilling();
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.drawer_premium);
    }

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_premium, container, false);
        tick1 = (ImageView) view.findViewById(R.id.tick1);
        btnPurchase = (Button) view.findViewById(R.id.btnPurchase);
        paymentStatus = (TextView) view.findViewById(R.id.paymentStatus);
		return view;
	}

	@Override
    public void onDestroy() {
        super.onDestroy();
        hideProgressBar();
       // registerReceiver ran only if setup succeeded. Unregistering a receiver that was never
       // registered throws IllegalArgumentException, which is caught here.
       try {
           if (mBroadcastReceiver != null) {
               getActivity().unregisterReceiver(mBroadcastReceiver);
           }
       }catch (IllegalArgumentException e){
           e.printStackTrace();
       }
        // Setting mHelper to null makes the setup callback and both listeners return early if they
        // fire after destruction.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Three cases. Paid and restored hides the button. Paid but not restored shows the ad-free
        // state and still sets up billing, so the inventory query can confirm ownership. Unpaid
        // shows the buy label and sets up billing.
        btnPurchase.setVisibility(View.VISIBLE);
        boolean hasPaidForAdFree = SessionPrefs.getInstance().isPurchasedAdFree();
        boolean hasRestoredForPurchase = SessionPrefs.getInstance().isPurchasedRestore();

        if(hasPaidForAdFree) {
            showAdFreeState();
            if (hasRestoredForPurchase){
                btnPurchase.setVisibility(View.GONE);
            }else{
                setUpBilling();
            }
        } else {
            btnPurchase.setText(R.string.btn_buy);
            tick1.setVisibility(View.GONE);
            setUpBilling();
        }
        btnPurchase.setOnClickListener(this);

        // Reached from onActivityResult through the helper once the purchase screen returns.
        mPurchaseFinishedListener = new BillingHelper.PurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(BillingResult result, BillingPurchase purchase)
                {
                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null) return;
                    if (result.isFailure()) {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.log(6, "GMA", "In-App Purchase Error:" + result);
                        }
                        // A -1005 response is dropped without a dialog. A message containing
                        // "7:Item Already Owned" is treated as owning the product, and any other
                        // failure shows an error.
                        if (result.response == -1005) {
                        }else if (result.message.contains("7:Item Already Owned")){
                            showAdFreeState();
                        } else {
                            complain("Error purchasing: " + result);
                        }
                        return;
                    }
                    if (!verifyDeveloperPayload(purchase)) {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.log(6, "GMA", "In-App Purchase Error: Error purchasing. Authenticity verification failed.");
                        }
                        complain("Error purchasing. Authenticity verification failed.");
                        return;
                    }

                    if (Crashlytics.getInstance() != null) {
                        Crashlytics.log(3, "GMA", "Purchase successful.");
                    }

                    // bought the premium upgrade!
                    showAdFreeState();
                    // A fresh purchase hides the button and sets the restore flag, so the next
                    // visit takes the paid-and-restored branch in onViewCreated.
                    btnPurchase.setVisibility(View.GONE);
                    SessionPrefs.getInstance().setPurchasedRestore(true);
                }
            };

        // A failed query is only logged. An owned SKU shows the ad-free state, but the button is
        // hidden and the restore flag set only while the flag is still false. If the flag is
        // already set, the button stays visible with the restore label.
        mGotInventoryListener = new BillingHelper.InventoryListener() {
                @Override
                public void onInventoryQueried(BillingResult result, BillingInventory inventory){
                    if (mHelper == null) return;
                    if (result.isFailure()) {
                        if (Crashlytics.getInstance() != null) {
                            Crashlytics.log(6, "GMA", "Failed to query inventory: " + result);
                        }
                        return;
                    }else{
                        BillingPurchase purchaseDetail = inventory.getPurchase(Constants.AD_FREE_SKU);
                        // A null purchase gives false, so an unowned SKU leaves the screen
                        // unchanged.
                        boolean purchased = ((purchaseDetail != null) && verifyDeveloperPayload(purchaseDetail));
                        if(purchased) {
                            // bought the premium upgrade!
                            showAdFreeState();
                            boolean hasRestoredForPurchase = SessionPrefs.getInstance().isPurchasedRestore();
                            if (!hasRestoredForPurchase){
                                btnPurchase.setVisibility(View.GONE);
                                SessionPrefs.getInstance().setPurchasedRestore(true);
                            }

                        }
                    }
                }
            };
    }

    @Override
    public void receivedBroadcast() {
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (BillingHelper.BillingException e) {
            if (Crashlytics.getInstance() != null) {
                Crashlytics.logException(e);
                Crashlytics.log(6, "GMA: receivedBroadcast", "Error querying inventory. Another async operation in progress.");
            }
        }

    }
}
