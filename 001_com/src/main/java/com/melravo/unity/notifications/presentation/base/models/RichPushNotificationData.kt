/*
 * The rich push's fields: the standard ones plus a collapsed-view image URL and the isRichPush
 * flag.
 */
package com.melravo.unity.notifications.presentation.base.models

data class RichPushNotificationData(
    val title: String?,
    val body: String?,
    val summary: String?,
    val iconUrl: String?,
    val collapsedImageUrl: String?,
    val expandedImageUrl: String?,
    val deepLinkUrl: String?,
    val isSilent: Boolean,
    val isRichPush: Boolean
)
