/*
 * Turns a broadcast into a listener call. onReceive ignores the Intent and its extras, so every
 * broadcast the receiver is registered for calls receivedBroadcast once.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the store's PURCHASES_UPDATED broadcast and tells its listener.
 */
public final class PurchaseReceiver extends BroadcastReceiver {
    private final PurchaseUpdateListener listener;

    public PurchaseReceiver(PurchaseUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }

    public interface PurchaseUpdateListener {
        void receivedBroadcast();
    }
}
