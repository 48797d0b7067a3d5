/*
 * Declares a second Retrofit client that points at a separate list backend and serves only the
 * post list endpoint. It repeats the setup of ApiService: a lazily built singleton whose
 * interceptor appends the stored access token, logs the original URL and sets the same User-Agent.
 * NetworkResponse wraps either a ListRsp or an ErrorResponse. It shares no client or instance with
 * ApiService, so each service builds its own OkHttpClient.
 */
package com.lorsavia.show.service

import android.webkit.WebSettings
import com.lorsavia.show.MyApplication
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.ListRsp
import com.lorsavia.show.model.base.ErrorResponse
import com.haroldadmin.cnradapter.NetworkResponse
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Takes the same filters as ApiService.getPostList except attribute, category__and and number;
 * null values are left out of the query.
 */
interface HualitongApiService {
    // 列表页
    @GET("post/list.json")
    suspend fun getPostList(
            @Query("cat") cat: Int? = null,
            @Query("category_name") apiCategoryName: String? = null,
            @Query("brand_id") brandId: Int? = null,
            @Query("tag_id") tagId: Int? = null,
            @Query("tag") apiTagName: String? = null,

            @Query("taxonomy") taxonomy: String? = null,
            @Query("term") term: String? = null,

            @Query("cursor") cursor: Int? = null,
            @Query("author_name") authorName: String? = null,
            @Query("paged") paged: Int? = null,
            @Query("s") keyword: String? = null,
    ): NetworkResponse<ListRsp, ErrorResponse>

    companion object {
        // Log tag for the interceptor's URL log line, kept apart from ApiService's.
        private const val TAG = "HualitongApiService"
        // The trailing '/' is needed here too, so relative paths resolve under /api/.
        // The system property "show.list.api.base" points it elsewhere.
        private val ApiBaseURL = System.getProperty("show.list.api.base", "https://list.app.example/api/")

        fun getInstance(): HualitongApiService = instance

        // Same JvmName rename as in ApiService, which keeps the property getter from clashing with
        // getInstance().
        @get:JvmName("lazyInstance")
        val instance: HualitongApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {

            val builder = OkHttpClient().newBuilder()
            // Built from the same suffix as ApiService, so both backends see the same User-Agent;
            // it is computed once at build time.
            val userAgentString = WebSettings.getDefaultUserAgent(MyApplication.context) + "  Glimmer/7.2 Mobile"
            // No method here sends a refresh_token, so the URL is logged as the request gave it,
            // before access_token is appended.
            builder.addInterceptor { chain ->
                val request = chain.request()

                // 为每个请求添加 access_token
                val url = request.url.newBuilder()
                        .addQueryParameter("access_token", SharedPreferencesHelp.accessToken)
                        .build()
                // 日志中不包含 access_token
                LogHelper.i(TAG, request.url.toString())

                // 修改 User-Agent 请求头
                val modifiedRequest = request.newBuilder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgentString)
                    .build()
                chain.proceed(modifiedRequest)
            }

            val client = builder.build()

            // Same adapter and converter as ApiService, but on this file's own base URL.
            val retrofit = Retrofit.Builder()
                .baseUrl(ApiBaseURL)
                .client(client)
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            // Cached by lazy and returned by every later access.
            retrofit.create(HualitongApiService::class.java)
        }
    }
}
