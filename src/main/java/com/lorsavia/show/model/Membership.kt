/*
 * Holds membership state: a flag, start and expiry times, type and auto-renewal.
 */
package com.lorsavia.show.model

data class Membership(
    val membership: Boolean,
    val membership_expire_at: Long,
    val membership_start_at: Long,
    val membership_type: Int,
    val auto_renewal: Boolean,
)
