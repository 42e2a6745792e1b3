/*
 * Turns a push payload map into a posted Android notification. showNotification takes a
 * process-wide id and asks createNotificationBuilder for a builder on the configured channel.
 * populateNotificationBuilder then parses the map, builds the tap intent, and picks either a
 * custom layout with downloaded images or a plain big-text style, before it sets texts, icons and
 * flags. Images come through the injected network service, using the config's timeout and retry
 * policy. The config also supplies default texts, resource names and the icon tint.
 */
package com.melravo.unity.notifications.presentation.base

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.melravo.unity.notifications.R
import com.melravo.unity.notifications.models.NotificationConfig
import com.melravo.unity.notifications.networking.INetworkService
import com.melravo.unity.notifications.presentation.IPushNotificationPresenter
import com.melravo.unity.notifications.presentation.base.models.PushNotificationBitmaps
import com.melravo.unity.notifications.presentation.base.models.RichPushNotificationData
import com.melravo.unity.notifications.utils.ContextExtensions.getDrawableId
import com.melravo.unity.notifications.utils.ContextExtensions.getMipmapId
import com.melravo.unity.notifications.utils.Extensions.toBundle
import com.melravo.unity.notifications.utils.RemoteViewsExtensions.setImageOrHide
import com.melravo.unity.notifications.utils.RemoteViewsExtensions.setImageViewBitmapOrHide
import com.melravo.unity.notifications.utils.RemoteViewsExtensions.setTextOrHide

import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope

/**
 * Presenter for displaying remote push notification.
 * You can reuse it or create your own inherited from [IPushNotificationPresenter].
 */
@Deprecated(message = "Use this presenter only if you use old version of notifications with rich pushes")
open class RichPushNotificationPresenter(
    private val config: NotificationConfig,
    private val networkService: INetworkService
) : IPushNotificationPresenter {
    /**
     * Returns null without parsing anything when the builder is null. Otherwise it changes the
     * same builder in place and returns it.
     */
    protected suspend fun populateNotificationBuilder(
        builder: NotificationCompat.Builder?,
        context: Context,
        data: Map<String, String>,
        notificationId: Int
    ): NotificationCompat.Builder? {
        return builder?.also {
            val notificationData: RichPushNotificationData = PushNotificationDataMapper.toRichPushNotificationData(data)
            // The intent is built before any image download starts, so a missing launch intent
            // throws before any network work begins.
            val intent: PendingIntent = createContentIntent(context, notificationData, data, notificationId)

            when (notificationData.isRichPush) {
                true -> it.setRichNotification(context, notificationData)
                false -> it.setStandardNotification(notificationData)
            }
            it.setSilent(notificationData.isSilent)
            it.setTexts(notificationData, config)
            // The small icon is the configured status bar drawable, or the app_icon mipmap when
            // that drawable resolves to 0.
            it.setSmallIcon(getStatusBarIconId(context))
            it.setContentIntent(intent)
            it.setColor(config.defaultStatusBarIconTint)
            it.priority = NotificationCompat.PRIORITY_DEFAULT
            it.setAutoCancel(true)
        }
    }

    private suspend fun NotificationCompat.Builder.setStandardNotification(data: RichPushNotificationData) {
        setStyle(NotificationCompat.BigTextStyle().bigText(data.body))
        // Only the icon is downloaded here. The large icon is set to whatever loadBitmap returns,
        // which can be null.
        data.iconUrl?.let { iconUrl -> setLargeIcon(loadBitmap(iconUrl)) }
    }

    private suspend fun NotificationCompat.Builder.setRichNotification(
        context: Context,
        data: RichPushNotificationData
    ) {
        // All three images are fetched before either view is built, and both views share the same
        // result.
        val bitmaps = loadBitmaps(data)
        setCustomContentView(getCollapsedView(context, data, bitmaps))
        setCustomBigContentView(getExpandedView(context, data, bitmaps))
    }

    private fun NotificationCompat.Builder.setTexts(data: RichPushNotificationData, config: NotificationConfig) {
        // A payload value wins over the config default. For example, a null title with
        // defaultTitle "Hi" gives "Hi".
        val title = data.title ?: config.defaultTitle
        val text = data.body ?: config.defaultText

        // Both texts are skipped only when both resolved values are empty. If just one is present,
        // both are still set, and the other may be null.
        if (title.isNullOrEmpty() && text.isNullOrEmpty()) {
            Log.w(
                "MelravoNotifications",
                "Push payload title and text are empty or null. " +
                        "Default title and text are also null or empty. " +
                        "Push counter (badge) may not be shown."
            )
        } else {
            setContentTitle(title)
            setContentText(text)
        }

        // The summary is set in every case, including when it is null.
        setSubText(data.summary)
    }

    private fun getCollapsedView(
        context: Context,
        data: RichPushNotificationData,
        bitmaps: PushNotificationBitmaps?
    ): RemoteViews {
        val packageName = context.packageName
        val collapsedView = RemoteViews(packageName, R.layout.push_collapsed)

        collapsedView.setTextOrHide(R.id.collapsed_title, data.title)
        collapsedView.setTextOrHide(R.id.collapsed_text, data.body)

        // A downloaded icon is used only when a URL was given and its load returned a bitmap.
        // Otherwise the resource from getIconId is used.
        when {
            data.iconUrl != null && bitmaps?.iconBitmap != null ->
                collapsedView.setImageViewBitmapOrHide(R.id.collapsed_icon, bitmaps.iconBitmap)
            else -> collapsedView.setImageOrHide(R.id.collapsed_icon, getIconId(context))
        }

        when {
            // There are three cases. With a loaded bitmap, it is shown. With a URL but no bitmap,
            // the default collapsed background is used if its id is nonzero. With no URL, the view
            // keeps whatever the layout defines.
            data.collapsedImageUrl != null && bitmaps?.collapsedImageBitmap != null ->
                collapsedView.setImageViewBitmap(R.id.collapsed_image, bitmaps.collapsedImageBitmap)
            data.collapsedImageUrl != null -> {
                // Fall back to the configured default background when the image could not be loaded
                val backgroundId: Int = context.getDrawableId(config.defaultCollapsedBackgroundName)
                if (backgroundId != 0) {
                    collapsedView.setImageViewResource(R.id.collapsed_image, backgroundId)
                }
            }
        }

        return collapsedView
    }

    private fun getExpandedView(
        context: Context,
        data: RichPushNotificationData,
        bitmaps: PushNotificationBitmaps?
    ): RemoteViews? {
        return when {
            // A null or empty expanded URL means there is no expanded view, so the builder gets
            // null as its big content view. The collapsed image, by contrast, treats only null as
            // absent.
            data.expandedImageUrl.isNullOrEmpty() -> null
            bitmaps?.expandedImageBitmap != null -> {
                RemoteViews(context.packageName, R.layout.push_expanded).also {
                    it.setImageViewBitmap(R.id.expanded_image, bitmaps.expandedImageBitmap)
                }
            }
            else -> {
                // The load failed here, so the default expanded background is used. If its id is
                // not positive, for example a name that resolves to 0, no expanded view is
                // returned.
                val backgroundId: Int =
                    context.getDrawableId(config.defaultExpandedBackgroundName)
                if (backgroundId > 0) {
                    RemoteViews(context.packageName, R.layout.push_expanded).also {
                        it.setImageViewResource(R.id.expanded_image, backgroundId)
                    }
                } else {
                    null
                }
            }
        }
    }

    private fun createContentIntent(
        context: Context,
        notificationData: RichPushNotificationData,
        data: Map<String, String>,
        notificationId: Int
    ): PendingIntent {
        val packageName = context.packageName
        // A non-blank deep link opens through ACTION_VIEW. Otherwise the app's launcher intent is
        // used, and if it is missing the thrown exception propagates out of showNotification.
        val intent = when {
            notificationData.deepLinkUrl?.isNotBlank() == true ->
                Intent(Intent.ACTION_VIEW, Uri.parse(notificationData.deepLinkUrl))
            else ->
                context.packageManager.getLaunchIntentForPackage(packageName)
                    ?: throw Exception("Launch intent for package $packageName not found")
        }
        // The raw payload map, not the parsed data, travels as a Bundle under the key made from
        // the package name plus ".DataPayload".
        intent.putExtra("$packageName.DataPayload", data.toBundle())
        // The notification id is the request code, so each notification has a PendingIntent of its
        // own and opens with its own payload.
        return PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private suspend fun loadBitmaps(notificationData: RichPushNotificationData): PushNotificationBitmaps =
        supervisorScope {
            // Images are loaded in parallel; a failed load does not cancel the others
            val iconBitmap = async { notificationData.iconUrl?.let { loadBitmap(it) } }
            val collapsedImageBitmap = async { notificationData.collapsedImageUrl?.let { loadBitmap(it) } }
            val expandedImageBitmap = async { notificationData.expandedImageUrl?.let { loadBitmap(it) } }
            // Each await rethrows if its load threw, so a field is left empty only when its URL
            // was null or the load returned null.
            PushNotificationBitmaps(
                iconBitmap = iconBitmap.await(),
                collapsedImageBitmap = collapsedImageBitmap.await(),
                expandedImageBitmap = expandedImageBitmap.await()
            )
        }

    /**
     * Subclasses can call this. It hands the config's timeout and retry policy to the network
     * service along with the URL.
     */
    protected suspend fun loadBitmap(url: String): Bitmap? {
        return networkService.loadBitmap(
            url,
            config.imageLoadingRetriesTimeoutMs,
            config.imageLoadingRetryPolicy
        )
    }

    private fun getStatusBarIconId(context: Context): Int {
        var drawableId: Int = context.getDrawableId(config.defaultStatusBarIconName)
        if (drawableId == 0)
            drawableId = context.getMipmapId("app_icon")
        return drawableId
    }

    private fun getIconId(context: Context): Int {
        // Uses the same app_icon fallback as getStatusBarIconId, but starts from the collapsed
        // icon name. It is used when no downloaded icon is available.
        var drawableId: Int = context.getDrawableId(config.defaultCollapsedIconName)
        if (drawableId == 0)
            drawableId = context.getMipmapId("app_icon")
        return drawableId
    }

    /**
     * This is the override point. A subclass can return a different builder, or null, and null
     * makes showNotification post nothing.
     */
    open suspend fun createNotificationBuilder(context: Context, data: Map<String, String>, notificationId: Int): NotificationCompat.Builder? {
        return populateNotificationBuilder(NotificationCompat.Builder(context, config.channelId), context, data, notificationId)
    }

    override suspend fun showNotification(context: Context, data: Map<String, String>): Int? {
        // The same process-wide ids as PushNotificationPresenter: seeded from the clock, then
        // counted up, so no two posts in this process share one.
        val notificationId = PushNotificationPresenter.nextNotificationId.getAndIncrement()
        // The id is taken before the builder exists, so it is used up even when null is returned,
        // and posted ids can skip numbers.
        val notificationBuilder = createNotificationBuilder(context, data, notificationId) ?: return null
        val notification: Notification = notificationBuilder.build()
        // The same id is the PendingIntent request code, which ties this notification to its own
        // tap intent.
        NotificationManagerCompat.from(context).notify(notificationId, notification)
        return notificationId
    }
}
