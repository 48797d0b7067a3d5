/*
 * Immutable holder pairing an FAQ entry's title with its description.
 */
package com.lorsavia.show.model

data class Faq(
    val faq_title: String,
    val faq_desc: String
)
