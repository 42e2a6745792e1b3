/*
 * Builds its observer list once, in the constructor, by loading each named class through
 * reflection, and then forwards every lifecycle call. With no meta-data or no key, the list is
 * empty and each call does nothing. An unknown class, a missing no-argument constructor, or a
 * class that is not an IActivityObserver throws from the constructor.
 */
package com.melravo.unity.plugincomposition

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

/**
 * Hands each call on to the observers that the manifest meta-data [OBSERVERS] names,
 * comma-separated, in that order. Each needs a public constructor without parameters.
 */
class CompositeActivityObserver(activity: Activity) : IActivityObserver {

    /**
     * Each name is trimmed, so spaces after commas are allowed. A repeated name creates a separate
     * instance.
     */
    private val observers: List<IActivityObserver> =
        activity.packageManager
            .getApplicationInfo(activity.packageName, PackageManager.GET_META_DATA)
            .metaData
            ?.getString(OBSERVERS)
            ?.split(',')
            ?.map { Class.forName(it.trim()).getConstructor().newInstance() as IActivityObserver }
            .orEmpty()

    /**
     * Observers run in list order, and an exception from one skips the ones after it.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) =
        observers.forEach { it.onCreate(activity, savedInstanceState) }

    override fun onStart(activity: Activity) = observers.forEach { it.onStart(activity) }

    override fun onResume(activity: Activity) = observers.forEach { it.onResume(activity) }

    override fun onPause(activity: Activity) = observers.forEach { it.onPause(activity) }

    override fun onStop(activity: Activity) = observers.forEach { it.onStop(activity) }

    override fun onNewIntent(activity: Activity, intent: Intent?) =
        observers.forEach { it.onNewIntent(activity, intent) }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) = observers.forEach { it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults) }

    companion object {
        const val OBSERVERS = "com.melravo.unity.plugincomposition.ACTIVITY_OBSERVERS"
    }
}
