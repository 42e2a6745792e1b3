/*
 * Runs the app end to end under Robolectric. It starts the launcher activity, prints the
 * permission it asked for, and moves it to the background. It then feeds the pushes from the JSON
 * file through the manifest's messaging service and prints every notification that was posted.
 */
package com.melravo.unity

import android.app.Notification
import android.service.notification.StatusBarNotification
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: runs the app with Robolectric as its host. Not a test; surefire runs it only when it
 * is named (README): mvn -q test -pl 001_com -Dtest=AppHost -Dpushes=FILE, where FILE holds a JSON
 * array of push payloads (string maps); without -Dpushes, samples/pushes.json.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun start() {
        // setup() takes the activity through create, start and resume, so the observers have
        // already made the channel and may have asked for the permission.
        val activity = startLauncherActivity()
        val activityClass = activity.get().javaClass
        println("${activityClass.name} resumed; asked for: ${shadowOf(activity.get()).lastRequestedPermission?.requestedPermissions?.toList()}")
        // Pausing matters: while resumed, the plugin counts as foreground, and AppStartTest shows
        // such pushes are held back unless config allows them.
        activity.pause().stop()
        println("${activityClass.name} in the background")

        // Gson reads the array as string maps through the TypeToken. A missing file throws and
        // ends the run.
        val pushes: List<Map<String, String>> = Gson().fromJson(
            File(System.getProperty("pushes", "samples/pushes.json")).readText(),
            object : TypeToken<List<Map<String, String>>>() {}.type
        )
        // push() returns only once every push has been shown or dropped, so the counts printed
        // below are final.
        push(*pushes.toTypedArray())
        println("${pushes.size} pushes handed to the messaging service, ${posted().size} posted")
        posted().forEach { println(describe(it)) }
    }

    private fun describe(posted: StatusBarNotification): String {
        val notification = posted.notification
        val extras = notification.extras
        val resources = RuntimeEnvironment.getApplication().resources
        // The shadow exposes the Intent wrapped inside the content PendingIntent, which the
        // platform API keeps opaque.
        val intent = shadowOf(notification.contentIntent).savedIntent
        // The extra is keyed by the package name plus .DataPayload; PushNotificationTest expects
        // it to hold the whole push payload.
        val payload = intent.getBundleExtra("${posted.packageName}.DataPayload")
        // style keeps only the text after the last $ of the template class name, for example
        // BigPictureStyle. opens shows the component class when the intent is explicit, otherwise
        // its action and data, as for a deep link.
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
