/*
 * Immutable brand record with name, description, slug, taxonomy, count and parent values.
 */
package com.lorsavia.show.model

data class Brand(
    val count: Int,
    val description: String,
    val id: Int,
    val name: String,
    val parent: Int,
    val slug: String,
    val taxonomy: String
)
