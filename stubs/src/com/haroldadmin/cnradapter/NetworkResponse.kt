// Stand-in for com.haroldadmin.cnradapter.NetworkResponse: the result of the app's suspend Retrofit calls.
package com.haroldadmin.cnradapter

import java.io.IOException

sealed class NetworkResponse<out S : Any, out E : Any> {
    /** An HTTP 2xx answer with its parsed body. */
    data class Success<out S : Any>(val body: S, val code: Int) : NetworkResponse<S, Nothing>()

    sealed class Error<out E : Any> : NetworkResponse<Nothing, E>()

    /** A non-2xx answer; body is the parsed error body, null when it was empty. */
    data class ServerError<out E : Any>(val body: E?, val code: Int) : Error<E>()

    /** The request could not be sent or its answer could not be read. */
    data class NetworkError(val error: IOException) : Error<Nothing>()

    /** Any other failure; code is the HTTP status when an answer came. */
    data class UnknownError(val error: Throwable, val code: Int?) : Error<Nothing>()
}
