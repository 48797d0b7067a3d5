/*
 * Passes messages to android.util.Log, each call holding the object's lock.
 */
package com.lorsavia.show.helper

import android.util.Log

object LogHelper {

    @Synchronized
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @Synchronized
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
