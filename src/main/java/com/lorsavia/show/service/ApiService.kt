/*
 * Declares the Retrofit endpoints of the main app backend and builds one shared client for them.
 * Each suspend method maps to a relative JSON path under ApiBaseURL. Each returns a
 * NetworkResponse holding either the parsed body model or an ErrorResponse, so failures arrive as
 * values rather than as thrown exceptions. Every call passes through one interceptor, which
 * appends the stored access token as a query parameter, logs the URL and replaces the User-Agent.
 * The instance is built lazily on first use, so MyApplication.context must be ready by then.
 */
package com.lorsavia.show.service

import android.webkit.WebSettings
import com.lorsavia.show.MyApplication
import com.lorsavia.show.helper.LogHelper
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.model.BrandListRsp
import com.lorsavia.show.model.CreatePayRsp
import com.lorsavia.show.model.DownloadListRsp
import com.lorsavia.show.model.GenericRsp
import com.lorsavia.show.model.HlzkRsp
import com.lorsavia.show.model.InvestmentSubscriptionRsp
import com.lorsavia.show.model.ListRsp
import com.lorsavia.show.model.LoginRsp
import com.lorsavia.show.model.MembershipStatusRsp
import com.lorsavia.show.model.MyFavListRsp
import com.lorsavia.show.model.OrderHistoryListRsp
import com.lorsavia.show.model.PostRsp
import com.lorsavia.show.model.RecipeRsp
import com.lorsavia.show.model.SiteConfigRsp
import com.lorsavia.show.model.SiteMeRsp
import com.lorsavia.show.model.base.ErrorResponse
import com.haroldadmin.cnradapter.NetworkResponse
import com.haroldadmin.cnradapter.NetworkResponseAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    // 获取验证码
    @FormUrlEncoded
    @POST("sms/code/send.json")
    suspend fun sendCode(
            @Field("country_code") countryCode: Int?,
            @Field("phone") phone: String,
            @Field("captcha") ticket: String,
            @Field("device_id") deviceId: String

    ): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * The fields go form-encoded in the POST body, and a null countryCode is omitted as in update;
     * LoginRsp is also what update and refreshToken return.
     */
    @FormUrlEncoded
    @POST("account/login.json")
    suspend fun login(
            @Field("country_code") countryCode: Int?,
            @Field("phone") phone: String,
            @Field("code") code: String
    ): NetworkResponse<LoginRsp, ErrorResponse>

    @POST("account/logout.json")
    suspend fun logout(): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * Same shape as logout: an empty POST that carries only the appended access_token.
     */
    @POST("account/cancel.json")
    suspend fun cancelAccount(): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * A null parameter is left out of the form, so email and nickname can be updated one at a time.
     */
    @FormUrlEncoded
    @POST("account/update.json")
    suspend fun update(
            @Field("email") email: String?,
            @Field("nickname") nickname: String?,
    ): NetworkResponse<LoginRsp, ErrorResponse>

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
            @Query("attribute") attribute: String? = null,
            @Query("category__and") categoryAnd: String? = null,

            @Query("number") number: Int? = null
    ): NetworkResponse<ListRsp, ErrorResponse>


    /**
     * Null arguments are dropped from the query, so getPost(id = 7) sends only id=7 plus the
     * token.
     */
    @GET("post/get.json")
    suspend fun getPost(
            @Query("id") id: Int? = null,
            @Query("pagename") pageName: String? = null,
            @Query("post_type") postType: String? = null,
    ): NetworkResponse<PostRsp, ErrorResponse>

    // 快剪下载列表
    @GET("short/download/list.json")
    suspend fun getDownloadList(
            @Query("cursor") cursor: Int? = null,
    ): NetworkResponse<DownloadListRsp, ErrorResponse>

    // 收藏列表
    @GET("post/fav/list.json")
    suspend fun myFavList(
            @Query("cursor") cursor: Int? = null,
    ): NetworkResponse<MyFavListRsp, ErrorResponse>

    /**
     * The post id goes as a single form field; the call returns only a GenericRsp, not the updated
     * favourite list.
     */
    @FormUrlEncoded
    @POST("post/fav.json")
    suspend fun favPost(
            @Field("post_id") postId: Int,
            ): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * Mirror of favPost that differs only in path.
     */
    @FormUrlEncoded
    @POST("post/unfav.json")
    suspend fun unfavPost(
            @Field("post_id") postId: Int,
            ): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * Plain GET with no parameters beyond the appended access_token, as is getSiteMe below.
     */
    @GET("site/config.json")
    suspend fun getSiteConfig(): NetworkResponse<SiteConfigRsp, ErrorResponse>

    @GET("site/me.json")
    suspend fun getSiteMe(): NetworkResponse<SiteMeRsp, ErrorResponse>

    /**
     * The refresh token travels in the query string; the interceptor removes refresh_token from
     * the logged URL but still appends the current access_token to the sent request.
     */
    @GET("account/refresh_token.json")
    suspend fun refreshToken(
            @Query("refresh_token") refreshToken: String
    ): NetworkResponse<LoginRsp, ErrorResponse>

    @GET("site/hlzk.json")
    suspend fun getHlzk(): NetworkResponse<HlzkRsp, ErrorResponse>

    @GET("site/investment.subscription.json")
    suspend fun getInvestmentSubscription(): NetworkResponse<InvestmentSubscriptionRsp, ErrorResponse>

    /**
     * platform defaults to "android" but comes before type, which has no default, so callers name
     * the argument: recipes(type = 2) sends platform=android&type=2.
     */
    @GET("membership/recipes.json")
    suspend fun recipes(
            @Query("platform") platform: String = "android",
            @Query("type") type: Int
    ): NetworkResponse<RecipeRsp, ErrorResponse>

    @GET("membership/status.json")
    suspend fun getMembershipStatus(): NetworkResponse<MembershipStatusRsp, ErrorResponse>

    /**
     * With no arguments it asks for the first page of ten: page=1&count=10.
     */
    @GET("membership/payment/list.json")
    suspend fun getPaymentList(
            @Query("page") page: Int = 1,
            @Query("count") count: Int = 10,
    ): NetworkResponse<OrderHistoryListRsp, ErrorResponse>

    @GET("brand/list.json")
    suspend fun getBrandList(): NetworkResponse<BrandListRsp, ErrorResponse>

    @FormUrlEncoded
    @POST("membership/status/ack.json")
    suspend fun updateMembershipStatus(
            @Field("prompt_id") promptId: Int
    ): NetworkResponse<GenericRsp, ErrorResponse>

    /**
     * tradeType defaults to "APP", so createPay(recipeId, payMethod, createVia) posts four fields,
     * trade_type=APP among them.
     */
    @FormUrlEncoded
    @POST("membership/payment/create.json")
    suspend fun createPay(
            @Field("recipe_id") recipeId: Int,
            @Field("pay_method") payMethod: Int,
            @Field("create_via") createVia: Int,
            @Field("trade_type") tradeType: String = "APP",
    ): NetworkResponse<CreatePayRsp, ErrorResponse>



    companion object {
        // Log tag used by the interceptor's URL log line.
        private const val TAG = "ApiService"
        // Retrofit rejects a base URL that does not end in '/'. The slash makes "post/list.json"
        // resolve to .../api/post/list.json. The system property "show.api.base" points it elsewhere.
        private val ApiBaseURL = System.getProperty("show.api.base", "https://app.example/api/")

        // Accessor for Java callers; Kotlin callers may read instance directly, and both return
        // the same lazily built object.
        fun getInstance(): ApiService = instance

        // Renames the property getter on the JVM; without it the getter would compile as
        // getInstance() and clash with the function above.
        @get:JvmName("lazyInstance")
        val instance: ApiService by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {

            // Starts from a default OkHttpClient configuration and only adds the interceptor, so
            // timeouts and other settings stay at OkHttp defaults.
            val builder = OkHttpClient().newBuilder()
            // Computed once when the instance is built, not per request; WebSettings needs a
            // Context, so MyApplication.context must already be set the first time instance is
            // read.
            val userAgentString = WebSettings.getDefaultUserAgent(MyApplication.context) + "  Glimmer/7.2 Mobile"
            // This interceptor runs once per call before the request leaves. It reads
            // SharedPreferencesHelp.accessToken each time, so a token saved after login or refresh
            // applies to the next request without rebuilding the client.
            builder.addInterceptor { chain ->
                val request = chain.request()

                // 为每个请求添加 access_token
                val url = request.url.newBuilder()
                        .addQueryParameter("access_token", SharedPreferencesHelp.accessToken)
                        .build()
                // 日志中不包含 access_token 和 refresh_token
                LogHelper.i(TAG, request.url.newBuilder().removeAllQueryParameters("refresh_token").build().toString())

                // 修改 User-Agent 请求头
                val modifiedRequest = request.newBuilder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", userAgentString)
                    .build()
                // Sends the rewritten request; the URL logged above was built from the original
                // request, which is why it has no access_token.
                chain.proceed(modifiedRequest)
            }

            // This single client serves every method of the interface.
            val client = builder.build()

            // NetworkResponseAdapterFactory lets suspend methods return NetworkResponse, and Gson
            // parses both the success body and the ErrorResponse body.
            val retrofit = Retrofit.Builder()
                .baseUrl(ApiBaseURL)
                .client(client)
                .addCallAdapterFactory(NetworkResponseAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            // The generated proxy is the value that lazy caches and every later access returns.
            retrofit.create(ApiService::class.java)
        }
    }
}
