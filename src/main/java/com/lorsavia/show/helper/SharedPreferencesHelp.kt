/*
 * Persists app state in the default SharedPreferences: the brand list, site config, current user,
 * login tokens, the last popup timeline, per-user payment timestamps and user agreement flags.
 * Model objects are stored as Gson JSON strings under fixed keys and read back with Gson, and each
 * getter returns null when its key is absent. Token info is also kept in an in-memory cache: login
 * fills it, getTokenInfo loads it lazily and logout clears it, so tokens should change only
 * through these methods. Every write uses commit, which writes synchronously on the calling
 * thread. Most methods force-unwrap MyApplication.context, while the timestamp and agreement
 * methods return defaults when it is null.
 */
package com.lorsavia.show.helper

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.lorsavia.show.MyApplication
import com.lorsavia.show.model.BrandListRsp
import com.lorsavia.show.model.CurrentUser
import com.lorsavia.show.model.LoginRsp
import com.lorsavia.show.model.SiteConfigRsp
import com.lorsavia.show.model.Timeline
import com.lorsavia.show.model.TokenInfo

object SharedPreferencesHelp {

    private const val BrandListKey = "BrandListKey"
    private const val SiteConfigKey = "SiteConfigKey"
    private const val CurrentUserKey = "CurrentUserKey"
    private const val TokenInfoKey = "TokenInfoKey"
    private const val LastPopupTimelineKey = "LastPopupTimelineKey"
    /**
     * Prefix key: the uid is appended, so uid 42 is stored under "LastPaySuccessTimelineKey_42",
     * and each user gets a separate entry.
     */
    private const val LastPaySuccessTimelineKey = "LastPaySuccessTimelineKey_"
    /**
     * Separate prefix from the one above, so the two payment timestamps of the same uid never
     * share a key.
     */
    private const val LastResearchMemberPaySuccessTimelineKey = "LastResearchMemberPaySuccessTimelineKey_"
    /**
     * Prefix key: the time string passed to the agreement methods is appended to it.
     */
    private const val UserAgreementSPKey = "user_agreement_v_20220315"

    /**
     * Cache for getTokenInfo. Once it is set, storage is not read again until logout resets it to
     * null.
     */
    private var currentTokenInfo: TokenInfo? = null

    fun saveBrandList(brandListRsp: BrandListRsp) {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(BrandListKey, Gson().toJson(brandListRsp))
        editor.commit()
    }

    fun getBrandList(): BrandListRsp? {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Passing null as the default lets the elvis operator return null when the key was never
        // written.
        val infoStr = sharedPreferences.getString(BrandListKey, null) ?: return null
        return Gson().fromJson(infoStr, BrandListRsp::class.java)
    }

    fun saveSiteConfig(siteConfigRsp: SiteConfigRsp) {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(SiteConfigKey, Gson().toJson(siteConfigRsp))
        editor.commit()
    }

    val siteConfig: SiteConfigRsp? @JvmName("siteConfigValue") get() = getSiteConfig()

    fun getSiteConfig(): SiteConfigRsp? {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val infoStr = sharedPreferences.getString(SiteConfigKey, null) ?: return null
        return Gson().fromJson(infoStr, SiteConfigRsp::class.java)
    }

    fun login(loginRsp: LoginRsp) {
        // Tokens are saved only when both are present. Otherwise the previously stored tokens and
        // the cache are left untouched.
        if (loginRsp.access_token != null && loginRsp.refresh_token != null) {
            val context = MyApplication.context!!
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = sharedPreferences.edit()
            val tokenInfo = TokenInfo(loginRsp.access_token, loginRsp.refresh_token)
            editor.putString(TokenInfoKey, Gson().toJson(tokenInfo))
            editor.commit()
            // The cache is updated after the commit, so getTokenInfo returns the new tokens
            // without reading storage.
            currentTokenInfo = tokenInfo
        }

        // The user is saved whether or not the token branch above ran.
        loginRsp.current_user?.let {
            saveCurrentUser(it)
        }
    }

    fun saveCurrentUser(currentUser: CurrentUser) {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(CurrentUserKey, Gson().toJson(currentUser))
        editor.commit()
    }

    fun getCurrentUser(): CurrentUser? {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val userStr = sharedPreferences.getString(CurrentUserKey, null) ?: return null
        return Gson().fromJson(userStr, CurrentUser::class.java)
    }

    fun hasLogined(): Boolean {
        // Logged in means a non-empty access token, so a stored empty-string token counts as
        // logged out.
        return getAccessToken().isNotEmpty()
    }

    val accessToken: String @JvmName("accessTokenValue") get() = getAccessToken()

    fun getAccessToken(): String {
        val tokenInfo = getTokenInfo()
        // Returns an empty string, never null, when no token info exists or its access_token is
        // null.
        return tokenInfo?.access_token ?: ""
    }

    fun getTokenInfo(): TokenInfo? {
        // A cached value always wins over storage, even if storage was changed by other means.
        if(currentTokenInfo != null) {
            return currentTokenInfo
        }

        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val infoStr = sharedPreferences.getString(TokenInfoKey, null) ?: return null
        currentTokenInfo = Gson().fromJson(infoStr, TokenInfo::class.java)
        return currentTokenInfo
    }

    /**
     * Removes the token and user keys in one commit. The brand list, site config, timelines and
     * agreement flags stay stored.
     */
    fun logout() {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.remove(TokenInfoKey)
        editor.remove(CurrentUserKey)
        editor.commit()
        // Without this reset, getTokenInfo would keep returning the old tokens from the cache.
        currentTokenInfo = null
    }

    /** 保存最终一次弹窗活动的时间 */
    fun saveLastPopupTimeline(timeline: Timeline) {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString(LastPopupTimelineKey, Gson().toJson(timeline))
        editor.commit()
    }

    /** 获取最终弹出窗口的时间线 */
    val lastPopupTimeline: Timeline? @JvmName("lastPopupTimelineValue") get() = getLastPopupTimeline()

    fun getLastPopupTimeline(): Timeline? {
        val context = MyApplication.context!!
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val timelineStr = sharedPreferences.getString(LastPopupTimelineKey, null) ?: return null
        return Gson().fromJson(timelineStr, Timeline::class.java)
    }

    /**
     * Returns 0 when there is no context or nothing has been stored for this uid. Stored values
     * are in seconds.
     */
    fun getLastPaySuccessTimeline(uid: Int): Long {
        val context = MyApplication.context ?: return 0
        val key = LastPaySuccessTimelineKey + uid
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getLong(key, 0)
    }

    fun updateLastPaySuccessTimeline(uid: Int) {
        val context = MyApplication.context ?: return
        // Converts milliseconds to whole seconds by integer division, so 5,999 ms becomes 5.
        val timeline = System.currentTimeMillis() / 1000
        val key = LastPaySuccessTimelineKey + uid

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = sharedPreferences.edit()
        edit.putLong(key, timeline)
        edit.commit()
    }

    /**
     * After removal, getLastPaySuccessTimeline returns 0 again for this uid.
     */
    fun clearLastPaySuccessTimeline(uid: Int) {
        val context = MyApplication.context ?: return
        val key = LastPaySuccessTimelineKey + uid

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = sharedPreferences.edit()
        edit.remove(key)
        edit.commit()
    }

    /**
     * Returns 0 when there is no context or no stored value.
     */
    fun getLastResearchMemberPaySuccessTimeline(uid: Int): Long {
        val context = MyApplication.context ?: return 0
        val key = LastResearchMemberPaySuccessTimelineKey + uid
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getLong(key, 0)
    }

    fun updateLastResearchMemberPaySuccessTimeline(uid: Int) {
        val context = MyApplication.context ?: return
        val timeline = System.currentTimeMillis() / 1000
        val key = LastResearchMemberPaySuccessTimelineKey + uid

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = sharedPreferences.edit()
        edit.putLong(key, timeline)
        edit.commit()
    }

    fun clearLastResearchMemberPaySuccessTimeline(uid: Int) {
        val context = MyApplication.context ?: return
        val key = LastResearchMemberPaySuccessTimelineKey + uid
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = sharedPreferences.edit()
        edit.remove(key)
        edit.commit()
    }

    /**
     * Each time string forms its own key, so accepting one agreement string does not mark another
     * as accepted. Returns false when the flag was never set or there is no context.
     */
    fun isAllowedUserAgreement(time:String): Boolean {
        val context = MyApplication.context ?: return false
        val key = UserAgreementSPKey + time
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPreferences.getBoolean(key, false)
    }

    /**
     * Only ever stores true, and nothing in this object removes the key.
     */
    fun setAllowedUserAgreement(time:String) {
        val context = MyApplication.context ?: return
        val key = UserAgreementSPKey + time
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val edit = sharedPreferences.edit()
        edit.putBoolean(key, true)
        edit.commit()
    }
}
