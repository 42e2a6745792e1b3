/*
 * Pairs an HTTP status code with the response body as text.
 */
package com.melravo.unity.notifications.networking

data class VolleyResponse(
    val statusCode: Int,
    val data: String
)
