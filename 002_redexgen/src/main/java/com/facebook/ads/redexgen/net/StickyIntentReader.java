/*
 * Reads one sticky broadcast Intent when constructed and turns its extras into timestamped
 * AdResponse values. Every create*Event method stamps SystemClock.elapsedRealtime() and attaches
 * getPackageInfo(). That package info is null when the settings report EventFlag.NO_PACKAGE. The
 * read* methods and collectIntExtras read from the stored intent, or return a TypedEvent of
 * EventType.NONE when no sticky broadcast was present. Because the intent is captured only once,
 * later broadcasts are never seen by this instance.
 */
package com.facebook.ads.redexgen.net;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StickyIntentReader {
    public static byte[] keyBytes;
    public static String[] strings;
    public final Context context;
    /**
     * Null when no matching sticky broadcast existed at construction; every read method checks
     * this before touching extras.
     */
    public final Intent stickyIntent;
    public final AdConfig settings;

    public StickyIntentReader(Context context, AdConfig settings) {
        this.context = context;
        this.settings = settings;

        String action = decryptString(0, 37, 51);
        // Registering without a receiver only returns the current sticky intent.
        this.stickyIntent = this.context.registerReceiver(null, new IntentFilter(action));
    }

    static {
        initStrings();
        initBytes();
    }

    // Decodes a slice of the byte table with the given key.
    public static String decryptString(int offset, int length, int key) {
        // Operates on a copy, leaving the shared byte table unchanged between calls.
        byte[] bytes = Arrays.copyOfRange(keyBytes, offset, offset + length);
        int index = 0;
        while (index < bytes.length) {
            // Each byte is XORed with the caller's key and then with 89.
            bytes[index] = (byte) ((bytes[index] ^ key) ^ 89);
            index++;
        }
        return new String(bytes);
    }

    @Nullable
    public final PackageInfo getPackageInfo() {
        if (this.settings.getPlatformFlag() == EventFlag.NO_PACKAGE) {
            return null;
        }
        Context context = this.context;
        if (strings[1].charAt(30) == 's') {
            throw new RuntimeException();
        }
        strings[5] = "";
        strings[3] = "";
        String packageName = context == null ? decryptString(0, 0, 82) : context.getPackageName();
        return new PackageInfo(packageName);
    }

    /**
     * map goes from a result key to the name of an intent extra. Each extra is read with
     * getIntExtra, so a missing one yields defaultValue. For example, map {"a" → "x"} with default
     * -1 and no "x" extra gives {"a" → -1}, wrapped in a MapEvent. Result keys are taken from map
     * unchanged.
     */
    public final AdResponse collectIntExtras(int defaultValue, HashMap<String, String> map) {
        if (this.stickyIntent == null) {
            return createTypedEvent(EventType.NONE);
        } else {
            HashMap<String, Integer> result = new HashMap<String, Integer>();
            Iterator<String> iter = map.keySet().iterator();
            while (true) {
                boolean hasNext = iter.hasNext();
                if (strings[1].charAt(30) == 's') {
                    throw new RuntimeException();
                }
                strings[0] = "";
                if (!hasNext) {
                    break;
                }
                String key = iter.next();
                result.put(key, this.stickyIntent.getIntExtra(map.get(key), defaultValue));
            }
            return createMapEvent(result);
        }
    }

    public static void initBytes() {
        keyBytes = new byte[] {};
    }

    public static void initStrings() {
        strings = new String[] { "", "", "", "", "", "", "", "" };
    }

    public final AdResponse createBooleanEvent(boolean value) {
        // The timestamp is milliseconds since boot including deep sleep, so it keeps rising even
        // if the wall clock is changed.
        return new BooleanEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value);
    }

    public final AdResponse createTypedEvent(EventType type) {
        return new TypedEvent(SystemClock.elapsedRealtime(), getPackageInfo(), new EventTypeWrapper(type));
    }

    public final AdResponse createStringEvent(String value) {
        return new StringEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value);
    }

    public final AdResponse createIntEvent(int value) {
        return new IntEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value);
    }

    public final AdResponse createFloatEvent(float value) {
        return new FloatEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value);
    }

    public final AdResponse createLongEvent(long value) {
        return new LongEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value);
    }

    public final AdResponse createStringListEvent(List<String> value) {
        return new ListEvent(SystemClock.elapsedRealtime(), getPackageInfo(), value, ListType.STRINGS);
    }

    public final AdResponse createListEvent(List<EventItem> items) {
        return new ListEvent(SystemClock.elapsedRealtime(), getPackageInfo(), items, ListType.ITEMS);
    }

    public final AdResponse createMapEvent(HashMap<String, Integer> values) {
        return new MapEvent(SystemClock.elapsedRealtime(), getPackageInfo(), values);
    }

    public final AdResponse readStringExtra(String key) {
        if (this.stickyIntent != null) {
            // getStringExtra returns null for a missing key, so the StringEvent may carry null
            // rather than falling back to NONE.
            return createStringEvent(this.stickyIntent.getStringExtra(key));
        }
        return createTypedEvent(EventType.NONE);
    }

    public final AdResponse readIntExtra(String key, int defaultValue) {
        if (stickyIntent != null) {
            // defaultValue is used both when the extra is missing and when it is stored with a
            // non-int type.
            return createIntEvent(this.stickyIntent.getIntExtra(key, defaultValue));
        }
        return createTypedEvent(EventType.NONE);
    }

    public final AdResponse readBooleanExtra(String key, boolean defaultValue) {
        if (this.stickyIntent != null) {
            // As with ints, a missing or differently typed extra yields defaultValue;
            // EventType.NONE appears only when no intent was captured.
            return createBooleanEvent(this.stickyIntent.getBooleanExtra(key, defaultValue));
        }
        return createTypedEvent(EventType.NONE);
    }
}
