/*
 * Routes every Retrofit outcome to one of two hooks: onSuccess for a 2xx response whose body
 * reports isOk, and onError for everything else. Non-2xx status codes, a null body, a body with a
 * failing errcode and transport failures each become a Throwable passed to onError. Implementers
 * override the hooks they need.
 */
package com.lorsavia.show.model.base

import com.tencent.bugly.crashreport.BuglyLog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 用来统一处理Server通信失败和API错误
 */
interface BaseCallback<T : BaseResponse> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!response.isSuccessful) {
            // A 500 status maps to Server500Error; any other non-2xx code, such as 404, is
            // reported as NetworkError.
            if (response.code() == 500) {
                onError(ServerError("Server500Error", CommonErrorMsg.Server500Error.msg))
            } else {
                onError(ServerError("NetworkError", CommonErrorMsg.NetworkError.msg))
            }
            return
        }

        val body = response.body()
        if (body == null) {
            onError(ServerError("ServerUnknownError", CommonErrorMsg.ServerUnknownError.msg))
            return
        }

        // serverError is null only when isOk is true, so onError receives a non-null error on this
        // branch.
        if (!body.isOk) {
            onError(body.serverError)
        } else {
            onSuccess(body)
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onError(t)
    }

    fun onSuccess(rsp: T) {

    }

    /**
     * By default this only logs the error to Bugly.
     */
    fun onError(error: Throwable?) {
        BuglyLog.e("BaseCallback", "API Error", error)
    }
}
