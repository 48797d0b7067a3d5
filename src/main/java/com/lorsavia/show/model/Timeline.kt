/*
 * Describes one image entry; image is required, while path and title may be null.
 */
package com.lorsavia.show.model

data class Timeline(
    val path: String?=null,
    val image: String,
    val title: String?=null
)
