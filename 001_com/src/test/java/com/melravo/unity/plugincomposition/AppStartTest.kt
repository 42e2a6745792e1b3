/*
 * Tests the app's start and the plugin pieces outside the push path: the launcher activity and its
 * channel, how foreground state and config control posting, the permission prompt, the push token
 * provider, and storage of the analytics URL. Activities start from the manifest's launcher
 * intent, so these tests also check the manifest's wiring.
 */
package com.melravo.unity.plugincomposition

import android.Manifest
import android.app.NotificationManager
import com.melravo.unity.changeConfig
import com.melravo.unity.notifications.tokenProviders.FirebasePushTokenProvider
import com.melravo.unity.notifications.utils.NotificationsData
import com.melravo.unity.posted
import com.melravo.unity.push
import com.melravo.unity.startLauncherActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun launcherActivityStartsAndCreatesTheChannelOnce() {
        val activity = startLauncherActivity().get()
        // A second start must not add another channel; single() below fails if there are two.
        startLauncherActivity()

        assertEquals(CompositeActivity::class.java, activity.javaClass)
        val channel = app.getSystemService(NotificationManager::class.java)!!.notificationChannels.single()
        assertEquals("melravo_notifications", channel.id)
        assertEquals("Notifications", channel.name)
        assertEquals("News and rewards", channel.description)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.importance)
    }

    @Test
    fun pushInTheForegroundIsShownOnlyWhenConfigAllowsItOrAfterAPause() {
        val activity = startLauncherActivity()
        val payload = mapOf("push_source" to "melravo", "title" to "Match found")
        // The activity is resumed, so this push is held back.
        push(payload)
        assertEquals(0, posted().size)

        changeConfig { addProperty("showNotificationsInForeground", true) }
        push(payload)
        assertEquals(1, posted().size)

        // With foreground display off again, only the pause lets the next push through, which
        // brings the count to 2.
        changeConfig { addProperty("showNotificationsInForeground", false) }
        activity.pause()
        push(payload)
        assertEquals(2, posted().size)
    }

    @Test
    fun permissionIsAskedAtStartOnlyWhenConfigSaysSoAndNotGranted() {
        // With the manifest's config and no grant, starting the activity asks for
        // POST_NOTIFICATIONS.
        val asked = shadowOf(startLauncherActivity().get()).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions)

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Once granted, no request is made.
        assertNull(shadowOf(startLauncherActivity().get()).lastRequestedPermission)

        // Denied again, so that only the config change can explain why no request is made.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        changeConfig { addProperty("requestPermissionOnAppStartup", false) }
        assertNull(shadowOf(startLauncherActivity().get()).lastRequestedPermission)
    }

    @Test
    fun tokenProviderRegistersAndUnregisters() {
        val provider = FirebasePushTokenProvider(app)
        // A second register returns the same token. After unregister, register makes a new one.
        val token = awaitOffMainThread { provider.register() }

        assertEquals(token, awaitOffMainThread { provider.register() })
        awaitOffMainThread { provider.unregister() }
        assertNotEquals(token, awaitOffMainThread { provider.register() })
    }

    @Test
    fun analyticsUrlIsSavedAndReadBack() {
        // Nothing has been saved yet, so the read gives null.
        assertNull(NotificationsData.getAnalyticsUrl(app))
        NotificationsData.setAnalyticsUrl(app, "https://analytics.example/v1")
        assertEquals("https://analytics.example/v1", NotificationsData.getAnalyticsUrl(app))
    }

    // The push service's tasks report on the main thread, so it is run while the caller waits.
    private fun <T> awaitOffMainThread(block: suspend () -> T): T {
        // Runs on the IO dispatcher so this thread stays free to idle the main looper, where the
        // block's callbacks are delivered.
        val result = CoroutineScope(Dispatchers.IO).async { block() }
        while (!result.isCompleted) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        // The result is already complete, so runBlocking only returns its value or rethrows its
        // exception.
        return runBlocking { result.await() }
    }
}
