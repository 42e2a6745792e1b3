/*
 * Maps numeric signal codes to EventHandler objects for AdConfigManager. The constructor gets one
 * info component per signal family from ComponentFactory. getHandlers then fills handlersByCode by
 * asking each component for the handler of each fixed code, and returns a read-only view. Codes
 * that need a parameter list (10300, 10920, 10940, 10941 and 10943 to 10945) are not in that map.
 * createHandler builds them on demand from the AudioEvent list that AdConfigManager parses. Each
 * getHandlers call creates fresh handlers, replacing earlier ones under the same keys.
 */
package com.facebook.ads.redexgen.net;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SignalRegistry {
    public static String[] strings;
    public final AdConfigInfo adConfigInfo;
    public final AppStateInfo appStateInfo;
    /**
     * Source of the volume, focus, route and playback handlers (10930 to 10934, without 10933),
     * and of the list-based handler for code 10920 in createHandler.
     */
    public final AudioEventFactory sensorInfo;
    public final BatteryInfo batteryInfo;
    /**
     * Supplies codes 10900 to 10911, 10003 to 10007, 10010 and 37263, the largest group of fixed
     * codes here.
     */
    public final ChainContext networkInfo;
    public final ClockInfo clockInfo;
    /**
     * Kept after construction because createHandler asks it for a dispatcher on every call rather
     * than caching one.
     */
    public final ComponentFactory factory;
    public final DeviceInfo deviceInfo;
    /**
     * The mutable map behind the views; getHandlers returns an unmodifiable view of this same map,
     * so a later getHandlers call also changes what earlier callers see.
     */
    public Map<Integer, EventHandler> handlersByCode;
    public final DisplayInfo displayInfo;
    public final KeyboardInfo keyboardInfo;
    public final LocationInfo locationInfo;
    public final MediaInfo mediaInfo;
    public final MemoryInfo memoryInfo;
    public final OrientationInfo orientationInfo;
    public final PointerInfo pointerInfo;
    public final ScrollInfo scrollInfo;
    public final TimeInfo timeInfo;
    public final TouchInfo touchInfo;
    public final ViewabilityInfo viewabilityInfo;
    public final WebViewInfo webViewInfo;

    {
        this.handlersByCode = new HashMap<>();
    }

    static {
        initStrings();
    }

    /**
     * Puts one handler per fixed code into handlersByCode, each freshly created by the component
     * that owns it. HashMap.put replaces any handler left by an earlier call, so running this
     * again swaps every value without growing the map. Keys are grouped by component rather than
     * sorted, and insertion order has no effect because AdConfigManager looks handlers up only by
     * key. Each code must appear only once, since a second put would silently discard the first
     * handler.
     */
    private final void registerHandlers() {

        // Code 10001 is the only one taken from adConfigInfo.
        this.handlersByCode.put(10001, this.adConfigInfo.createHandler10001());
        // deviceInfo owns the contiguous block 10050 to 10062; each code has its own factory
        // method on that component.
        this.handlersByCode.put(10050, this.deviceInfo.createHandler10050());
        this.handlersByCode.put(10051, this.deviceInfo.createHandler10051());
        this.handlersByCode.put(10052, this.deviceInfo.createHandler10052());
        this.handlersByCode.put(10053, this.deviceInfo.createHandler10053());
        this.handlersByCode.put(10054, this.deviceInfo.createHandler10054());
        this.handlersByCode.put(10055, this.deviceInfo.createHandler10055());
        this.handlersByCode.put(10056, this.deviceInfo.createHandler10056());
        this.handlersByCode.put(10057, this.deviceInfo.createHandler10057());
        this.handlersByCode.put(10058, this.deviceInfo.createHandler10058());
        this.handlersByCode.put(10059, this.deviceInfo.createHandler10059());
        this.handlersByCode.put(10060, this.deviceInfo.createHandler10060());
        this.handlersByCode.put(10061, this.deviceInfo.createHandler10061());
        this.handlersByCode.put(10062, this.deviceInfo.createHandler10062());
        // 10933 is not registered, so a configuration entry with that code and no HAS_ARGS flag is
        // dropped by applyEntries.
        this.handlersByCode.put(10930, this.sensorInfo.createVolumeHandler());
        this.handlersByCode.put(10931, this.sensorInfo.createFocusHandler());
        this.handlersByCode.put(10932, this.sensorInfo.createRouteHandler());
        this.handlersByCode.put(10934, this.sensorInfo.createPlaybackHandler());
        // webViewInfo covers 10100 and 10102 to 10105; 10101 has no handler.
        this.handlersByCode.put(10100, this.webViewInfo.createHandler10100());
        this.handlersByCode.put(10102, this.webViewInfo.createHandler10102());
        this.handlersByCode.put(10103, this.webViewInfo.createHandler10103());
        this.handlersByCode.put(10104, this.webViewInfo.createHandler10104());
        this.handlersByCode.put(10105, this.webViewInfo.createHandler10105());
        // displayInfo owns two separate blocks, 10200 to 10214 here and 10500 to 10503 further
        // down.
        this.handlersByCode.put(10200, this.displayInfo.createHandler10200());
        this.handlersByCode.put(10201, this.displayInfo.createHandler10201());
        this.handlersByCode.put(10202, this.displayInfo.createHandler10202());
        this.handlersByCode.put(10203, this.displayInfo.createHandler10203());
        this.handlersByCode.put(10204, this.displayInfo.createHandler10204());
        this.handlersByCode.put(10205, this.displayInfo.createHandler10205());
        this.handlersByCode.put(10206, this.displayInfo.createHandler10206());
        this.handlersByCode.put(10207, this.displayInfo.createHandler10207());
        this.handlersByCode.put(10208, this.displayInfo.createHandler10208());
        this.handlersByCode.put(10209, this.displayInfo.createHandler10209());
        this.handlersByCode.put(10210, this.displayInfo.createHandler10210());
        this.handlersByCode.put(10211, this.displayInfo.createHandler10211());
        this.handlersByCode.put(10212, this.displayInfo.createHandler10212());
        this.handlersByCode.put(10213, this.displayInfo.createHandler10213());
        this.handlersByCode.put(10214, this.displayInfo.createHandler10214());
        // Second displayInfo block; it shares the component with 10200 to 10214 but sits in a
        // separate code range.
        this.handlersByCode.put(10500, this.displayInfo.createHandler10500());
        this.handlersByCode.put(10501, this.displayInfo.createHandler10501());
        this.handlersByCode.put(10502, this.displayInfo.createHandler10502());
        this.handlersByCode.put(10503, this.displayInfo.createHandler10503());
        // mediaInfo owns 10250, 10600 to 10618 and 10650 to 10654.
        this.handlersByCode.put(10250, this.mediaInfo.createHandler10250());
        this.handlersByCode.put(10600, this.mediaInfo.createHandler10600());
        this.handlersByCode.put(10601, this.mediaInfo.createHandler10601());
        this.handlersByCode.put(10602, this.mediaInfo.createHandler10602());
        this.handlersByCode.put(10603, this.mediaInfo.createHandler10603());
        this.handlersByCode.put(10604, this.mediaInfo.createHandler10604());
        this.handlersByCode.put(10605, this.mediaInfo.createHandler10605());
        this.handlersByCode.put(10606, this.mediaInfo.createHandler10606());
        this.handlersByCode.put(10607, this.mediaInfo.createHandler10607());
        this.handlersByCode.put(10608, this.mediaInfo.createHandler10608());
        this.handlersByCode.put(10609, this.mediaInfo.createHandler10609());
        this.handlersByCode.put(10610, this.mediaInfo.createHandler10610());
        this.handlersByCode.put(10611, this.mediaInfo.createHandler10611());
        this.handlersByCode.put(10612, this.mediaInfo.createHandler10612());
        this.handlersByCode.put(10613, this.mediaInfo.createHandler10613());
        this.handlersByCode.put(10614, this.mediaInfo.createHandler10614());
        this.handlersByCode.put(10615, this.mediaInfo.createHandler10615());
        this.handlersByCode.put(10616, this.mediaInfo.createHandler10616());
        this.handlersByCode.put(10617, this.mediaInfo.createHandler10617());
        this.handlersByCode.put(10618, this.mediaInfo.createHandler10618());
        // 10654 is put before 10650 to 10653; in a HashMap this has no effect, and the group still
        // covers 10650 to 10654.
        this.handlersByCode.put(10654, this.mediaInfo.createHandler10654());
        this.handlersByCode.put(10650, this.mediaInfo.createHandler10650());
        this.handlersByCode.put(10651, this.mediaInfo.createHandler10651());
        this.handlersByCode.put(10652, this.mediaInfo.createHandler10652());
        this.handlersByCode.put(10653, this.mediaInfo.createHandler10653());
        // locationInfo covers 10700 to 10703.
        this.handlersByCode.put(10700, this.locationInfo.createHandler10700());
        this.handlersByCode.put(10701, this.locationInfo.createHandler10701());
        this.handlersByCode.put(10702, this.locationInfo.createHandler10702());
        this.handlersByCode.put(10703, this.locationInfo.createHandler10703());
        // viewabilityInfo covers the contiguous block 10880 to 10890.
        this.handlersByCode.put(10880, this.viewabilityInfo.createHandler10880());
        this.handlersByCode.put(10881, this.viewabilityInfo.createHandler10881());
        this.handlersByCode.put(10882, this.viewabilityInfo.createHandler10882());
        this.handlersByCode.put(10883, this.viewabilityInfo.createHandler10883());
        this.handlersByCode.put(10884, this.viewabilityInfo.createHandler10884());
        this.handlersByCode.put(10885, this.viewabilityInfo.createHandler10885());
        this.handlersByCode.put(10886, this.viewabilityInfo.createHandler10886());
        this.handlersByCode.put(10887, this.viewabilityInfo.createHandler10887());
        this.handlersByCode.put(10888, this.viewabilityInfo.createHandler10888());
        this.handlersByCode.put(10889, this.viewabilityInfo.createHandler10889());
        this.handlersByCode.put(10890, this.viewabilityInfo.createHandler10890());
        // First networkInfo block, 10900 to 10911.
        this.handlersByCode.put(10900, this.networkInfo.createHandler10900());
        this.handlersByCode.put(10901, this.networkInfo.createHandler10901());
        this.handlersByCode.put(10902, this.networkInfo.createHandler10902());
        this.handlersByCode.put(10903, this.networkInfo.createHandler10903());
        this.handlersByCode.put(10904, this.networkInfo.createHandler10904());
        this.handlersByCode.put(10905, this.networkInfo.createHandler10905());
        this.handlersByCode.put(10906, this.networkInfo.createHandler10906());
        this.handlersByCode.put(10907, this.networkInfo.createHandler10907());
        this.handlersByCode.put(10908, this.networkInfo.createHandler10908());
        this.handlersByCode.put(10909, this.networkInfo.createHandler10909());
        this.handlersByCode.put(10910, this.networkInfo.createHandler10910());
        this.handlersByCode.put(10911, this.networkInfo.createHandler10911());
        // networkInfo also serves the low codes 10003 to 10007 and 10010, which sit next to
        // adConfigInfo's 10001.
        this.handlersByCode.put(10003, this.networkInfo.createHandler10003());
        this.handlersByCode.put(10004, this.networkInfo.createHandler10004());
        this.handlersByCode.put(10005, this.networkInfo.createHandler10005());
        this.handlersByCode.put(10006, this.networkInfo.createHandler10006());
        this.handlersByCode.put(10007, this.networkInfo.createHandler10007());
        this.handlersByCode.put(10010, this.networkInfo.createHandler10010());
        // appStateInfo supplies only 10950.
        this.handlersByCode.put(10950, this.appStateInfo.createHandler10950());
        // batteryInfo covers 10970 to 10972.
        this.handlersByCode.put(10970, this.batteryInfo.createHandler10970());
        this.handlersByCode.put(10971, this.batteryInfo.createHandler10971());
        this.handlersByCode.put(10972, this.batteryInfo.createHandler10972());
        // clockInfo covers 10980 to 10983.
        this.handlersByCode.put(10980, this.clockInfo.createHandler10980());
        this.handlersByCode.put(10981, this.clockInfo.createHandler10981());
        this.handlersByCode.put(10982, this.clockInfo.createHandler10982());
        this.handlersByCode.put(10983, this.clockInfo.createHandler10983());
        // keyboardInfo covers 10990 to 10992.
        this.handlersByCode.put(10990, this.keyboardInfo.createHandler10990());
        this.handlersByCode.put(10991, this.keyboardInfo.createHandler10991());
        this.handlersByCode.put(10992, this.keyboardInfo.createHandler10992());
        // orientationInfo covers 11010 and 11011.
        this.handlersByCode.put(11010, this.orientationInfo.createHandler11010());
        this.handlersByCode.put(11011, this.orientationInfo.createHandler11011());
        // pointerInfo covers 11020 to 11022.
        this.handlersByCode.put(11020, this.pointerInfo.createHandler11020());
        this.handlersByCode.put(11021, this.pointerInfo.createHandler11021());
        this.handlersByCode.put(11022, this.pointerInfo.createHandler11022());
        // touchInfo covers 11030 to 11033.
        this.handlersByCode.put(11030, this.touchInfo.createHandler11030());
        this.handlersByCode.put(11031, this.touchInfo.createHandler11031());
        this.handlersByCode.put(11032, this.touchInfo.createHandler11032());
        this.handlersByCode.put(11033, this.touchInfo.createHandler11033());
        // scrollInfo covers 11040 and 11041.
        this.handlersByCode.put(11040, this.scrollInfo.createHandler11040());
        this.handlersByCode.put(11041, this.scrollInfo.createHandler11041());
        // timeInfo covers 11050 to 11062, the last two being put out of order.
        this.handlersByCode.put(11050, this.timeInfo.createHandler11050());
        this.handlersByCode.put(11051, this.timeInfo.createHandler11051());
        this.handlersByCode.put(11052, this.timeInfo.createHandler11052());
        this.handlersByCode.put(11053, this.timeInfo.createHandler11053());
        this.handlersByCode.put(11054, this.timeInfo.createHandler11054());
        this.handlersByCode.put(11055, this.timeInfo.createHandler11055());
        this.handlersByCode.put(11056, this.timeInfo.createHandler11056());
        this.handlersByCode.put(11057, this.timeInfo.createHandler11057());
        this.handlersByCode.put(11058, this.timeInfo.createHandler11058());
        this.handlersByCode.put(11059, this.timeInfo.createHandler11059());
        this.handlersByCode.put(11060, this.timeInfo.createHandler11060());
        // 11062 is put before 11061, which is harmless for key lookup.
        this.handlersByCode.put(11062, this.timeInfo.createHandler11062());
        this.handlersByCode.put(11061, this.timeInfo.createHandler11061());
        // memoryInfo supplies only 11000.
        this.handlersByCode.put(11000, this.memoryInfo.createHandler11000());
        // 37263 lies far outside the 10001 to 11062 range used above, yet applyEntries finds it
        // the same way, by plain key lookup.
        this.handlersByCode.put(37263, this.networkInfo.createHandler37263());
    }

    /**
     * Rebuilds every handler before returning, so callers get handlers created at call time.
     * AdConfigManager.applyEntries calls this once per run.
     */
    public final Map<Integer, EventHandler> getHandlers() {
        registerHandlers();
        return Collections.unmodifiableMap(this.handlersByCode);
    }

    /**
     * Resolves every component once from the factory. registerHandlers later reads these fields,
     * so each must be non-null by the time getHandlers runs or that call throws.
     */
    public SignalRegistry(ComponentFactory componentFactory) {
        this.factory = componentFactory;
        this.deviceInfo = this.factory.getDeviceInfo();
        this.sensorInfo = this.factory.getSensorInfo();
        this.webViewInfo = this.factory.getWebViewInfo();
        this.displayInfo = this.factory.getDisplayInfo();
        this.mediaInfo = this.factory.getMediaInfo();
        this.viewabilityInfo = this.factory.getViewabilityInfo();
        this.locationInfo = this.factory.getLocationInfo();
        this.networkInfo = this.factory.getNetworkInfo();
        this.appStateInfo = this.factory.getAppStateInfo();
        this.batteryInfo = this.factory.getBatteryInfo();
        this.clockInfo = this.factory.getClockInfo();
        this.keyboardInfo = this.factory.getKeyboardInfo();
        this.orientationInfo = this.factory.getOrientationInfo();
        this.pointerInfo = this.factory.getPointerInfo();
        this.touchInfo = this.factory.getTouchInfo();
        this.scrollInfo = this.factory.getScrollInfo();
        this.timeInfo = this.factory.getTimeInfo();
        this.adConfigInfo = this.factory.getAdConfigInfo();
        this.memoryInfo = this.factory.getMemoryInfo();
        this.handlersByCode = new HashMap<>();
    }

    @Nullable
    public final EventHandler createHandler(int code, List<AudioEvent> list) {
        switch (code) {
            case 10300:
                return this.factory.getAudioDispatcher().createHandler(list);
            case 10920:
                return this.sensorInfo.createHandlerList(list);
            case 10940:
                return this.factory.getLifecycleDispatcher().createHandler(list);
            default:
                if (strings[2].length() != 24) {
                    throw new RuntimeException();
                }
                strings[0] = "";
                switch (code) {
                    case 10941:
                        return this.factory.getViewDispatcher().createHandler(list);
                    case 10943:
                        // 10943, 10944 and 10945 all use getEventDispatcher and differ only in
                        // ExecutionMode: SYNC, ASYNC and DEFERRED respectively.
                        return this.factory.getEventDispatcher().createHandler(list, ExecutionMode.SYNC);
                    case 10944:
                        return this.factory.getEventDispatcher().createHandler(list, ExecutionMode.ASYNC);
                    case 10945:
                        EventDispatcher eventDispatcher = this.factory.getEventDispatcher();
                        if (strings[3].length() == strings[6].length()) {
                            throw new RuntimeException();
                        }
                        strings[2] = "";
                        return eventDispatcher.createHandler(list, ExecutionMode.DEFERRED);
                    default:
                        return null;
                }
        }
    }

    public static void initStrings() {
        strings = new String[]{
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""
        };
    }
}
