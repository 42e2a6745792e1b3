package com.melravo.unity

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Looper
import android.service.notification.StatusBarNotification
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: runs the app with Robolectric as its host. Not a test; surefire runs it only when it
 * is named (README): mvn -q test -pl 001_com -Dtest=AppHost -Dpushes=FILE, where FILE holds a JSON
 * array of push payloads (string maps).
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activityClass = Class.forName(launchIntent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(activityClass, launchIntent).setup()
        println("${activityClass.name} resumed; asked for: ${shadowOf(activity.get()).lastRequestedPermission?.requestedPermissions?.toList()}")
        activity.pause().stop()
        println("${activityClass.name} in the background")

        val pushes: List<Map<String, String>> = Gson().fromJson(
            File(System.getProperty("pushes")).readText(),
            object : TypeToken<List<Map<String, String>>>() {}.type
        )
        val service = messagingService()
        pushes.forEach { service.onMessageReceived(RemoteMessage(it)) }
        awaitPushes()
        val posted = app.getSystemService(NotificationManager::class.java)!!.activeNotifications
        println("${pushes.size} pushes handed to ${service.javaClass.name}, ${posted.size} posted")
        posted.forEach { println(describe(it)) }
    }

    companion object {

        /** The manifest's messaging service, created. */
        fun messagingService(): FirebaseMessagingService {
            val app = RuntimeEnvironment.getApplication()
            val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
            val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
            val serviceClass = Class.forName(name).asSubclass(FirebaseMessagingService::class.java)
            return Robolectric.buildService(serviceClass).create().get()
        }

        /** Runs the main looper until every push handed to the plugin has been shown or dropped. */
        fun awaitPushes() {
            val field = MelravoNotificationsPresentationManager::class.java.getDeclaredField("scope")
            field.isAccessible = true
            val job = (field.get(null) as CoroutineScope).coroutineContext.job
            val deadline = System.currentTimeMillis() + 30_000
            while (job.children.any { it.isActive }) {
                check(System.currentTimeMillis() < deadline) { "Pushes still running after 30 s" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        fun bigPicture(notification: Notification): Bitmap? =
            notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)
                ?: notification.extras.getParcelable(Notification.EXTRA_PICTURE_ICON, Icon::class.java)?.bitmap

        fun describe(posted: StatusBarNotification): String {
            val notification = posted.notification
            val extras = notification.extras
            val resources = RuntimeEnvironment.getApplication().resources
            val intent = shadowOf(notification.contentIntent).savedIntent
            val payload = intent.getBundleExtra("${posted.packageName}.DataPayload")
            return listOf(
                "id=${posted.id}",
                "channel=${notification.channelId}",
                "title=${extras.getCharSequence(Notification.EXTRA_TITLE)}",
                "text=${extras.getCharSequence(Notification.EXTRA_TEXT)}",
                "subtext=${extras.getCharSequence(Notification.EXTRA_SUB_TEXT)}",
                "style=${extras.getString(Notification.EXTRA_TEMPLATE)?.substringAfterLast('$')}",
                "largeIcon=${notification.getLargeIcon() != null}",
                "bigPicture=${bigPicture(notification) != null}",
                "smallIcon=${resources.getResourceEntryName(notification.smallIcon.resId)}",
                "opens=${intent.component?.className ?: "${intent.action} ${intent.data}"}",
                "payload=${payload?.keySet()?.sorted()?.associateWith { payload.getString(it) }}"
            ).joinToString("\n  ")
        }
    }
}
