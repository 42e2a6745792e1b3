/*
 * Holds the settings state ConfigFileManager persists: an insertion-ordered set of entry tokens
 * with a size cap, a JSON object mapping keys to ConfigEntry objects, and a token string.
 * loadEntries and loadConfig fill the set and the object from file text; loadConfig hands every
 * string value to parseEntry, which replaces it with a ConfigEntry. updateTokenRef serializes the
 * set into tokenRef as a JSON array, which getToken returns for writing back out.
 */
package com.facebook.ads.redexgen.net;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SettingsStore {
    public static byte[] encodedBytes;
    public static String[] checkStrings;
    /**
     * LinkedHashSet keeps insertion order, which is what lets addEntry evict the oldest token
     * first.
     */
    public final LinkedHashSet<String> entries = new LinkedHashSet<>();
    public JSONObject jsonConfig = new JSONObject();
    /**
     * Starts as the string decode returns in the constructor; updateTokenRef overwrites it with
     * the serialized entry set.
     */
    public final AtomicReference<String> tokenRef;

    static {
        initStrings();
        initBytes();
    }

    public SettingsStore() {
        tokenRef = new AtomicReference<>(decode(0, 2, 32));
    }

    // Decodes a string stored in the encoded byte table.
    public static String decode(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encodedBytes, offset, offset + length);
        for (int i = 0; i < bytes.length; i++) {
            // Unlike the XOR helpers, this one subtracts key and 66 from each byte.
            bytes[i] = (byte) (bytes[i] - key - 66);
        }
        return new String(bytes);
    }

    public static void initBytes() {
        encodedBytes = new byte[]{};
    }

    public static void initStrings() {
        checkStrings = new String[]{"", "",
                "", "", "", "", "", ""};
    }

    public final String getToken() {
        String value = tokenRef.get();
        if (value == null) {
            if (checkStrings[0].charAt(21) != 'J') {
                throw new RuntimeException();
            }
            checkStrings[7] = "";
            value = decode(0, 2, 32);
        }
        return value;
    }
    
    public final JSONObject getConfigJson() {
        return jsonConfig;
    }
    
    public final synchronized void addEntry(String entry) {
        // At the cap the first, oldest token is evicted before adding. With a cap of 3 and tokens
        // a, b, c, adding d removes a and leaves b, c, d.
        if (entries.size() >= ConfigEntry.getMaxEntries()) {
            Iterator<String> it = entries.iterator();
            if (it.hasNext()) {
                entries.remove(it.next());
            }
        }
        entries.add(entry);
        EntryChangeListener.onEntriesChanged();
    }
    
    public final void removeEntry(String entry) {
        synchronized (this) {
            entries.remove(entry);
            // The listener is notified even when the token was not present.
            EntryChangeListener.onEntriesChanged();
        }
        if (checkStrings[7].length() == 3) {
            throw new RuntimeException();
        }
        checkStrings[7] = "";
    }
    
    public final void loadConfig(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        // The whole config object is replaced, dropping ConfigEntry objects parsed earlier.
        jsonConfig = new JSONObject(json);
        Iterator<String> it = jsonConfig.keys();
        while (true) {
            boolean hasNext = it.hasNext();
            if (checkStrings[1].charAt(19) == 'i') {
                throw new RuntimeException();
            }
            checkStrings[3] = "";
            if (!hasNext) {
                break;
            }
            String key = it.next();
            // Only string values are treated as serialized entries; other values, such as
            // ConfigEntry objects, are left as they are.
            if (jsonConfig.get(key) instanceof String) {
                String entryJson = (String) jsonConfig.get(key);
                parseEntry(new JSONObject(entryJson));
            }
        }
    }
    
    public final void parseEntry(JSONObject configJson) throws JSONException {
        // Missing integer fields default to 0, except the threshold, which defaults to 50; a
        // missing duration is 0.
        String entryKey = configJson.optString(decode(5, 12, 86), null);
        int lowerBound = configJson.optInt(decode(51, 6, 126));
        int upperBound = configJson.optInt(decode(77, 11, 107));
        int threshold = configJson.optInt(decode(17, 23, 70), 50);
        long duration = configJson.optLong(decode(2, 3, 28));

        ConfigEntry entry = new ConfigEntry(entryKey);
        // An existing ConfigEntry under the same key is updated in place instead of replaced, so
        // its values and rate persist unless this JSON supplies new ones.
        if (entryKey != null && jsonConfig.has(entryKey) && jsonConfig.get(entryKey) instanceof ConfigEntry) {
            entry = (ConfigEntry) jsonConfig.get(entryKey);
        }

        String valuesKey = decode(40, 11, 106);
        if (configJson.has(valuesKey)) {
            JSONArray values = (JSONArray) configJson.get(valuesKey);
            entry.setValues(values);
        }

        String rateKey = decode(57, 20, 77);
        if (configJson.has(rateKey)) {
            int rate = configJson.optInt(rateKey);
            entry.setRate(rate);
        }
        
        entry.update(lowerBound, upperBound, duration, threshold);
        // The entry is stored under its own key field, which can differ from the key it was read
        // from in loadConfig.
        jsonConfig.put(entryKey, entry);
    }

    public final synchronized void loadEntries(String json) throws JSONException {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        JSONArray arr = new JSONArray(json);
        // Tokens are appended to any already in the set, and at most the cap's worth of array
        // items are read.
        for (int i = 0; i < arr.length() && i < ConfigEntry.getMaxEntries(); i++) {
            entries.add(arr.getString(i));
        }
    }

    /**
     * The array is built in set order, so the stored token string lists entries oldest first.
     */
    public final synchronized void updateTokenRef() {
        JSONArray arr = new JSONArray();
        for (String entry : entries) {
            arr.put(entry);
        }
        tokenRef.set(arr.toString());
    }
}
