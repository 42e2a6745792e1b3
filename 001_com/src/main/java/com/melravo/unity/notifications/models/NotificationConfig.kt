/*
 * Holds the settings for notification delivery: retry timing for analytics sending and image
 * loading, default icon, background and text resource names, channel identity, and flags for
 * display and permission requests. The two internal getters each group four timing values into a
 * RetryPolicy and build a new one on every read.
 */
package com.melravo.unity.notifications.models

import com.melravo.unity.notifications.networking.RetryPolicy

data class NotificationConfig(
    val analyticsSendingMinDelayMs: Long,
    val analyticsSendingMaxDelayMs: Long,
    val analyticsSendingRequestTimeoutMs: Long,
    val analyticsSendingRetriesTimeoutMs: Long,
    val imageLoadingMinDelayMs: Long,
    val imageLoadingMaxDelayMs: Long,
    val imageLoadingRequestTimeoutMs: Long,
    val imageLoadingRetriesTimeoutMs: Long,
    @Deprecated("Legacy push notification flow")
    val defaultTitle: String,
    @Deprecated("Legacy push notification flow")
    val defaultText: String,
    val defaultStatusBarIconTint: Int,
    val defaultStatusBarIconName: String,
    val defaultCollapsedIconName: String,
    @Deprecated("Legacy push notification flow")
    val defaultCollapsedBackgroundName: String,
    val defaultExpandedBackgroundName: String,
    val channelId: String,
    val channelName: String,
    val channelDescription: String,
    val showNotificationsForThirdPartyProviders: Boolean,
    val showNotificationsInForeground: Boolean,
    val requestPermissionOnAppStartup: Boolean,

    ) {

    /**
     * The arguments go positionally in min delay, max delay, request timeout, retries timeout
     * order. All four are Long, so swapping two would still compile and silently change the
     * timing.
     */
    internal val analyticsRetryPolicy: RetryPolicy
        get() = RetryPolicy(
            analyticsSendingMinDelayMs,
            analyticsSendingMaxDelayMs,
            analyticsSendingRequestTimeoutMs,
            analyticsSendingRetriesTimeoutMs
        )

    /**
     * Uses the same argument order with the image loading values; each access constructs a fresh
     * RetryPolicy, so two reads never return the same instance.
     */
    internal val imageLoadingRetryPolicy: RetryPolicy
        get() = RetryPolicy(
            imageLoadingMinDelayMs,
            imageLoadingMaxDelayMs,
            imageLoadingRequestTimeoutMs,
            imageLoadingRetriesTimeoutMs
        )
}
