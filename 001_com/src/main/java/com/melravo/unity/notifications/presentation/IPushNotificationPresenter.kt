package com.melravo.unity.notifications.presentation

import android.content.Context

interface IPushNotificationPresenter {

    /**
     * Posts a notification for the push payload [data]; returns its id, or null when none was posted.
     */
    suspend fun showNotification(context: Context, data: Map<String, String>): Int?
}
