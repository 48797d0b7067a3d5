/*
 * Holds a raw error payload: an untyped errcode and its message.
 */
package com.lorsavia.show.model.base

data class ErrorResponse(val errcode: Any, val errmsg: String)
