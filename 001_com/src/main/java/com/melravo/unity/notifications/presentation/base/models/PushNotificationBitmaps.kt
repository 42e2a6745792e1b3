package com.melravo.unity.notifications.presentation.base.models

import android.graphics.Bitmap

/**
 * The downloaded images of a push; null where there was no URL or the download failed.
 */
data class PushNotificationBitmaps(
    val iconBitmap: Bitmap?,
    val collapsedImageBitmap: Bitmap? = null,
    val expandedImageBitmap: Bitmap?
)
