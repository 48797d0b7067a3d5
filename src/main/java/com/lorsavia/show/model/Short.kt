/*
 * Pairs a title and post URL with its Download.
 */
package com.lorsavia.show.model

data class Short(
    val title: String,
    val download: Download,
    val post_url: String
)
