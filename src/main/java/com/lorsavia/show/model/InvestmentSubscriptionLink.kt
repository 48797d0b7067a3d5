/*
 * Pairs an investment subscription link's image string with its URL string.
 */
package com.lorsavia.show.model

data class InvestmentSubscriptionLink(
    val link_img: String,
    val link_url: String
)
