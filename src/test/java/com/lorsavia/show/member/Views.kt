package com.lorsavia.show.member

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorsavia.show.press
import org.robolectric.shadows.ShadowDialog

/** The view under [root] that shows exactly [text], or null. */
fun View.withText(text: String): View? {
    if (this is TextView && this.text.toString() == text) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
    return null
}

/** Taps the row or button that shows [text]: the nearest clickable view holding it. */
fun View.tap(text: String) {
    var view = withText(text) ?: error("no view shows $text")
    while (!view.isClickable) view = view.parent as View
    view.press()
}

/** The latest dialog still showing, or null. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
