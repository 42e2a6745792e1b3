/*
 * The standard push's fields. Each text or URL is null when its payload key is absent.
 */
package com.melravo.unity.notifications.presentation.base.models

data class PushNotificationData(
    val title: String?,
    val body: String?,
    val summary: String?,
    val iconUrl: String?,
    val expandedImageUrl: String?,
    val deepLinkUrl: String?,
    val isSilent: Boolean
)
