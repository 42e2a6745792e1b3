/*
 * Keeps SDK settings in two files in the app's files directory and shares them through static
 * state. initialize stores the SdkContext and schedules a LoadSettingsTask on the background
 * executor; loadFromFiles reads the entries file into SettingsStore.loadEntries and the config
 * file into loadConfig, while writeFiles writes the store's token string and config JSON back.
 * Entry bookkeeping, the pending payload and config application run only while enabled is set by
 * enableWithConfig. File reads, writes and deletes lock on the class object, and appContext must
 * be set by initialize before any of them run.
 */
package com.facebook.ads.redexgen.net;

import androidx.annotation.Nullable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigFileManager {

    /**
     * Set elsewhere; getToken tolerates null, but the load, write, update and lookup methods
     * dereference it directly.
     */
    public static SettingsStore settings;
    public static SdkContext appContext;
    @Nullable
    public static String pendingPayload;
    public static boolean enabled;
    public static byte[] encodedBytes;
    public static final String TAG;
    /**
     * Both latches count down once; they are created here only.
     */
    public static CountDownLatch settingsLoaded;
    public static CountDownLatch configReady;

    static {
        initBytes();
        TAG = ConfigFileManager.class.getSimpleName();
        settingsLoaded = new CountDownLatch(1);
        configReady = new CountDownLatch(1);
    }

    public static String getToken() {
        // SettingsStore.getToken returns the JSON array text built by updateTokenRef, and that
        // text is what writeFiles stores in the entries file.
        return settings != null ? settings.getToken() : decode(5, 2, 34);
    }

    // Decodes a string stored in the encoded byte table.
    public static String decode(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encodedBytes, offset, offset + length);
        for (int i = 0; i < bytes.length; i++) {
            // Same scheme as the other helpers but with a different constant: each byte is XORed
            // with key and 0x18.
            bytes[i] = (byte) (bytes[i] ^ key ^ 0x18);
        }
        return new String(bytes);
    }

    public static String readFile(String filePath) {
        String errorCategory = decode(38, 17, 45);
        File dir = appContext.getFilesDir();
        File file = new File(dir, filePath);
        // A zero-length decode gives the default that is returned when the file is missing, empty
        // or unreadable.
        String content = decode(0, 0, 18);
        if (file.exists() && file.length() > 0L) {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The whole file is read at once into an array sized by casting its length to int.
                byte[] data = new byte[(int) file.length()];
                new DataInputStream(fis).readFully(data);
                content = new String(data, decode(0, 5, 12));
            } catch (FileNotFoundException e) {
                appContext.getErrorReporter().report(errorCategory, ErrorCodes.FILE_NOT_FOUND, new RequestBody(e));
            } catch (IOException e) {
                appContext.getErrorReporter().report(errorCategory, ErrorCodes.FILE_IO_FAILED, new RequestBody(e));
            }
        }
        return content;
    }

    public static void flushPending() {
        // Nothing is scheduled unless caching is enabled and a payload was stored by
        // setPendingPayload.
        if (isEnabled() && pendingPayload != null) {
            SdkExecutors.BACKGROUND.execute(new FlushPayloadTask(pendingPayload));
        }
    }

    public static void initBytes() {
        encodedBytes = new byte[]{};
    }

    public static void reloadFromFiles() {
        loadFromFiles();
    }

    public static void persistSettings() {
        writeFiles();
    }

    public static void clearFiles() {
        synchronized (ConfigFileManager.class) {
            deleteFile(decode(7, 18, 51));
            deleteFile(decode(25, 13, 60));
        }
    }

    public static void loadFromFiles() {
        synchronized (ConfigFileManager.class) {
            try {
                settings.loadEntries(readFile(decode(25, 13, 60)));
                settings.loadConfig(readFile(decode(7, 18, 51)));
            } catch (JSONException e) {
                // A parse failure in either file deletes both so the next load starts from
                // nothing; entries already loaded before the failure stay in the store.
                clearFiles();
                appContext.getErrorReporter().report(decode(38, 17, 45), ErrorCodes.SETTINGS_PARSE_FAILED, new RequestBody(e));
            }
        }
    }

    /**
     * The class-level lock here is the same monitor writeFile takes, so the nested lock re-enters
     * and both files are written without interleaving with loads or clears.
     */
    public static synchronized void writeFiles() {
        writeFile(decode(25, 13, 60), getToken().getBytes());
        writeFile(decode(7, 18, 51), settings.getConfigJson().toString().getBytes());
    }

    public static void setEntryState(ConfigEntry config, String configToken, boolean appLogged) {
        updateEntry(config, configToken, appLogged);
    }

    public static void updateEntry(ConfigEntry config, String configToken, boolean appLogged) {
        synchronized (ConfigFileManager.class) {
            config.setLogged(appLogged);
            // An entry stays listed while it is active or pending; once it is neither, its token
            // is dropped from the store's entry set.
            if (!config.isActive() && !config.isPending()) {
                settings.removeEntry(configToken);
            } else {
                settings.addEntry(configToken);
            }
        }
    }

    public static void initialize(SdkContext context) {
        synchronized (ConfigFileManager.class) {
            appContext = context;
            // Clearing the payload means a payload set before this call is not flushed.
            pendingPayload = null;
            SdkExecutors.BACKGROUND.execute(new LoadSettingsTask());
        }
    }

    public static void setPendingPayload(String token) {
        // Calls made before enableWithConfig enables caching are dropped, not queued.
        if (!isEnabled()) {
            return;
        }
        pendingPayload = token;
        SdkExecutors.BACKGROUND.execute(new StorePayloadTask(token));
    }

    public static void deleteFile(String filePath) {
        File dir = appContext.getFilesDir();
        File file = new File(dir, filePath);
        if (file.exists()) {
            // The result of delete is ignored, so a file that cannot be removed is left silently.
            file.delete();
        }
    }

    public static void writeFile(String filePath, byte[] data) {
        synchronized (ConfigFileManager.class) {
            File dir = appContext.getFilesDir();
            File file = new File(dir, filePath);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(data);
            } catch (FileNotFoundException e) {
                appContext.getErrorReporter().report(decode(38, 17, 45), ErrorCodes.FILE_NOT_FOUND, new RequestBody(e));
            } catch (IOException e) {
                appContext.getErrorReporter().report(decode(38, 17, 45), ErrorCodes.FILE_IO_FAILED, new RequestBody(e));
            }
        }
    }

    public static void enableWithConfig(JSONObject config) {
        // enabled is recomputed from the flag on every call, so a later call can switch caching
        // off again.
        enabled = SdkFlags.isSettingsCacheEnabled(appContext);
        if (!enabled) {
            return;
        }
        SdkExecutors.BACKGROUND.execute(new ApplyConfigTask(config));
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean hasConfig(String configId) {
        boolean exists = false;
        try {
            // JSONObject.get throws for a missing key, so an unknown id is reported as a parse
            // error and yields false; a key holding raw JSON text rather than a parsed ConfigEntry
            // also yields false.
            exists = settings.getConfigJson().get(configId) instanceof ConfigEntry;
        } catch (JSONException e) {
            appContext.getErrorReporter().report(decode(38, 17, 45), ErrorCodes.SETTINGS_PARSE_FAILED, new RequestBody(e));
        }
        return exists;
    }

    public static boolean hasConfigEntry(String configId) {
        return hasConfig(configId);
    }
}
