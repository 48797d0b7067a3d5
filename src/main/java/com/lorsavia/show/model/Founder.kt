/*
 * Immutable holder of a founder's avatar, excerpt and content strings.
 */
package com.lorsavia.show.model

data class Founder(
    val avatar: String,
    val excerpt: String,
    val content: String
)
