package com.melravo.unity.notifications.networking

/**
 * All in milliseconds: each try is given up after [requestTimeoutMs]; the next one starts after a
 * delay that doubles from [minDelayMs] up to [maxDelayMs]; no try runs past [retriesTimeoutMs].
 */
data class RetryPolicy(
    val minDelayMs: Long,
    val maxDelayMs: Long,
    val requestTimeoutMs: Long,
    val retriesTimeoutMs: Long
)
