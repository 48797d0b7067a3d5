/*
 * Derives success and a ServerError from a response's errcode and errmsg; only a numeric errcode
 * equal to zero counts as success.
 */
package com.lorsavia.show.model.base

interface BaseResponse {
    val errcode: Any?
    val errmsg: String?

    val isOk: Boolean get() {
        return errcode is Number && (errcode as Number).toInt() == 0
    }

    val serverError: ServerError? get() {
        if (isOk) {
            return null
        }

        // A non-numeric, non-empty string errcode becomes the code; anything else, such as errcode
        // 3, gives ServerUnknownError.
        return if (errcode is String && (errcode as String).isNotEmpty()) {
            ServerError(errcode as String, errmsg)
        } else {
            ServerError("ServerUnknownError", CommonErrorMsg.ServerUnknownError.msg)
        }
    }
}
