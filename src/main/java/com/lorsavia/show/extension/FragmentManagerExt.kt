/*
 * Swaps fragments in R.id.container. detach removes whichever fragment currently occupies the
 * container. attach brings a fragment in, reattaching it if it was detached or else adding it
 * under the given tag. Each call commits its own transaction, which runs asynchronously.
 */
package com.lorsavia.show.extension

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.lorsavia.show.R

// 分离container中当前显示的fragment
fun FragmentManager.detach() {
    findFragmentById(R.id.container)?.let {
        beginTransaction()
            .detach(it)
            .commit()
    }
}

/**
 * 已分离的fragment重新attach，否则添加到container
 */
fun FragmentManager.attach(fragment: Fragment, tag: String) {
    // isDetached is true only after a detach, so a new fragment takes the add branch instead.
    if (fragment.isDetached) {
        beginTransaction()
            .attach(fragment)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    } else {
        beginTransaction()
            .add(R.id.container, fragment, tag)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            .commit()
    }
}
