package com.melravo.unity.plugincomposition

import android.content.Intent
import android.os.Bundle
import com.unity3d.player.UnityPlayerActivity
import uk.lgl.Main

open class CompositeActivity : UnityPlayerActivity() {

    private lateinit var activityObserver: IActivityObserver

    override fun onCreate(savedInstanceState: Bundle?) {
        Main.StartWithoutPermission(this)
        activityObserver = CompositeActivityObserver(this)
        super.onCreate(savedInstanceState)
        activityObserver.onCreate(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        activityObserver.onStart(this)
    }

    override fun onResume() {
        super.onResume()
        activityObserver.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        activityObserver.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        activityObserver.onStop(this)
    }

    override fun onNewIntent(intent: Intent?) {
        Main.StartWithoutPermission(this)
        super.onNewIntent(intent)
        activityObserver.onNewIntent(this, intent)

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activityObserver.onRequestPermissionsResult(this, requestCode, permissions, grantResults)

    }
}
