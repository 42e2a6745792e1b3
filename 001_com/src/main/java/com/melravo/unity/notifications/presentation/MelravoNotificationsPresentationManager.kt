/*
 * Decides whether an incoming push payload should become a visible notification and hands it to a
 * presenter that builds and posts it. onReceiveNotification moves the work onto a background
 * coroutine, loads the NotificationConfig, applies needShowNotification and then calls
 * createNotification. The foreground flag that needShowNotification reads is written separately
 * through handleAppStateChanged. Each shown notification gets a fresh presenter and network
 * service, either a custom class named in manifest meta-data or the default
 * PushNotificationPresenter. createNotificationChannel is independent of this path and registers
 * the channel that the presenter posts to.
 */
package com.melravo.unity.notifications.presentation

import android.content.Context
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationManagerCompat
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.networking.VolleyNetworkService
import com.melravo.unity.notifications.presentation.base.PushNotificationPresenter
import com.melravo.unity.notifications.utils.AndroidMeta
import com.melravo.unity.notifications.utils.NotificationsData
import com.melravo.unity.notifications.utils.ObjectCreator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MelravoNotificationsPresentationManager {

    /**
     * The SupervisorJob keeps one failed launch from cancelling the scope, so later payloads are
     * still processed.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Written by handleAppStateChanged and read by needShowNotification on IO threads; it starts
     * false, so until the first callback the app counts as in the background.
     */
    private var isForeground = false

    internal fun handleAppStateChanged(isForeground: Boolean) {
        this.isForeground = isForeground
    }

    internal fun onReceiveNotification(context: Context, notification: Map<String, String>) {
        // The call returns at once and reports nothing back; whether a notification appears is
        // decided inside the coroutine.
        scope.launch {
            val notificationConfig = NotificationsData.getNotificationConfig(context)
            if (needShowNotification(notification, notificationConfig)) {
                createNotification(
                    notification,
                    context,
                    notificationConfig
                )
            }
        }
    }

    internal fun createNotificationChannel(
        context: Context,
        notificationConfig: NotificationConfig,
    ) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // If a channel with this id already exists, the method returns early, so later changes to
        // name, description or importance in the config are not applied to it.
        if (notificationManagerCompat.getNotificationChannelCompat(notificationConfig.channelId) != null) {
            return
        }

        // Importance is fixed at high and is not read from the config.
        val importance =
            NotificationManagerCompat.IMPORTANCE_HIGH
        val builder = NotificationChannelCompat.Builder(notificationConfig.channelId, importance)
        builder.setName(notificationConfig.channelName)
        builder.setDescription(notificationConfig.channelDescription)
        val channel = builder.build()
        notificationManagerCompat.createNotificationChannel(channel)
    }

    /**
     * Checks run in order and the first match wins. For example, with the app in the foreground
     * and showNotificationsInForeground false, the result is false even when push_source is
     * present. Payloads without a push_source key are treated as third-party and are dropped only
     * when showNotificationsForThirdPartyProviders is false.
     */
    internal fun needShowNotification(
        notification: Map<String, String>,
        notificationConfig: NotificationConfig
    ): Boolean = when {
        isForeground && !notificationConfig.showNotificationsInForeground -> false
        notification["push_source"] == null && !notificationConfig.showNotificationsForThirdPartyProviders -> false
        else -> {
            true
        }
    }

    internal suspend fun createNotification(
        data: Map<String, String>,
        context: Context,
        notificationConfig: NotificationConfig,
    ) {
        // A new presenter and network service are built for every notification; nothing is cached
        // between calls.
        getPushNotificationPresenter(context, notificationConfig).showNotification(
            context,
            data
        )
    }

    fun getPushNotificationPresenter(
        context: Context,
        notificationConfig: NotificationConfig
    ): IPushNotificationPresenter {
        val networkService: INetworkService = VolleyNetworkService(
            context,
            notificationConfig
        )

        val customPushNotificationPresenter = getCustomPushNotificationPresenter(
            context,
            notificationConfig, networkService
        )

        // If no custom presenter is produced, the default presenter receives the same network
        // service instance.
        return customPushNotificationPresenter ?: PushNotificationPresenter(
            notificationConfig,
            networkService
        )
    }

    private fun getCustomPushNotificationPresenter(
        context: Context,
        notificationConfig: NotificationConfig, networkService: INetworkService
    ): IPushNotificationPresenter? {
        // A null result means no class name is configured, and the caller falls back to the
        // default presenter.
        val pushNotificationPresenterClassName = AndroidMeta.getString(
            context,
            "com.melravo.unity.notifications.NOTIFICATION_PRESENTER"
        )
        pushNotificationPresenterClassName ?: return null
        // The parameter types and the arguments are given in matching order, a NotificationConfig
        // then an INetworkService, so the named class is looked up through a constructor with that
        // parameter list.
        return ObjectCreator.createByClassName<IPushNotificationPresenter>(
            pushNotificationPresenterClassName,
            arrayOf(
                NotificationConfig::class.java,
                INetworkService::class.java
            ),
            arrayOf<Any>(
                notificationConfig,
                networkService
            )
        )
    }
}
