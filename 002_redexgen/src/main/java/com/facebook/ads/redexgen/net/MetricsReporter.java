/*
 * Packs a metrics event, a namespace, three counters and a signed form of a data object into JSON.
 * It then wraps this in a RequestBody and enqueues it on the client's network queue. Keys, the
 * queue's first argument and the error message come from lookupString, which needs literalBytes
 * filled by the static block.
 */
package com.facebook.ads.redexgen.net;

import android.util.Log;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends metrics events as JSON requests through the network queue. */
public final class MetricsReporter implements MetricsLogger {
    public final ApiClient client;
    public MetricsReporter(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void sendEvent(String event, String namespace, int currentCount,
                                int totalCount, int interval, JSONObject data, MetricsData sampling) {
        JSONObject body = new JSONObject();

        try {
            body.put(lookupString(35, 4, 57), event);
            body.put(lookupString(54, 3, 11), namespace);
            body.put(lookupString(57, 2, 101), currentCount);
            body.put(lookupString(59, 2, 113), totalCount);
            body.put(lookupString(61, 3, 12), interval);
            // Signer.sign receives the data's string form and the namespace. A null data object
            // throws NullPointerException here, which the JSONException handler does not catch.
            body.put(lookupString(64, 3, 126), Signer.sign(
                    data.toString(), namespace));

            RequestBody req = new RequestBody(body.toString());
            req.setMethod(1);
            client.getNetworkQueue().enqueue(
                    lookupString(39, 15, 69)
                    ,
                    3201
                    ,
                    req
            );
        } catch (JSONException jsone) {
            Log.e(TAG, lookupString(0, 35, 42), jsone);
        }
    }

    /** Decodes a string from the byte table. */
    public static String lookupString(int idx, int len, int key) {
        byte[] str = Arrays.copyOfRange(literalBytes, idx, idx + len);
        for (int i = 0; i < str.length; i++) {
            final byte transform = (byte) (str[i] - key);
            // This is the same per-byte transform as EventReporter's, but the constant subtracted
            // after key is 14.
            str[i] = (byte) (transform - 14);
        }
        return new String(str);
    }

    public static byte[] literalBytes;

    public static void initBytes() {
        literalBytes = new byte[]{};
    }

    public static final String TAG;

    static {
        initBytes();
        TAG = MetricsReporter.class.getSimpleName();
    }
}
