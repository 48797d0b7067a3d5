/*
 * Immutable value holding an author's avatar string, numeric id and name.
 */
package com.lorsavia.show.model

data class Author(
    val avatar: String,
    val id: Int,
    val name: String
)
