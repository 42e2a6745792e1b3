package com.melravo.unity.notifications.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object ContextExtensions {

    /**
     * Id of the app's drawable of that name; 0 when there is none.
     */
    fun Context.getDrawableId(name: String): Int =
        resources.getIdentifier(name, "drawable", packageName)

    /**
     * Id of the app's mipmap of that name; 0 when there is none.
     */
    fun Context.getMipmapId(name: String): Int =
        resources.getIdentifier(name, "mipmap", packageName)

    /**
     * The app's drawable of that name as a bitmap; null when there is none or it is no image.
     */
    fun Context.getDrawableBitmap(name: String): Bitmap? {
        val id = getDrawableId(name)
        return if (id == 0) null else BitmapFactory.decodeResource(resources, id)
    }
}
