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
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

// What the start and the tests share: the messaging service, the posted notifications, and the
// manifest meta-data as the app reads it.

const val CONFIG_KEY = "com.melravo.unity.notifications.NOTIFICATION_CONFIG"
const val PRESENTER_KEY = "com.melravo.unity.notifications.NOTIFICATION_PRESENTER"

/** The manifest's launcher activity, started from its launcher intent and taken to resumed. */
fun startLauncherActivity(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    val launchIntent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activityClass = Class.forName(launchIntent.component!!.className).asSubclass(Activity::class.java)
    return Robolectric.buildActivity(activityClass, launchIntent).setup()
}

/** The manifest's messaging service, created. */
fun messagingService(): FirebaseMessagingService {
    val app = RuntimeEnvironment.getApplication()
    val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
    val name = app.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
    val serviceClass = Class.forName(name).asSubclass(FirebaseMessagingService::class.java)
    return Robolectric.buildService(serviceClass).create().get()
}

/** Hands each payload to the manifest's messaging service and waits until all are shown or dropped. */
fun push(vararg payloads: Map<String, String>) {
    val service = messagingService()
    payloads.forEach { service.onMessageReceived(RemoteMessage(it)) }
    awaitPushes()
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

fun posted(): List<StatusBarNotification> =
    RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!
        .activeNotifications.toList()

fun bigPicture(notification: Notification): Bitmap? =
    notification.extras.getParcelable(Notification.EXTRA_PICTURE, Bitmap::class.java)
        ?: notification.extras.getParcelable(Notification.EXTRA_PICTURE_ICON, Icon::class.java)?.bitmap

fun setMetaData(key: String, value: String) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        .applicationInfo!!.metaData.putString(key, value)
}

/** Changes fields of the manifest's notification config. */
fun changeConfig(change: JsonObject.() -> Unit) {
    val app = RuntimeEnvironment.getApplication()
    val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
    setMetaData(CONFIG_KEY, JsonParser.parseString(metaData.getString(CONFIG_KEY)).asJsonObject.apply(change).toString())
}
