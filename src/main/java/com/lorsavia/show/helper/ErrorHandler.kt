/*
 * Turns request failures into user feedback. A session error opens LoginActivity, and any other
 * failure shows a short toast. handleError works on thrown exceptions. handleNetworkError checks
 * the cnradapter NetworkResponse variants and does nothing for Success.
 */
package com.lorsavia.show.helper

import android.content.Context
import android.content.Intent
import android.widget.Toast

import com.lorsavia.show.model.base.BaseResponse
import com.lorsavia.show.model.base.ErrorResponse
import com.lorsavia.show.model.base.ServerError
import com.lorsavia.show.ui.profile.LoginActivity
import com.haroldadmin.cnradapter.NetworkResponse

object ErrorHandler {

    /**
     * http错误处理
     */
    fun handleError(error: Throwable?, context: Context?) {
        // With a null context there is nothing to start or to show a toast on.
        if (error == null || context == null) return
        // Token expiry is checked before the toast, so an expired session goes straight to login
        // and no message is shown.
        if (error is ServerError && error.isTokenExpired()) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
            return
        }

        Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
    }

    /**
     * cnradapter http错误处理
     */
    fun handleNetworkError(
        networkResponse: NetworkResponse<BaseResponse, ErrorResponse>,
        context: Context?
    ) {
        // With a null context there is nothing to start or to show a toast on.
        context ?: return
        var errMsg: String? = null

        when (networkResponse) {
            is NetworkResponse.Success -> {
            }
            is NetworkResponse.ServerError -> {
                val error = networkResponse.body
                // The not-logged-in case is found by matching the body's errcode; a null body
                // yields a null errcode.
                if (error?.errcode == ServerError.NoLoginErrorCode) {
                    val intent = Intent(context, LoginActivity::class.java)
                    context.startActivity(intent)
                    return
                }

                // With a null body or a null errmsg, errMsg stays null and no toast is shown.
                errMsg = error?.errmsg
            }
            is NetworkResponse.NetworkError -> {
                errMsg = "网络错误，请检查网络"
            }
            is NetworkResponse.UnknownError -> {
                errMsg = "未知错误：(${networkResponse.code})${networkResponse.error}"
            }
        }

        // Success and a missing message both leave errMsg null, so only known failure text reaches
        // the toast.
        errMsg?.let { msg ->
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
