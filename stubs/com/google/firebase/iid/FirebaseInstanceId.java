package com.google.firebase.iid;

/**
 * Stand-in for Firebase's FirebaseInstanceId: getToken() is null until the host (a run or a
 * test) issues a token with setToken, then calls the instance-id service's onTokenRefresh.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never fetches a token, unlike Firebase's getToken; null until setToken.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
