/*
 * Profile of the current user; each of the two Membership fields is nullable, so either may be
 * absent independently.
 */
package com.lorsavia.show.model

data class CurrentUser(
    val nickname: String,
    val avatarurl: String,
    val country_code: String,
    val display_name: String,
    val id: Int,
    val phone: String,
    val email: String,
    val membership_1: Membership?,
    val membership_2: Membership?
)
