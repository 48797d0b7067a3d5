/*
 * Banner data for investment subscriptions: a title and a background image string.
 */
package com.lorsavia.show.model

data class InvestmentSubscriptionBanner(
    val title: String,
    val background_image: String
)
