/*
 * Turns a push payload's string map into the models for the standard and rich presenters. A
 * missing key gives a null field, not an error.
 */
package com.melravo.unity.notifications.presentation.base

import com.melravo.unity.notifications.presentation.base.models.PushNotificationData
import com.melravo.unity.notifications.presentation.base.models.RichPushNotificationData

/**
 * Reads the push payload keys; the flags are true only for the string "true".
 */
object PushNotificationDataMapper {

    /**
     * Keys it does not read, such as push_source, are ignored here.
     */
    fun toPushNotificationData(data: Map<String, String>) = PushNotificationData(
        title = data["title"],
        body = data["body"],
        summary = data["summary"],
        iconUrl = data["icon_url"],
        expandedImageUrl = data["expanded_image_url"],
        deepLinkUrl = data["deep_link_url"],
        isSilent = data["is_silent"] == "true"
    )

    /**
     * Reads the same keys as toPushNotificationData, plus collapsed_image_url and is_rich_push.
     */
    fun toRichPushNotificationData(data: Map<String, String>) = RichPushNotificationData(
        title = data["title"],
        body = data["body"],
        summary = data["summary"],
        iconUrl = data["icon_url"],
        collapsedImageUrl = data["collapsed_image_url"],
        expandedImageUrl = data["expanded_image_url"],
        deepLinkUrl = data["deep_link_url"],
        isSilent = data["is_silent"] == "true",
        isRichPush = data["is_rich_push"] == "true"
    )
}
