/*
 * Keeps the analytics base URL in a private preferences file and parses the notification config,
 * read as a JSON string through AndroidMeta, into a NotificationConfig with Gson. The URL getter
 * and setter share one file and key, while the config is read and parsed anew on every call.
 */
package com.melravo.unity.notifications.utils

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import com.google.gson.Gson
import com.melravo.unity.notifications.models.NotificationConfig

object NotificationsData {
    private const val TAG = "MelravoNotifications"
    private const val NOTIFICATION_CONFIG = "com.melravo.unity.notifications.NOTIFICATION_CONFIG"
    private const val NOTIFICATIONS_PREFERENCES = "NotificationsPreferences"
    private const val ANALYTICS_URL = "AnalyticsUrl"

    /**
     * One Gson instance is reused for every parse.
     */
    private val gson = Gson()

    /**
     * Get base Analytics URL from Preferences.
     * Null will be returned if not set this value before
     */
    fun getAnalyticsUrl(context: Context): String? =
        context
            .getSharedPreferences(NOTIFICATIONS_PREFERENCES, Context.MODE_PRIVATE)
            .getString(ANALYTICS_URL, null)

    /**
     * Save analytics base URL to Preferences
     */
    fun setAnalyticsUrl(context: Context, url: String) {
        // The edit extension's default uses apply, so the write is asynchronous.
        context.getSharedPreferences(NOTIFICATIONS_PREFERENCES, Context.MODE_PRIVATE).edit {
            putString(ANALYTICS_URL, url)
        }
    }

    fun getNotificationConfig(context: Context): NotificationConfig {
        val configString =
            AndroidMeta.getString(context, NOTIFICATION_CONFIG, null)
        Log.d(TAG, "Get notification config from meta: $configString")
        return try {
            gson.fromJson(configString, NotificationConfig::class.java)
        } catch (e: Exception) {
            // The exception is logged and rethrown, so callers still see the parse failure.
            Log.e(TAG, "Exception threw while parse NotificationConfig", e)
            throw e
        }
    }
}
