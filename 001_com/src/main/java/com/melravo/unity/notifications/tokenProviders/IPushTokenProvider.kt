package com.melravo.unity.notifications.tokenProviders

interface IPushTokenProvider {

    /**
     * Whether the push service's classes are in the app.
     */
    fun isAvailable(): Boolean

    /**
     * The push token of this device, made when there is none.
     */
    suspend fun register(): String

    /**
     * Drops the push token, so no more pushes reach this device through it.
     */
    suspend fun unregister()
}
