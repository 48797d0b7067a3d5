// Stand-in for com.haroldadmin.cnradapter.NetworkResponseAdapterFactory: a Retrofit call adapter that turns
// every answer or failure of a NetworkResponse-returning (suspend) call into a NetworkResponse value.
package com.haroldadmin.cnradapter

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Request
import okhttp3.ResponseBody
import okio.Timeout
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit

class NetworkResponseAdapterFactory : CallAdapter.Factory() {
    /** Retrofit hands a suspend function returning NetworkResponse<S, E> in as Call<NetworkResponse<S, E>>. */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) != NetworkResponse::class.java || responseType !is ParameterizedType) return null
        val successType = getParameterUpperBound(0, responseType)
        val errorType = getParameterUpperBound(1, responseType)
        val errorConverter = retrofit.responseBodyConverter<Any>(errorType, annotations)
        return NetworkResponseCallAdapter<Any, Any>(successType, errorConverter)
    }
}

private class NetworkResponseCallAdapter<S : Any, E : Any>(
    private val successType: Type,
    private val errorConverter: Converter<ResponseBody, E>,
) : CallAdapter<S, Call<NetworkResponse<S, E>>> {
    override fun responseType(): Type = successType

    override fun adapt(call: Call<S>): Call<NetworkResponse<S, E>> = NetworkResponseCall(call, errorConverter)
}

private class NetworkResponseCall<S : Any, E : Any>(
    private val delegate: Call<S>,
    private val errorConverter: Converter<ResponseBody, E>,
) : Call<NetworkResponse<S, E>> {

    override fun enqueue(callback: Callback<NetworkResponse<S, E>>) {
        delegate.enqueue(object : Callback<S> {
            override fun onResponse(call: Call<S>, response: Response<S>) {
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(response)))
            }

            override fun onFailure(call: Call<S>, t: Throwable) {
                callback.onResponse(this@NetworkResponseCall, Response.success(toNetworkResponse(t)))
            }
        })
    }

    override fun execute(): Response<NetworkResponse<S, E>> {
        val result = try {
            toNetworkResponse(delegate.execute())
        } catch (t: Throwable) {
            toNetworkResponse(t)
        }
        return Response.success(result)
    }

    private fun toNetworkResponse(response: Response<S>): NetworkResponse<S, E> {
        val code = response.code()
        if (response.isSuccessful) {
            // An empty 2xx body, such as a 204 answer, gives UnknownError here whatever the
            // success type; the library instead answers Success(Unit) when the success type is
            // Unit.
            val body = response.body() ?: return NetworkResponse.UnknownError(IllegalStateException("Empty response body"), code)
            return NetworkResponse.Success(body, code)
        }
        val errorBody = response.errorBody()
        val error = try {
            if (errorBody == null || errorBody.contentLength() == 0L) null else errorConverter.convert(errorBody)
        } catch (e: Exception) {
            return NetworkResponse.UnknownError(e, code)
        }
        return NetworkResponse.ServerError(error, code)
    }

    private fun toNetworkResponse(t: Throwable): NetworkResponse<S, E> =
        if (t is IOException) NetworkResponse.NetworkError(t) else NetworkResponse.UnknownError(t, null)

    override fun clone(): Call<NetworkResponse<S, E>> = NetworkResponseCall(delegate.clone(), errorConverter)

    override fun isExecuted(): Boolean = delegate.isExecuted

    override fun cancel() = delegate.cancel()

    override fun isCanceled(): Boolean = delegate.isCanceled

    override fun request(): Request = delegate.request()

    override fun timeout(): Timeout = delegate.timeout()
}
