package com.melravo.unity.notifications.networking

import android.graphics.Bitmap

interface INetworkService {

    /**
     * Tries [url] as [retryPolicy] says until a bitmap arrives or [timeoutMs] has passed; null then.
     */
    suspend fun loadBitmap(url: String, timeoutMs: Long, retryPolicy: RetryPolicy): Bitmap?
}
