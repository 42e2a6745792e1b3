package com.melravo.unity.notifications.utils

import android.content.Context
import android.content.pm.PackageManager

object AndroidMeta {

    /**
     * A string of the application's manifest meta-data, or [defaultValue] when it has none.
     */
    fun getString(context: Context, key: String, defaultValue: String? = null): String? =
        context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData
            ?.getString(key)
            ?: defaultValue
}
