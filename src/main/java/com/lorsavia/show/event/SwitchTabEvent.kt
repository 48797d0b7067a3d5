/*
 * Carries a tab position plus an optional payload that defaults to null.
 */
package com.lorsavia.show.event

class SwitchTabEvent(
    val navPosition: Int,
    val data: Any? = null
) {
}
