/*
 * Copies a string map into a Bundle, one string extra per entry.
 */
package com.melravo.unity.notifications.utils

import android.os.Bundle

object Extensions {

    fun Map<String, String>.toBundle(): Bundle = Bundle().also { bundle ->
        forEach { (key, value) -> bundle.putString(key, value) }
    }
}
