package com.melravo.unity.notifications.tokenProviders

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnCanceledListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class FirebasePushTokenProvider(context: Context) : IPushTokenProvider {

    init {
        if (isAvailable()) {
            FirebaseApp.initializeApp(context)
            FirebaseApp.getInstance()
        }
    }

    override fun isAvailable() = try {
        Class.forName("com.google.firebase.messaging.FirebaseMessaging")
        true
    } catch (e: Exception) {
        Log.i("MelravoNotifications", "com.google.firebase.messaging.FirebaseMessaging not found")
        false
    }

    override suspend fun register(): String {
        val token = FirebaseMessaging.getInstance().token
        return token.await()
    }

    override suspend fun unregister() {
        val task = FirebaseMessaging.getInstance().deleteToken()
        task.await()
    }

    // Suspends until the task succeeds, fails or is canceled.
    private suspend fun <T> Task<T>.await(): T = suspendCancellableCoroutine { continuation ->
        addOnSuccessListener(OnSuccessListener { result -> continuation.resume(result) })
        addOnFailureListener(OnFailureListener { exception -> continuation.resumeWithException(exception) })
        addOnCanceledListener(OnCanceledListener { continuation.cancel() })
    }
}
