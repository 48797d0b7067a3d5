/*
 * Groups seven string payment fields, including sign and prepayId; backticks let one property be
 * named package, a Kotlin keyword.
 */
package com.lorsavia.show.model

data class PaySign(
    val appId: String,
    val nonceStr: String,
    val `package`: String,
    val partnerId: String,
    val sign: String,
    val prepayId: String,
    val timeStamp: String,
)
