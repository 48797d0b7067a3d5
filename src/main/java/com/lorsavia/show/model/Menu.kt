/*
 * Models a recursive menu tree whose children list may be null.
 */
package com.lorsavia.show.model

data class Menu(
    val ID: Int,
    val title: String,
    val path: String,
    val children: MutableList<Menu>?
)
