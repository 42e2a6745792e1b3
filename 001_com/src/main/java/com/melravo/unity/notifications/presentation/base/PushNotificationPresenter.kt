/*
 * Turns a push payload map into a posted Android notification. showNotification takes a new id and
 * asks the overridable createNotificationBuilder for a builder. That method delegates to
 * populateNotificationBuilder, which maps the payload, drops it when both title and body are
 * empty, and loads the icon and expanded image through the network service. It then fills in the
 * style, icons, text and tap intent. A null anywhere in this chain means nothing is posted and
 * showNotification returns null. The id counter lives in the companion object, so every instance
 * in the process draws from it.
 */
package com.melravo.unity.notifications.presentation.base

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.presentation.IPushNotificationPresenter
import com.melravo.unity.notifications.presentation.base.models.PushNotificationBitmaps
import com.melravo.unity.notifications.presentation.base.models.PushNotificationData
import com.melravo.unity.notifications.utils.ContextExtensions.getDrawableBitmap
import com.melravo.unity.notifications.utils.ContextExtensions.getDrawableId
import com.melravo.unity.notifications.utils.ContextExtensions.getMipmapId
import com.melravo.unity.notifications.utils.Extensions.toBundle
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import java.util.concurrent.atomic.AtomicInteger

/**
 * The class and its builder hook are open, so a subclass can supply its own builder and still
 * reuse populateNotificationBuilder.
 */
open class PushNotificationPresenter(
    private val config: NotificationConfig,
    private val networkService: INetworkService,
) :
    IPushNotificationPresenter {

    internal companion object {
        // Seeded from the low 32 bits of the millisecond clock, so a new process does not replace
        // the notifications an earlier one posted, then counted up: each post in this process gets
        // its own id. The id can be negative.
        val nextNotificationId = AtomicInteger(System.currentTimeMillis().toInt())
    }

    override suspend fun showNotification(
        context: Context,
        data: Map<String, String>
    ): Int? {
        // The id is taken before the payload is checked, so a dropped payload still uses one up;
        // ids stay unique but are not always consecutive.
        val notificationId = nextNotificationId.getAndIncrement()
        val builder = createNotificationBuilder(
            context,
            data,
            notificationId
        ) ?: return null

        val notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        // Because the id is new, this adds a notification instead of replacing an earlier one.
        notificationManager.notify(notificationId, notification)
        return notificationId
    }

    /**
     * Returning null from an override suppresses the notification.
     */
    open suspend fun createNotificationBuilder(
        context: Context,
        data: Map<String, String>,
        notificationId: Int
    ): NotificationCompat.Builder? {
        val channelId = config.channelId
        return populateNotificationBuilder(
            NotificationCompat.Builder(
                context,
                channelId
            ),
            context,
            data,
            notificationId
        )
    }

    /**
     * A null builder and an invalid payload both return before any image is downloaded, so an
     * empty payload causes no network traffic.
     */
    protected suspend fun populateNotificationBuilder(
        builder: NotificationCompat.Builder?,
        context: Context,
        data: Map<String, String>,
        notificationId: Int
    ): NotificationCompat.Builder? {
        builder ?: return null

        val notificationData =
            PushNotificationDataMapper.toPushNotificationData(data)
        if (!isValid(notificationData)) {
            return null
        }

        // Suspends until both image loads have completed.
        val bitmaps = loadBitmaps(notificationData)

        builder.setSilent(notificationData.isSilent)
        builder.setLargeIcon(getLargeIcon(context, notificationData, bitmaps))
        builder.setStyle(getExpandedStyle(context, notificationData, bitmaps))
        builder.setContentTitle(notificationData.title)
        builder.setContentText(notificationData.body)
        builder.setSubText(notificationData.summary)
        builder.setSmallIcon(getStatusBarIconId(context))
        builder.setContentIntent(
            getContentIntent(
                context,
                notificationData,
                data,
                notificationId
            )
        )
        builder.setColor(config.defaultStatusBarIconTint)
        // On Android 8.0 and later, the channel's importance is used in place of this priority.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        builder.setAutoCancel(true)

        return builder
    }

    private fun getExpandedStyle(
        context: Context,
        data: PushNotificationData,
        bitmaps: PushNotificationBitmaps
    ): NotificationCompat.Style {
        // A big-picture style is used only when the payload has expandedImageUrl. If the download
        // gave no bitmap, the bundled defaultExpandedBackgroundName drawable is tried. If that
        // also yields nothing, the code falls back to big text showing the body.
        var expandedImage = bitmaps.expandedImageBitmap
        val hasExpandedImageUrl = data.expandedImageUrl != null
        if (expandedImage == null && hasExpandedImageUrl) {
            expandedImage = context.getDrawableBitmap(config.defaultExpandedBackgroundName)
        }
        return if (expandedImage != null && hasExpandedImageUrl) {
            NotificationCompat.BigPictureStyle()
                .bigPicture(expandedImage)
                // Workaround to hide large icon in expanded notification view
                .bigLargeIcon(null)
        } else {
            NotificationCompat.BigTextStyle().bigText(data.body)
        }
    }

    private fun getLargeIcon(
        context: Context,
        data: PushNotificationData,
        bitmaps: PushNotificationBitmaps
    ): Bitmap? {
        // With no iconUrl there is no large icon, even if a default exists. With an iconUrl whose
        // download failed, the defaultCollapsedIconName drawable is used instead.
        val hasIconUrl = data.iconUrl != null
        return if (hasIconUrl) {
            bitmaps.iconBitmap ?: context.getDrawableBitmap(config.defaultCollapsedIconName)
        } else {
            null
        }
    }

    private fun getStatusBarIconId(context: Context): Int {
        val id = context.getDrawableId(config.defaultStatusBarIconName)
        // An id of 0 is taken as not found, and the mipmap named app_icon is used in its place.
        return if (id == 0)
            context.getMipmapId("app_icon")
        else
            id
    }

    private fun getContentIntent(
        context: Context,
        notificationData: PushNotificationData,
        data: Map<String, String>,
        notificationId: Int
    ): PendingIntent {
        val packageName = context.packageName
        val intent =
            if (notificationData.deepLinkUrl.isNullOrBlank()) {
                context.packageManager.getLaunchIntentForPackage(packageName)
                    ?: throw Exception("Launch intent for package $packageName not found")
            } else {
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(notificationData.deepLinkUrl)
                )
            }
        // The whole raw payload is attached, not only the mapped fields, under the key formed from
        // the package name plus DataPayload.
        intent.putExtra("$packageName.DataPayload", data.toBundle())
        // The notification id is the request code, so each notification has a PendingIntent of its
        // own and opens with its own payload. FLAG_IMMUTABLE is required when targeting Android 12
        // or later.
        return PendingIntent.getActivity(
            context,
            notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    // Loads the icon and expanded image concurrently
    private suspend fun loadBitmaps(notificationData: PushNotificationData): PushNotificationBitmaps =
        supervisorScope {
            // When a URL is absent, its async yields null without touching the network.
            val iconBitmap = async { notificationData.iconUrl?.let { loadBitmap(it) } }
            val expandedImageBitmap = async { notificationData.expandedImageUrl?.let { loadBitmap(it) } }
            PushNotificationBitmaps(
                iconBitmap = iconBitmap.await(),
                expandedImageBitmap = expandedImageBitmap.await()
            )
        }

    internal suspend fun loadBitmap(imageUrl: String): Bitmap? {
        // The timeout and retry policy for every image request come from the config.
        return networkService.loadBitmap(
            imageUrl,
            config.imageLoadingRetriesTimeoutMs,
            config.imageLoadingRetryPolicy
        )
    }

    private fun isValid(data: PushNotificationData): Boolean {
        // The payload is valid when at least one of title and body is non-empty; for example, an
        // empty title with a body of Hi passes, while both null logs a warning and returns false.
        val isNotEmpty = !data.title.isNullOrEmpty() || !data.body.isNullOrEmpty()

        if (!isNotEmpty) {
            Log.w(
                "MelravoNotifications",
                "Push payload title and text are empty or null. Default title and text are also null or empty. Push notification won't be shown."
            )
        }

        return isNotEmpty
    }
}
