/*
 * Sets up notifications when the host activity is created and reports whether that activity is in
 * the foreground. At creation it reads the notification config, creates the channel, and may ask
 * for the permission. Resume reports true and pause reports false to the presentation manager,
 * which AppStartTest shows withholds pushes in the foreground unless the config allows them.
 */
package com.melravo.unity.notifications

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import com.melravo.unity.notifications.utils.NotificationsData
import com.melravo.unity.plugincomposition.IActivityObserver

/**
 * Joins the notification plugin to the app's activity: the channel and, where config asks for it,
 * the notification permission at start; the foreground state while the activity is resumed.
 */
class NotificationsActivityObserver : IActivityObserver {

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        val config = NotificationsData.getNotificationConfig(activity)
        MelravoNotificationsPresentationManager.createNotificationChannel(activity, config)
        // All three must hold. Below Android 13 (TIRAMISU) POST_NOTIFICATIONS does not exist, and
        // an already granted permission needs no prompt.
        if (config.requestPermissionOnAppStartup &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            activity.requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), PERMISSION_REQUEST_CODE)
        }
    }

    override fun onResume(activity: Activity) =
        MelravoNotificationsPresentationManager.handleAppStateChanged(true)

    override fun onPause(activity: Activity) =
        MelravoNotificationsPresentationManager.handleAppStateChanged(false)

    private companion object {
        // Identifies this request among the permission results delivered to the activity.
        const val PERMISSION_REQUEST_CODE = 7301
    }
}
