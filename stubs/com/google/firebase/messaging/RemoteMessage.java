package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase's RemoteMessage: the host builds it from a data map; id, sender, type
 * and collapse key are not carried (null).
 */
public class RemoteMessage {
    private final Map<String, String> data;

    /**
     * Given the data map directly, where Firebase's wraps a Bundle.
     */
    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getMessageId() {
        return null;
    }

    public String getFrom() {
        return null;
    }

    public String getMessageType() {
        return null;
    }

    public String getCollapseKey() {
        return null;
    }
}
