/*
 * Describes one order record; amount, price and time stay strings, while quantity, the recipe
 * fields and the period timestamp are Int.
 */
package com.lorsavia.show.model

data class OrderHistory(
    val amount: String,
    val auto_renewal: Boolean,
    val body: String,
    val id: String,
    val pay_method: String,
    val pay_method_name: String,
    val price: String,
    val quantity: Int,
    val recipe_id: Int,
    val recipe_period_timestamp: Int,
    val recipe_type: Int,
    val status: String,
    val time: String,
    val transaction_no: String
)
