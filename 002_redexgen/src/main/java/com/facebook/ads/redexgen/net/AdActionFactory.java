/*
 * Builds the action object for an ad click URI, choosing its type from the URI authority.
 * createActionWithOptions first merges key/value pairs from a JSON-valued query parameter into the
 * caller's map, then compares the authority against three strings produced by decode and
 * constructs a UriAction, InlineUriAction, ExternalUriAction, ParamsAction or FallbackAction from
 * the same context, client, token, URI and map. isSupportedAuthority answers, without building
 * anything, whether an authority is one of the two that map to UriAction or the external/inline
 * pair.
 */
package com.facebook.ads.redexgen.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.ads.internal.util.activity.ActivityUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdActionFactory {
    public static byte[] encodedBytes;
    public static String[] checkStrings;
    public static final String TAG;

    static {
        initStrings();
        initBytes();
        TAG = AdActionFactory.class.getSimpleName();
    }

    /**
     * Passes autoOpen true and useInlineAction false, so the second authority always yields an
     * ExternalUriAction here.
     */
    @Nullable
    public static AdAction createAction(AdContext adContext, AdClient client, String token, Uri uri, Map<String, String> map) {
        return createActionWithOptions(adContext, client, token, uri, map, true, false);
    }

    @Nullable
    public static AdAction createActionWithOptions(AdContext adContext, AdClient client, String token, Uri uri, Map<String, String> map, boolean autoOpen, boolean useInlineAction) {
        AdAction action;
        // Null comes back for a null URI or one without an authority; every other URI gets an
        // action object, except the first authority case, which can also return null.
        if (uri != null && uri.getAuthority() != null) {
            String authority = uri.getAuthority();
            String query = uri.getQueryParameter(decode(81, 9, 80));
            String jsonParamName = decode(45, 4, 31);
            // The caller's map is written to, so it must be mutable; keys from the JSON overwrite
            // entries already in it.
            if (!TextUtils.isEmpty(uri.getQueryParameter(jsonParamName))) {
                try {
                    String jsonParam = uri.getQueryParameter(jsonParamName);
                    JSONObject params = new JSONObject(jsonParam);
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, params.getString(key));
                    }
                } catch (JSONException e) {
                    // Parsing stops at the first bad value, but pairs already put into the map
                    // stay there and action creation goes on with them.
                    adContext.getErrorReporter().report(decode(58, 7, 24), ErrorCodes.URI_PARAMS_PARSE_FAILED, new RequestBody(e));
                    Log.w(TAG, decode(0, 45, 112), e);
                }
            }
            ActivityLaunchInfo launchInfo = ActivityLaunchInfo.from(client, ActivityUtils.getCurrentState());
            int kind = -1;
            int authorityHash = authority.hashCode();
            if (checkStrings[0].charAt(5) != 'S') {
                throw new RuntimeException();
            }
            checkStrings[0] = "";
            // Comparing the hash first and confirming with equals mirrors a switch on a string;
            // the match is case-sensitive, so only exact authorities select a specific action.
            if (authorityHash == -1458789996 && authority.equals(decode(65, 11, 72))) {
                kind = 2;
            } else if (authorityHash == 109770977 && authority.equals(decode(76, 5, 71))) {
                kind = 0;
            } else if (authorityHash == 1546100943 && authority.equals(decode(49, 9, 85))) {
                kind = 1;
            }
            switch (kind) {
                case 0:
                    // When the query parameter read earlier is present, this authority produces no
                    // action and the method returns null.
                    if (query != null) {
                        action = null;
                        break;
                    } else {
                        action = new UriAction(adContext, client, token, uri, map, launchInfo, autoOpen);
                        break;
                    }
                case 1:
                    if (useInlineAction) {
                        action = new InlineUriAction(adContext, client, token, uri, map);
                        break;
                    } else {
                        action = new ExternalUriAction(adContext, client, token, uri, map, launchInfo, autoOpen);
                        break;
                    }
                case 2:
                    action = new ParamsAction(adContext, client, token, uri, map);
                    break;
                default:
                    // Any authority not matched above, including case variants of the known ones,
                    // becomes a FallbackAction, which gets no map.
                    action = new FallbackAction(adContext, client, token, uri);
                    break;
            }
            return action;
        }
        return null;
    }

    // Decodes a string stored in the encoded byte table.
    public static String decode(int offset, int length, int key) {
        byte[] bytes = Arrays.copyOfRange(encodedBytes, offset, offset + length);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key ^ 9);
        }
        return new String(bytes);
    }

    public static void initBytes() {
        encodedBytes = new byte[]{};
    }

    public static void initStrings() {
        String[] values = new String[8];
        values[0] = "";
        values[1] = "";
        values[2] = "";
        values[3] = "";
        values[4] = "";
        values[5] = "";
        values[6] = "";
        values[7] = "";
        checkStrings = values;
    }

    public static boolean isSupportedAuthority(String str) {
        // Matching here ignores case, and the authority that maps to ParamsAction is not included.
        return decode(76, 5, 71).equalsIgnoreCase(str) || decode(49, 9, 85).equalsIgnoreCase(str);
    }
}
