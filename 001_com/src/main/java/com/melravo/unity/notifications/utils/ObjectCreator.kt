package com.melravo.unity.notifications.utils

import android.util.Log

object ObjectCreator {

    /**
     * A new [T] made by the constructor of [className] that takes [parameterTypes]; null, and
     * logged, when the class or constructor is missing, throws, or does not make a [T].
     */
    inline fun <reified T> createByClassName(
        className: String,
        parameterTypes: Array<Class<*>>,
        args: Array<Any>
    ): T? = try {
        Class.forName(className).getConstructor(*parameterTypes).newInstance(*args) as? T
    } catch (e: Exception) {
        Log.e("MelravoNotifications", "Can't create $className", e)
        null
    }
}
