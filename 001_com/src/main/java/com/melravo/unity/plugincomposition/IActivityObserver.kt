/*
 * Every method has an empty default, so an observer overrides only the calls it needs.
 * CompositeActivityObserver forwards each call to all the observers it loaded.
 */
package com.melravo.unity.plugincomposition

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The lifecycle calls of [CompositeActivity], each made after the activity's own.
 */
interface IActivityObserver {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {}

    fun onStart(activity: Activity) {}

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}

    fun onStop(activity: Activity) {}

    fun onNewIntent(activity: Activity, intent: Intent?) {}

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {}
}
