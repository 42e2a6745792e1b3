/*
 * Builds a JSON object from a session id, a unique id, a metadata map and optional event fields,
 * wraps it in a RequestBody and enqueues it on the client's network queue. Every JSON key, the
 * queue's first argument and the log message come from lookupString. The static block must run
 * initStrings before initBytes, because initBytes reads stringTable.
 */
package com.facebook.ads.redexgen.net;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends events as JSON requests through the network queue. */
public final class EventReporter implements EventLogger {
    public static final String TAG;
    public final ApiClient client;
    public EventReporter(ApiClient client) {
        this.client = client;
    }

    @Override
    public final void sendEvent(String sessionId, String uniqueId, Map<String, String> metadata,
                                @Nullable String eventValue, @Nullable String durationMillis,
                                @Nullable String label, @Nullable String placementId) {
        JSONObject params = new JSONObject();

        try {
            params.put(lookupString(65, 1, 44), sessionId);
            params.put(lookupString(66, 1, 10), uniqueId);
            // Metadata goes into a nested object that is stored by its string form, not as a
            // nested JSON value.
            JSONObject fromPair = new JSONObject();
            for (Map.Entry<String, String> pair : metadata.entrySet()) {
                fromPair.put(pair.getKey(), pair.getValue());
            }
            params.put(lookupString(67, 2, 7), fromPair.toString());
            // org.json removes a key when put is given null, so null optional arguments are left
            // out of the request.
            params.put(lookupString(54, 3, 106), eventValue);
            params.put(lookupString(58, 2, 115), durationMillis);
            params.put(lookupString(60, 3, 124), label);
            params.put(lookupString(63, 2, 32), placementId);
            params.put(lookupString(57, 1, 35), lookupString(35, 4, 127));

            RequestBody body = new RequestBody(params.toString());
            body.setMethod(1);
            client.getNetworkQueue().enqueue(
                    lookupString(39, 15, 76)
                    ,
                    3202
                    ,
                    body
            );
        } catch (JSONException e) {
            // A null metadata key makes put throw JSONException; it is logged and nothing is
            // enqueued.
            Log.e(TAG, lookupString(0, 35, 117), e);
        }
    }

    /** Decodes a string from the byte table. */
    public static String lookupString(int idx, int len, int key) {
        // copyOfRange throws if idx is negative or past the array end, and pads with zero bytes
        // when idx + len runs past the end.
        byte[] str = Arrays.copyOfRange(literalBytes, idx, idx + len);
        for (int i = 0; i < str.length; i++) {
            // Byte arithmetic wraps: a stored 10 with key 44 gives (byte)(10 - 44) = -34, then -34
            // - 77 = -111.
            final byte transform = (byte) (str[i] - key);
            str[i] = (byte) (transform - 77);
        }
        return new String(str);
    }

    public static byte[] literalBytes;

    public static void initBytes() {
        // charAt throws if the first entry is shorter than eight characters.
        if (stringTable[0].charAt(7) != 'J') {
            throw new RuntimeException();
        }
        stringTable[4]=""
       ;
        literalBytes = new byte[]{};
    }

    public static String[] stringTable;

    public static void initStrings() {
        final String[] strings = new String[8];
        strings[0] = ""
       ;
        strings[1] = ""
       ;
        strings[2] = ""
       ;
        strings[3] = ""
       ;
        strings[4] = ""
       ;
        strings[5] = ""
       ;
        strings[6] = ""
       ;
        strings[7] = ""
       ;
        stringTable = strings;
    }

    static {
        initStrings();
        initBytes();
        TAG = EventReporter.class.getSimpleName();
    }
}
