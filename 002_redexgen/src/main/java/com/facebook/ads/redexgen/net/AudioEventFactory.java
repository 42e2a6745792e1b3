/*
 * Builds audio-related event handlers on top of BatteryStatusProvider, passing this factory to
 * each handler so it can reach the shared AudioManager and the response builder through the static
 * accessors getAudioManager and buildResponse. The AudioManager is fetched once in the
 * constructor, using a service name that decryptString2 decodes from the static byte table. The
 * static initializer must therefore fill encryptedBytes and decodedStrings before any instance is
 * built. Responses are stamped with SystemClock.elapsedRealtime() and carry the inherited package
 * info.
 */
package com.facebook.ads.redexgen.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class AudioEventFactory extends BatteryStatusProvider {
    public final AudioManager audioManager;

    static {
        // Runs initStrings2 before initBytes2; decryptString2 reads both arrays and the
        // constructor calls it, so both must be set before the first instance exists.
        initStrings2();
        initBytes2();
    }

    public AudioEventFactory(Context context, AdConfig adConfig) {
        super(context, adConfig);

        // Fetched once here and shared by every handler this instance creates, which reach it
        // through getAudioManager.
        audioManager =
                (AudioManager) context.getSystemService(
                        decryptString2(
                                0,
                                5,
                                43));
    }

    public final EventHandler createPlaybackHandler() {
        return new PlaybackHandler(this);
    }

    public final EventHandler createVolumeHandler() {
        return new VolumeHandler(this);
    }

    public final EventHandler createFocusHandler() {
        return new FocusHandler(this);
    }

    public final EventHandler createRouteHandler() {
        return new RouteHandler(this);
    }

    public final EventHandler createHandlerList(List<AudioEvent> eventList) {
        return new ListHandler(this, eventList);
    }

    @SuppressLint("Nullable Dereference")
    private AdResponse buildState(HashMap<Integer, AudioState> dataMap) {
        return new DefaultAdResponse<>(
                SystemClock.elapsedRealtime(),
                getPackageInfo(),
                dataMap,
                ListType.STANDARD);
    }

    /**
     * Copies bytes [offset, offset + length) from encryptedBytes, replaces each with byte ^ key ^
     * 108 and returns them as a String in the platform charset. Before each byte it compares
     * character 15 of decodedStrings[4] and decodedStrings[3], and it throws RuntimeException when
     * they match.
     */
    public static String decryptString2(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encryptedBytes, offset, offset + length);
        int index = 0;
        while (true) {
            int size = bytes.length;
            if (decodedStrings[4].charAt(15)
                    != decodedStrings[3].charAt(15)) {
                decodedStrings[6] = "";
                if (index >= size) {
                    return new String(bytes);
                }
                byte decoded = (byte) ((bytes[index] ^ key) ^ 108);
                if (decodedStrings[4].charAt(15)
                        == decodedStrings[3].charAt(15)) {
                    throw new RuntimeException();
                }
                decodedStrings[0] = "";
                bytes[index] = decoded;
                index++;
            } else {
                throw new RuntimeException();
            }
        }
    }

    public static void initStrings2() {
        String[] strArr = new String[8];
        decodedStrings = strArr;
        strArr[0] = "";
        decodedStrings[1] = "";
        decodedStrings[2] = "";
        decodedStrings[3] = "";
        decodedStrings[4] = "";
        decodedStrings[5] = "";
        decodedStrings[6] = "";
        decodedStrings[7] = "";
    }

    public static void initBytes2() {
        encryptedBytes = new byte[]{};
    }

    /**
     * Static bridge that takes the factory explicitly and returns its AudioManager to handlers.
     */
    public static AudioManager getAudioManager(
            AudioEventFactory audioEventFactory) {
        return audioEventFactory.audioManager;
    }

    /**
     * Static bridge to the private buildState; the raw HashMap is passed through unchecked to the
     * typed parameter.
     */
    public static AdResponse buildResponse(AudioEventFactory audioEventFactory,
                                           HashMap hashMap) {
        return audioEventFactory.buildState(hashMap);
    }

    public static byte[] encryptedBytes;
    public static String[] decodedStrings;
}
