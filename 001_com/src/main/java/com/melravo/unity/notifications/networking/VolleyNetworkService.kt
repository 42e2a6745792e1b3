/*
 * Downloads notification images and retries with a growing delay until one arrives or the caller's
 * overall timeout ends the work. Each try is one suspended Volley request that resumes with the
 * bitmap, or with null on any error. When the timeout cancels the loop, the request in flight is
 * cancelled too. The queue sits in the companion, is created lazily under a lock, and is shared by
 * every instance.
 */
package com.melravo.unity.notifications.networking

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import com.android.volley.DefaultRetryPolicy
import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.Volley
import com.melravo.unity.notifications.models.NotificationConfig
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/**
 * Loads over HTTP with Volley. One request queue serves the whole process; Volley hands its
 * responses to the main thread.
 */
class VolleyNetworkService(
    context: Context,
    config: NotificationConfig
) : INetworkService {

    private val requestQueue = getRequestQueue(context)

    /**
     * If every try fails, the loop only stops when withTimeoutOrNull cancels it after timeoutMs,
     * and the result is then null.
     */
    override suspend fun loadBitmap(url: String, timeoutMs: Long, retryPolicy: RetryPolicy): Bitmap? =
        withTimeoutOrNull(timeoutMs) {
            var delayMs = retryPolicy.minDelayMs
            // The first try starts at once; waits come only between tries.
            var bitmap = tryLoadBitmap(url, retryPolicy.requestTimeoutMs)
            while (bitmap == null) {
                delay(delayMs)
                // The delay doubles after each wait up to the cap. With min 250 and max 1000, the
                // waits run 250, 500, 1000, 1000.
                delayMs = (delayMs * 2).coerceAtMost(retryPolicy.maxDelayMs)
                bitmap = tryLoadBitmap(url, retryPolicy.requestTimeoutMs)
            }
            bitmap
        }

    // One try, without Volley's own retries; a cancelled coroutine cancels the request.
    private suspend fun tryLoadBitmap(url: String, requestTimeoutMs: Long): Bitmap? =
        suspendCancellableCoroutine { continuation ->
            val request = ImageRequest(
                url,
                { bitmap -> continuation.resume(bitmap) },
                0,
                0,
                ImageView.ScaleType.CENTER_INSIDE,
                Bitmap.Config.ARGB_8888
            ) { error ->
                Log.w("MelravoNotifications", "Image $url not loaded: $error")
                continuation.resume(null)
            }
            // Zero Volley retries and a backoff multiplier of 1 leave all retrying to loadBitmap's
            // loop.
            request.retryPolicy = DefaultRetryPolicy(requestTimeoutMs.toInt(), 0, 1f)
            // Registered before the request is queued.
            continuation.invokeOnCancellation { request.cancel() }
            requestQueue.add(request)
        }

    private companion object {
        private var queue: RequestQueue? = null

        /**
         * Synchronized so that concurrent first calls still create a single queue. The application
         * context keeps the queue from holding on to an activity.
         */
        @Synchronized
        fun getRequestQueue(context: Context): RequestQueue =
            queue ?: Volley.newRequestQueue(context.applicationContext, HurlStack()).also { queue = it }
    }
}
