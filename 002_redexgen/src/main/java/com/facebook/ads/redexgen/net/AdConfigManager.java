/*
 * Reads the signal configuration from AdConfig once, at construction, and sends each configured
 * signal code to a store. loadConfig parses the config JSON, records its version in the
 * SessionTracker and passes the entry array to applyEntries. applyEntries filters each [code,
 * flagMask] pair by its flags and then finds a handler. Most handlers come from SignalRegistry's
 * fixed map. Codes that carry arguments get theirs from SignalRegistry.createHandler, using
 * AudioEvent lists built by loadEntries, buildEntry and parseEntry. The resulting EventRecords go
 * to EventQueue, PrimaryStore or SecondaryStore, and optionally to SessionTracker, so the getters
 * return stores as filled by that single pass.
 */
package com.facebook.ads.redexgen.net;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigManager {
    /**
     * Byte table sliced and decoded by decryptString to get the JSON keys that loadConfig looks
     * up.
     */
    public static byte[] keyBytes;
    public static String[] strings;
    /**
     * Stays 0 when the config has no version key or when parsing fails before the assignment in
     * loadConfig.
     */
    public int version;
    public final EventQueue eventQueue;
    public final PrimaryStore primaryStore;
    public final SecondaryStore secondaryStore;
    public final SessionTracker sessionTracker;
    public final AdConfig settings;
    public final SignalRegistry signalRegistry;

    /**
     * The stores and the tracker are created before loadConfig runs, because applyEntries writes
     * into them; calling loadConfig any earlier would hit null fields.
     */
    public AdConfigManager(Context context, SignalRegistry signalRegistry, AdConfig settings) {
        this.primaryStore = new PrimaryStore(context, settings);
        this.secondaryStore = new SecondaryStore(context, settings);
        this.eventQueue = new EventQueue(context, settings);
        this.sessionTracker = new SessionTracker(context, settings);
        this.signalRegistry = signalRegistry;
        this.settings = settings;
        loadConfig();
    }

    static {
        initStrings();
        initByteTable();
    }

    @Nullable
    public static AudioEvent buildEntry(int code, String name, int first, int second) {
        ValueType valueType;
        switch (code) {
            case 10300:
            case 10940:
            case 10941:
            case 10943:
            case 10944:
            case 10945:
                valueType = ValueType.INTEGER;
                break;
            case 10920:
                valueType = ValueType.STRING;
                break;
            default:
                return null;
        }
        AudioEvent audioEvent = parseEntry(name, first, second, valueType);
        if (code == 10920) {
            if (strings[5].charAt(9) == strings[2].charAt(9)) {
                throw new RuntimeException();
            }
            strings[0] = "";
        }
        return audioEvent;
    }

    @Nullable
    public static AudioEvent parseEntry(String name, int first, int second, ValueType type) {
        AudioEvent audioEvent = null;
        switch (type) {
            case INTEGER:
                // A non-numeric key throws NumberFormatException, which passes through loadEntries
                // and applyEntries to loadConfig's catch and stops processing of every remaining
                // entry.
                audioEvent = new AudioEvent<>(Integer.parseInt(name), first, second);
                break;
            default:
                if (strings[1].length() == 12) {
                    throw new RuntimeException();
                }
                strings[7] = "";
                if (type == ValueType.STRING) {
                    audioEvent = new AudioEvent<>(name, first, second);
                }
                break;
        }
        return audioEvent;
    }

    // Decodes a slice of the byte table with the given key.
    public static String decryptString(int offset, int length, int key) {
        // Works on a copy, so the shared table is never changed by decoding.
        byte[] bytes = Arrays.copyOfRange(keyBytes, offset, offset + length);

        int i = 0;
        while (i < bytes.length) {
            // Each byte is XORed with the caller's key and then with 64. The result is turned into
            // text with the platform default charset.
            bytes[i] = (byte) ((bytes[i] ^ key) ^ 64);
            i++;
        }
        return new String(bytes);
    }

    @Nullable
    private List<AudioEvent> loadEntries(int code) throws JSONException {
        List<AudioEvent> res = new ArrayList<>();
        Map<Integer, String> eventMap = this.settings.getEntryMap();
        if (eventMap != null) {
            boolean isEmpty = eventMap.isEmpty();
            if (strings[4].charAt(16) != strings[3].charAt(16)) {
                throw new RuntimeException();
            }
            strings[4] = "";
            strings[3] = "";
            if (!isEmpty && eventMap.containsKey(code)) {
                // A value that is not valid JSON, or a value under a name that is not an array,
                // throws JSONException up to loadConfig, which ends the whole configuration pass.
                JSONObject entries = new JSONObject(eventMap.get(code));
                Iterator<String> keys = entries.keys();
                while (keys.hasNext()) {
                    String name = keys.next();
                    JSONArray paramArray = entries.getJSONArray(name);
                    // Arrays that do not have exactly two elements are skipped without error;
                    // getInt then requires both elements to be numeric.
                    if (paramArray != null && paramArray.length() == 2) {
                        AudioEvent audioEvent = buildEntry(code, name, paramArray.getInt(0), paramArray.getInt(1));
                        res.add(audioEvent);
                    }
                }
            }
        }
        return res;
    }

    public static void initByteTable() {
        keyBytes = new byte[]{25, 118};
    }

    public static void initStrings() {
        strings = new String[]{"", "", "", "", "", "", "", ""};
    }

    @SuppressLint({"BadMethodUse-android.util.Log.e", "CatchGeneralException"})
    private final void loadConfig() {
        Integer version;
        String key = decryptString(1, 1, 66);
        try {
            JSONObject config = new JSONObject(this.settings.getConfigJson());
            if (config.has(key)) {
                version = config.getInt(key);
            } else {
                version = null;
            }

            if (version == null) {
                return;
            }
            this.version = version;
            // The tracker receives the version before any record is tracked, so records tracked in
            // applyEntries follow the new version.
            this.sessionTracker.setVersion(this.version);
            applyEntries(config.getJSONArray(decryptString(0, 1, 58)));
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

    public final int getVersion() {
        return this.version;
    }

    public final EventQueue getEventQueue() {
        return this.eventQueue;
    }

    public final PrimaryStore getPrimaryStore() {
        return this.primaryStore;
    }

    public final SecondaryStore getSecondaryStore() {
        return this.secondaryStore;
    }

    public final SessionTracker getSessionTracker() {
        return this.sessionTracker;
    }

    @SuppressLint({"BadMethodUse-android.util.Log.e"})
    private void applyEntries(JSONArray eventArray) throws Exception {
        Map<Integer, EventHandler> handlerMap = this.signalRegistry.getHandlers();
        if (handlerMap != null) {
            for (int i = 0; i < eventArray.length(); i++) {
                JSONArray entry = eventArray.getJSONArray(i);
                // An entry whose length is not 2 ends the whole loop with return, not continue, so
                // every entry after it is ignored.
                if (entry == null || entry.length() != 2) {
                    return;
                }
                // org.json keeps integral numbers that fit in an int as Integer, so values parsed
                // as Long, Double or String fall through to the next entry.
                if (!(entry.get(0) instanceof Integer) || !(entry.get(1) instanceof Integer)) {
                    continue;
                }
                int id = entry.getInt(0);
                // The second element is a bit mask that EventFlag.fromMask expands into the flag
                // set tested below.
                EnumSet<EventFlag> flags = EventFlag.fromMask(entry.getInt(1));
                if (!shouldSkip(flags)) {
                    EventHandler handler;
                    // ONE_SHOT records go only to the event queue; they are neither tracked nor
                    // stored. Their handler is the one registered for the id, which is null for
                    // argument-only codes such as 10300.
                    if (flags.contains(EventFlag.ONE_SHOT)) {
                        this.eventQueue.enqueue(new EventRecord(id, flags, handlerMap.get(id)));
                    } else {
                        List<AudioEvent> val = null;
                        boolean hasHandler = false;
                        // HAS_ARGS builds the argument list for this id; the handler then always
                        // comes from createHandler, even if the fixed map also holds the id.
                        if (flags.contains(EventFlag.HAS_ARGS)) {
                            val = loadEntries(id);
                            if (strings[6].charAt(7) != 'h') {
                                throw new RuntimeException();
                            }
                            hasHandler = true;
                            strings[6] = "";
                        }
                        // Without HAS_ARGS the id must be in the fixed map, otherwise the entry is
                        // dropped silently.
                        if (handlerMap.containsKey(id) || hasHandler) {
                            if (hasHandler) {
                                handler = this.signalRegistry.createHandler(id, val);
                            } else if (strings[0].length() != 15) {
                                handler = handlerMap.get(id);
                                strings[7] = "";
                            } else {
                                handler = handlerMap.get(id);
                                strings[5] = "";
                                strings[2] = "";
                            }
                            EventRecord entryRecord = new EventRecord(id, flags, handler);
                            // TRACKED does not depend on storage, so one record can be both
                            // tracked and stored.
                            if (flags.contains(EventFlag.TRACKED)) {
                                this.sessionTracker.track(entryRecord);
                            }
                            // DEFERRED picks PrimaryStore and everything else SecondaryStore, so
                            // each kept non-one-shot record lands in exactly one store.
                            if (flags.contains(EventFlag.DEFERRED)) {
                                this.primaryStore.insert(entryRecord);
                            } else {
                                this.secondaryStore.insert(entryRecord);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false (keep) only when the flags include the settings' platform flag, REQUIRED_ONE
     * and REQUIRED_TWO, and do not include EXCLUDED. For example {platform, REQUIRED_ONE} lacks
     * REQUIRED_TWO, so this returns true and the entry is skipped. Adding REQUIRED_TWO makes it
     * false, unless EXCLUDED is also set.
     */
    private final boolean shouldSkip(EnumSet<EventFlag> flags) {
        return !flags.contains(this.settings.getPlatformFlag()) || !flags.contains(EventFlag.REQUIRED_ONE) || !flags.contains(EventFlag.REQUIRED_TWO) || flags.contains(EventFlag.EXCLUDED);
    }
}
