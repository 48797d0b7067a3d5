package com.lorsavia.show.profile

import android.view.View
import android.view.ViewGroup
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView

/** The list rows under this view, in screen order. */
fun View.rows(): List<QMUICommonListItemView> = when (this) {
    is QMUICommonListItemView -> listOf(this)
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).rows() }
    else -> emptyList()
}

/** The row titled [title] on this screen. */
fun android.app.Activity.row(title: String) = window.decorView.rows().first { it.text.toString() == title }

/** The nearest clickable view that holds the text [text] under this view, or null. */
fun View.clickableWith(text: String): View? {
    if (this is android.widget.TextView && this.text.toString() == text) {
        var view: View = this
        while (!view.isClickable) view = view.parent as View
        return view
    }
    return (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).clickableWith(text) } }
}

/** Base of the profile tests: each starts signed out (the stored token's cache outlives a test). */
abstract class SignedOutTest : com.lorsavia.show.AppTest() {
    @org.junit.Before
    fun signedOut() = com.lorsavia.show.helper.UserHelper.logout()

    /** The class name of the next screen the app started, or null. */
    fun opened() = nextStarted()?.component?.className
}
