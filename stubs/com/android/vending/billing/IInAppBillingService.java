package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Stand-in for the Play billing service interface (an AIDL interface served by the store app).
 * Only the calls BillingHelper makes. Stub answers unpaid: billing is supported, there are no
 * purchases, and buying answers that the item can't be bought (response 4). Only a test's own
 * call to addPurchase puts a purchase in the list.
 */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
            throws RemoteException;

    class Stub extends Binder implements IInAppBillingService {
        private final ArrayList<String> skus = new ArrayList<>();
        private final ArrayList<String> purchaseData = new ArrayList<>();
        private final ArrayList<String> signatures = new ArrayList<>();

        public static IInAppBillingService asInterface(IBinder binder) {
            // Non-local binders give null, where AIDL's generated asInterface wraps them in a
            // proxy.
            return binder instanceof IInAppBillingService ? (IInAppBillingService) binder : null;
        }

        public void addPurchase(String sku, String data, String signature) {
            skus.add(sku);
            purchaseData.add(data);
            signatures.add(signature);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return 0;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 4);
            return bundle;
        }

        /**
         * Type and continuationToken are ignored: all purchases come in one answer with no
         * INAPP_CONTINUATION_TOKEN, where the Play service filters by type and can page.
         */
        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", 0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
            return bundle;
        }
    }
}
