package com.melravo.unity.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melravo.unity.notifications.presentation.MelravoNotificationsPresentationManager

/**
 * Receives the pushes of the push service and hands each payload to the plugin.
 */
class MelravoMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        MelravoNotificationsPresentationManager.onReceiveNotification(applicationContext, message.data)
    }
}
