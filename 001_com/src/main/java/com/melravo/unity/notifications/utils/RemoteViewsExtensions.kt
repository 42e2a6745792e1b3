package com.melravo.unity.notifications.utils

import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews

/**
 * Each sets a view of the layout, or hides it when there is nothing to show.
 */
object RemoteViewsExtensions {

    fun RemoteViews.setTextOrHide(viewId: Int, text: CharSequence?) {
        if (text.isNullOrEmpty()) {
            setViewVisibility(viewId, View.GONE)
        } else {
            setTextViewText(viewId, text)
        }
    }

    fun RemoteViews.setImageViewBitmapOrHide(viewId: Int, bitmap: Bitmap?) {
        if (bitmap == null) {
            setViewVisibility(viewId, View.GONE)
        } else {
            setImageViewBitmap(viewId, bitmap)
        }
    }

    // A resource id of 0 means none.
    fun RemoteViews.setImageOrHide(viewId: Int, resourceId: Int) {
        if (resourceId == 0) {
            setViewVisibility(viewId, View.GONE)
        } else {
            setImageViewResource(viewId, resourceId)
        }
    }
}
