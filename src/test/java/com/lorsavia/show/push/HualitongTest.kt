/*
 * Opens the Hualitong screen the way a user reaches it, through the all button on the home slider,
 * then calls its Flutter method channel handler directly. Each test checks what the handler
 * answers and what follows: a started activity, dialog, popup, toast, clipboard text or saved
 * image. The @Before step fills the hualitong field that every call goes through. nextStarted
 * gives one started intent per read, and drainStarted reads until it gets null, so draining before
 * a click leaves only that click's intent. FullGallery is registered partway through the poster
 * test, so only the saves after that point find the gallery full.
 */
package com.lorsavia.show.push

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.R
import com.lorsavia.show.model.PostRsp
import com.lorsavia.show.press
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.lorsavia.show.ui.home.HualitongActivity
import com.lorsavia.show.ui.profile.LoginActivity
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HualitongTest : LinkTest() {

    /**
     * Set only by openFromTheHomeTicker. Because it is lateinit, any use before that step has run
     * fails.
     */
    private lateinit var hualitong: HualitongActivity

    /**
     * Walks the tree depth first, taking the view itself before its children and the children in
     * index order, and keeps each view of the given type. For a LinearLayout holding two
     * TextViews, asking for TextView gives both in order, and asking for ViewGroup gives the
     * layout alone.
     */
    private fun <T : View> View.all(type: Class<T>): List<T> =
        (if (type.isInstance(this)) listOf(type.cast(this)!!) else emptyList()) +
            ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all(type) } } ?: emptyList())

    /** Taps the home page's ticker as the user does and opens the screen it asks for. */
    @Before
    fun openFromTheHomeTicker() {
        val main = startMain().get()
        // Looked up again on each call because the slider row may not be bound yet. It takes the
        // first RecyclerView whose position 0 holds a SliderViewHolder, and gives null until one
        // does.
        fun slider() = main.window.decorView.all(RecyclerView::class.java)
            .firstNotNullOfOrNull { it.findViewHolderForAdapterPosition(0) as? HomeCategoryRecyclerViewAdapter.SliderViewHolder }
        assertTrue(settle { slider() != null })
        // Empties the intents Main started while loading, so the read after the click sees the
        // ticker's intent and not an earlier one.
        drainStarted()
        slider()!!.itemView.findViewById<View>(R.id.allButton).performClick()
        val intent = nextStarted()!!
        assertEquals(HualitongActivity::class.java.name, intent.component!!.className)
        // Starting with the captured intent keeps whatever extras the ticker put on it.
        hualitong = start(HualitongActivity::class.java, intent)
    }

    /** Delivers a call from the Flutter side; returns what the helper answered ("none" if nothing). */
    private fun call(method: String, vararg args: Pair<String, Any>): Any? {
        // "none" shows that no Result method was called, which a null success answer could not
        // show.
        var answer: Any? = "none"
        // mapOf(*args) builds the argument map, which is empty when no pairs are given; that is
        // how the tests send a call without its argument.
        hualitong.flutterEngine!!.dartExecutor.getMethodChannel("luxe_news_flutter")!!
            .handleCall(MethodCall(method, mapOf(*args)), object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                // Every error collapses to "error", so error codes and messages go unchecked.
                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { answer = "error" }
                override fun notImplemented() { answer = "notImplemented" }
            })
        // A condition that never holds keeps the wait from being cut short, so whatever the call
        // starts is in place before the answer is returned.
        settle(300) { false }
        return answer
    }

    /**
     * Kotlin's first throws NoSuchElementException when no TextView shows exactly this text, so a
     * renamed button fails the test here.
     */
    private fun View.withText(text: String) = all(TextView::class.java).first { it.text.toString() == text }

    @Test
    fun itRunsOnTheCachedEngineAndOpensLinks() {
        // The engine is cached under "luxe-news-flutter" with hyphens, while the channel is named
        // "luxe_news_flutter" with underscores.
        assertSame(FlutterEngineCache.getInstance().get("luxe-news-flutter"), hualitong.flutterEngine)
        // "none" means the link handler returns without calling any Result method.
        assertEquals("none", call("method_navToLuexLink", "url" to "luxe://articleDetail?id=105"))
        assertEquals(105, openedArticle())

        // A call without its url, and a method the helper does not know.
        call("method_navToLuexLink")
        // A call without its url starts nothing.
        assertNull(nextStarted())
        assertEquals("notImplemented", call("method_navToArticle", "id" to 105))
    }

    @Test
    fun signInStateGalleryErrorReportAndClose() {
        // The Boolean answer is compared with false rather than simply asserted, so a missing
        // answer ("none") fails too.
        assertEquals(false, call("method_hasLogined"))
        call("method_navToLogin")
        assertEquals(LoginActivity::class.java.name, nextStarted()!!.component!!.className)
        signIn("13800001102")
        assertEquals(true, call("method_hasLogined"))

        val images = listOf("${server.baseUrl()}img/c101.png", "${server.baseUrl()}img/c102.png")
        // index 1 selects the second URL.
        call("method_openGallery", "imageList" to images, "index" to 1)
        // The gallery opens as an ACTION_VIEW intent whose data is the chosen URL itself.
        nextStarted()!!.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals(images[1], it.dataString) }
        call("method_openGallery", "imageList" to images)
        // Without an index, no intent is started.
        assertNull(nextStarted())

        assertEquals("none", call("method_reportError", "details" to "at main.dart:1", "summary" to "Null check", "library" to "widgets"))
        assertEquals("none", call("method_dismiss_flutter"))
    }

    @Test
    fun posterShareCopiesSharesAndSavesThePostcard() {
        // Post 101 is fetched through the app's own ApiService, so the expected title, brands and
        // tags match what the screen is given. The casts fail the test on any reply other than a
        // success carrying a PostRsp.
        val rsp = runBlocking { (ApiService.getInstance().getPost(id = 101) as NetworkResponse.Success).body as PostRsp }
        // Builds the article as a JSON string, the form the Flutter side passes it in. The poster
        // falls back to the thumbnail when the post has none.
        val article = JSONObject().put("post_url", rsp.post.post_url).put("share_title", rsp.share_title)
            .put("title", rsp.post.title).put("date", rsp.post.date).put("poster", rsp.post.poster ?: rsp.post.thumbnail)
            // An entity or a tag without a name is skipped.
            .put("entities", JSONArray(rsp.post.brand!!.map { JSONObject().put("name", it.name) } + JSONObject()))
            .put("post_tag", JSONArray(rsp.post.post_tag!!.map { JSONObject().put("name", it.name) } + JSONObject()))
            .toString()
        val url = "https://posts.example${rsp.post.post_url}"
        // Each use sends the call again and takes the newest dialog's decor view, so every button
        // is tapped on a sheet that has just been shown.
        fun sheet() = call("method_showHualitongPoster", "article" to article).let { ShadowDialog.getLatestDialog().window!!.decorView }

        sheet().withText("复制链接").performClick()
        assertEquals(url, app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        sheet().withText("更多...").performClick()
        // The more button starts a chooser, and the intent in its EXTRA_INTENT carries the link as
        // EXTRA_TEXT.
        assertEquals(url, (nextStarted()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))

        sheet().withText("海报分享").performClick()
        settle(1500) { false }
        val window = shadowOf(app).latestPopupWindow
        val card = window.contentView
        assertEquals(rsp.post.title, card.findViewById<TextView>(R.id.articleTitleTextView).text)
        // The brand row shows one TextView per named brand, in order. The nameless object appended
        // to entities adds none.
        assertEquals(rsp.post.brand!!.map { it.name }, card.findViewById<ViewGroup>(R.id.brandFlexboxLayout).all(TextView::class.java).map { it.text })
        // Each tag reads as "#name " with a trailing space: tags A and B give "#A #B ".
        assertEquals(rsp.post.post_tag!!.joinToString("") { "#${it.name} " }, card.findViewById<TextView>(R.id.tagListTextView).text.toString())
        shot(card, "hualitong-postcard-window")
        // This second shot is of the content area alone, whose width the saved image must match.
        shot(card.findViewById<View>(R.id.hualitongPostcardContentConstraintLayout), "hualitong-postcard")

        // Saving asks for the storage permission first; a refusal keeps the card open.
        Utils.init(app)
        card.findViewById<View>(R.id.savePhotoImageButton).performClick()
        // The tap starts a separate activity that asks for the permission. It is started from its
        // own intent so that its request can be answered.
        val asker = nextStarted()!!.let { start(Class.forName(it.component!!.className) as Class<Activity>, it) }
        // The request is answered with its own code and permissions and a single denial.
        shadowOf(asker).lastRequestedPermission.let { asker.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)) }
        settle(300) { false }
        assertEquals("保存失败：权限不足", ShadowToast.getTextOfLatestToast())
        assertTrue(window.isShowing)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        card.findViewById<View>(R.id.savePhotoImageButton).press()
        settle(300) { false }
        // The last row in the images table is taken as the saved image, and its _ID is appended to
        // the images URI to read it back. An empty table fails here.
        val saved = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
            .use { it.moveToLast(); ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0)) }
        // The decoded width equals the content layout's width, so the save captures that layout
        // and not the whole popup.
        assertEquals(card.findViewById<View>(R.id.hualitongPostcardContentConstraintLayout).width, app.contentResolver.openInputStream(saved)!!.use { BitmapFactory.decodeStream(it) }.width)
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // A successful save closes the card.
        assertFalse(window.isShowing)

        // A gallery that takes no image: the save says so and the card stays open.
        Robolectric.setupContentProvider(FullGallery::class.java, MediaStore.AUTHORITY)
        sheet().withText("海报分享").performClick()
        settle(1500) { false }
        // The first card closed on the successful save, so a new popup is read.
        val again = shadowOf(app).latestPopupWindow
        again.contentView.findViewById<View>(R.id.savePhotoImageButton).press()
        settle(300) { false }
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast())
        assertTrue(again.isShowing)

        // An article that is not JSON, or no article, shows no share sheet.
        val shown = ShadowDialog.getShownDialogs().size
        // An article string that is not valid JSON, and then a call with no article at all, must
        // leave the shown-dialog count unchanged.
        call("method_showHualitongPoster", "article" to "{post_url")
        call("method_showHualitongPoster")
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
    }

    /** A media store that takes no image, as a full storage does. */
    class FullGallery : ContentProvider() {
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }
}
