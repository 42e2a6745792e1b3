/*
 * Tests the push path end to end. Payloads go through the manifest's messaging service, images
 * come from a local HTTP server, and the tests check each posted notification's texts, images,
 * icons, tap intent and payload. The server serves fixed PNGs, a 404, and a route that fails twice
 * before it succeeds. The tests also cover fallback images, dropped pushes, choosing a presenter
 * through meta-data, several pushes at once, and a malformed config.
 */
package com.melravo.unity.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.gson.JsonSyntaxException
import com.melravo.unity.PRESENTER_KEY
import com.melravo.unity.CONFIG_KEY
import com.melravo.unity.bigPicture
import com.melravo.unity.changeConfig
import com.melravo.unity.plugincomposition.CompositeActivity
import com.melravo.unity.posted
import com.melravo.unity.push
import com.melravo.unity.setMetaData
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager
import com.melravo.unity.notifications.utils.NotificationsData
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class PushNotificationTest {
    private lateinit var server: HttpServer
    private lateinit var baseUrl: String
    /**
     * JUnit creates a new instance for each test, so the count starts at zero every time. It is
     * atomic because the server's handler thread increments it while the test thread reads it.
     */
    private val flakyRequests = AtomicInteger()

    @Before
    fun setUp() {
        // Sets the plugin's foreground state to background, because pushes in the foreground are
        // shown only when config allows it.
        MelravoNotificationsPresentationManager.handleAppStateChanged(false)
        // Port 0 lets the system pick a free port, and baseUrl is built from the port it chose.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // The widths asserted below, 40 and 300, come from these served sizes.
        server.createContext("/icon.png") { it.reply(200, png(40, 40)) }
        server.createContext("/banner.png") { it.reply(200, png(300, 150)) }
        // Every try fails, so this image ends up null and the configured default takes its place.
        server.createContext("/missing.png") { it.reply(404, ByteArray(0)) }
        // Fails twice, then serves the image.
        server.createContext("/flaky.png") {
            // The first and second requests get 500 and the third gets the image, which is why the
            // retry test expects a count of 3.
            if (flakyRequests.incrementAndGet() <= 2) it.reply(500, ByteArray(0)) else it.reply(200, png(40, 40))
        }
        server.start()
        baseUrl = "http://127.0.0.1:${server.address.port}"
    }

    /**
     * Stops the server without waiting for exchanges still in flight.
     */
    @After
    fun tearDown() = server.stop(0)

    @Test
    fun pushIsShownWithItsTextsImagesIconsAndDeepLink() {
        // Every field is set so that each part of the notification can be checked.
        val payload = mapOf(
            "push_source" to "melravo",
            "title" to "Daily reward",
            "body" to "Your chest is ready",
            "summary" to "Rewards",
            "icon_url" to "$baseUrl/icon.png",
            "expanded_image_url" to "$baseUrl/banner.png",
            "deep_link_url" to "onevone://rewards",
            "is_silent" to "true"
        )
        push(payload)

        val notification = posted().single().notification
        val extras = notification.extras
        assertEquals("melravo_notifications", notification.channelId)
        assertEquals("Daily reward", extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Your chest is ready", extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals("Rewards", extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString())
        // The served icon is 40 px wide and keeps that width. The fallback test shows a larger
        // icon reduced to 48.
        assertEquals(40, notification.getLargeIcon().bitmap.width)
        assertEquals(300, bigPicture(notification)!!.width)
        assertEquals(R.drawable.notification_status_bar_icon, notification.smallIcon.resId)
        // Compared as the signed Int that Notification.color holds; an opaque ARGB colour is
        // negative as an Int.
        assertEquals(-14575885, notification.color)
        // With auto-cancel set, tapping the notification removes it.
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        // is_silent set to "true" puts the notification in the silent group.
        assertEquals(NotificationCompat.GROUP_KEY_SILENT, notification.group)
        val intent = shadowOf(notification.contentIntent).savedIntent
        // With a deep link, tapping opens ACTION_VIEW on that URL instead of an activity of the
        // app.
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("onevone://rewards", intent.dataString)
        // Every payload entry, push_source and is_silent included, must come back unchanged.
        val sent = intent.getBundleExtra("lol.onevone.DataPayload")!!
        assertEquals(payload, sent.keySet().associateWith { sent.getString(it) })
    }

    @Test
    fun imagesThatCantBeHadFallBackToTheConfiguredDefaults() {
        push(
            mapOf(
                "push_source" to "melravo",
                "title" to "Tournament",
                "icon_url" to "$baseUrl/missing.png",
                "expanded_image_url" to "$baseUrl/missing.png"
            )
        )

        val notification = posted().single().notification
        // The placeholders: the 64 x 64 collapsed icon, which Android reduces to its 48 px large
        // icon, and the 256 x 128 expanded background.
        assertEquals(48, notification.getLargeIcon().bitmap.width)
        assertEquals(256, bigPicture(notification)!!.width)
        // Without a deep link, tapping opens CompositeActivity.
        assertEquals(
            CompositeActivity::class.java.name,
            shadowOf(notification.contentIntent).savedIntent.component!!.className
        )
    }

    @Test
    fun imageIsTriedAgainUntilItArrives() {
        push(mapOf("push_source" to "melravo", "body" to "Come back", "icon_url" to "$baseUrl/flaky.png"))

        // Exactly three requests: two failures, then the success, and no further try once the
        // bitmap has arrived.
        assertEquals(3, flakyRequests.get())
        val notification = posted().single().notification
        assertEquals(40, notification.getLargeIcon().bitmap.width)
    }

    @Test
    fun pushWithoutTextsOrFromAnotherProviderIsNotShown() {
        val fromAnotherProvider = mapOf("title" to "Sale", "body" to "Elsewhere")
        // The first has push_source but only a summary, with no title or body. The second has no
        // push_source. Neither is posted.
        push(mapOf("push_source" to "melravo", "summary" to "Rewards"), fromAnotherProvider)
        assertEquals(0, posted().size)

        // Allowing third-party providers lets the payload without push_source through.
        changeConfig { addProperty("showNotificationsForThirdPartyProviders", true) }
        push(fromAnotherProvider)
        assertEquals(1, posted().size)
    }

    @Test
    fun presenterNamedInMetaDataIsUsedAndOneThatCantBeCreatedFallsBack() {
        val richPush = mapOf(
            "push_source" to "melravo",
            "title" to "New season",
            "is_rich_push" to "true",
            "collapsed_image_url" to "$baseUrl/banner.png",
            "expanded_image_url" to "$baseUrl/banner.png"
        )
        // Set before the push so that the plugin creates this presenter by its class name.
        setMetaData(PRESENTER_KEY, "com.melravo.unity.notifications.presentation.base.RichPushNotificationPresenter")
        changeConfig { addProperty("defaultText", "Something new is waiting") }
        push(richPush)
        val rich = posted().single().notification
        // The push has no body, so the config's default text is shown.
        assertEquals("Something new is waiting", rich.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The custom collapsed and expanded layouts show that the rich presenter built this
        // notification.
        assertEquals(R.layout.push_collapsed, rich.contentView.layoutId)
        assertEquals(R.layout.push_expanded, rich.bigContentView.layoutId)

        // No class has this name, yet the push is still posted by the standard presenter, so two
        // notifications are now active.
        setMetaData(PRESENTER_KEY, "com.melravo.unity.notifications.NoSuchPresenter")
        push(richPush)
        // The standard one has no custom content view, and its big picture is the 300 px wide
        // banner.
        val standard = posted().single { it.notification.contentView == null }
        assertEquals(300, bigPicture(standard.notification)!!.width)
    }

    @Test
    fun pushesHandedTogetherAreAllPostedEachOpeningWithItsOwnPayload() {
        // The payloads differ only in title. Distinct ids and matching titles show that no push
        // replaced another or opened with another's payload.
        val payloads = (1..4).map { mapOf("push_source" to "melravo", "title" to "Push $it") }
        // null leaves PRESENTER_KEY as the manifest has it; the second run switches to the rich
        // presenter.
        val presenters = listOf(null, "com.melravo.unity.notifications.presentation.base.RichPushNotificationPresenter")
        for (presenter in presenters) {
            presenter?.let { setMetaData(PRESENTER_KEY, it) }
            // Clears the previous run's notifications so each run counts only its own four.
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)!!.cancelAll()
            push(*payloads.toTypedArray())

            val shown = posted()
            // The presenter is the assertion message, so a failure names the run it came from.
            assertEquals(presenter, 4, shown.map { it.id }.distinct().size)
            for (each in shown) {
                val sent = shadowOf(each.notification.contentIntent).savedIntent.getBundleExtra("lol.onevone.DataPayload")!!
                assertEquals(presenter, each.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString(), sent.getString("title"))
            }
        }
    }

    @Test
    fun malformedConfigIsRethrown() {
        // Truncated JSON: reading the config must throw rather than quietly fall back.
        setMetaData(CONFIG_KEY, "{\"channelId\": ")
        assertThrows(JsonSyntaxException::class.java) {
            NotificationsData.getNotificationConfig(RuntimeEnvironment.getApplication())
        }
    }

    private fun com.sun.net.httpserver.HttpExchange.reply(status: Int, body: ByteArray) {
        // A length of -1 tells HttpServer there is no body; otherwise the exact length is sent.
        sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        responseBody.use { it.write(body) }
    }

    /**
     * An all-black RGB PNG of the given size; the tests look only at its dimensions.
     */
    private fun png(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
}
