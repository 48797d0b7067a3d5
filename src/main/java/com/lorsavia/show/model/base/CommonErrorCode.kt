/*
 * Lists three generic error names matching the entries of CommonErrorMsg.
 */
package com.lorsavia.show.model.base

enum class CommonErrorCode {
    ServerUnknownError, Server500Error, NetworkError
}
