package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' AdRequest: an empty request and its error codes. */
public class AdRequest {
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** Answers no ad: tells the listener, on the main thread, that none was filled. */
    static void answerNoFill(final AdListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            });
        }
    }

    public static class Builder {

        /**
         * Unlike Google Mobile Ads' Builder, this one takes no keywords or test devices.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
