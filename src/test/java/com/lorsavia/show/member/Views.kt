package com.lorsavia.show.member

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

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

/** A click once the clock has moved past QMUI's 200 ms click throttle. */
fun View.press() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    performClick()
}

/** The latest dialog still showing, or null. */
fun shownDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
