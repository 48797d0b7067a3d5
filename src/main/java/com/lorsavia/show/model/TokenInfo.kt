/*
 * Pairs an access token with its refresh token; both are required non-null strings.
 */
package com.lorsavia.show.model

data class TokenInfo(
    val access_token: String,
    val refresh_token: String
)
