/*
 * Holds metrics in a HashMap keyed by string. Under the instance lock it either writes each
 * metric's toString on its own line, in no fixed order, or clears the map.
 */
package com.facebook.ads.redexgen.net;

import java.util.HashMap;
import java.util.Map;

/** The registry of tracked metrics. */
public final class MetricRegistry implements DebugRegistry {
    public final Map<String, Metric> entries;
    public MetricRegistry() {
        entries = new HashMap<>();
    }

    @Override
    public final synchronized String dumpEntries() {
        final StringBuilder buffer = new StringBuilder();

        for (Metric entry : entries.values()) {
            buffer.append(entry.toString());
            buffer.append('\n');
        }

        return buffer.toString();
    }

    @Override
    public final void reset() {
        synchronized (this) {
            entries.clear();
        }
    }
}
