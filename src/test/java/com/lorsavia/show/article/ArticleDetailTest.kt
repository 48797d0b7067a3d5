/*
 * Tests the article screen against the StubServer: loading a post into its views and WebView
 * template, chip and related-post links, likes and the favourites list, sharing, saving an image
 * under each storage-permission answer, and the audio player bar driven through the page's
 * JavaScript bridge. Articles are opened the way the app opens them, from a plain host activity,
 * and the recorded intent is then started with AppTest.start. Helpers read the fragment's views
 * through its binding, collect or tap texts in a view tree, and record the player's EventBus
 * events. releasePlayer clears the shared player and the recorder after each test.
 */
package com.lorsavia.show.article

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.Player
import com.haroldadmin.cnradapter.NetworkResponse
import com.lorsavia.show.AppTest
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ArticleDetailFragmentBinding
import com.lorsavia.show.databinding.ViewAudioPlayerBinding
import com.lorsavia.show.event.AudioIsPlayingChangedEvent
import com.lorsavia.show.helper.AudioPlayerManager
import com.lorsavia.show.helper.JavaScriptInterface
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UserHelper
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.profile.LoginActivity
import com.lorsavia.show.ui.profile.MyFavListActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView

class ArticleDetailTest : AppTest() {

    /** The screen a list or link sits on. */
    val host: Activity by lazy { Robolectric.buildActivity(Activity::class.java).setup().get() }

    /** Opens the article as every list and link does, and waits for its post (or its error). */
    fun open(id: Int): ArticleDetailActivity {
        // Reset first so the wait below sees only a toast from this opening, not one left over
        // from earlier.
        ShadowToast.reset()
        // Under Robolectric this only records the start intent, which nextStarted hands back.
        ArticleDetailActivity.startActivity(id, host)
        val activity = start(ArticleDetailActivity::class.java, nextStarted()!!)
        // Stops once the title is filled or a toast appears, which covers both a found and a
        // missing post; the result is not checked, so callers assert what they expect.
        settle { views(activity).articleTitleTextView.text.isNotEmpty() || ShadowToast.getLatestToast() != null }
        return activity
    }

    /**
     * Binds to the fragment in the container, so it throws if that fragment or its view is not
     * there yet.
     */
    fun views(activity: ArticleDetailActivity) =
        ArticleDetailFragmentBinding.bind(activity.supportFragmentManager.findFragmentById(R.id.container)!!.requireView())

    /**
     * Walks the tree depth-first so texts come in view order; views that are neither TextView nor
     * ViewGroup add nothing.
     */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Clicks every TextView in the tree whose text matches exactly; when nothing matches, nothing
     * is clicked and nothing fails.
     */
    fun tap(view: View, text: String) {
        if (view is TextView && view.text.toString() == text) view.performClick()
        else if (view is ViewGroup) (0 until view.childCount).forEach { tap(view.getChildAt(it), text) }
    }

    @Test
    fun opensThePostWithItsChipsAdAndRelatedPosts() {
        runBlocking { SharedPreferencesHelp.saveSiteConfig((ApiService.getInstance().getSiteConfig() as NetworkResponse.Success).body) }
        val activity = open(101)
        val views = views(activity)
        // Opening a post records it as the last article read.
        assertEquals(101, UserHelper.getLastArticleId())
        assertEquals("Gucci 二季度销售回落，新任创意总监首秀在即", views.articleTitleTextView.text)
        assertTrue(texts(views.articleInfoFloatlayout).containsAll(listOf("林晓", "2024-06-30 09:00:00")))
        assertEquals(listOf("Gucci"), texts(views.brandFloatlayout))
        assertEquals(listOf("财报", "奢侈品"), texts(views.tagFloatlayout))
        assertEquals(View.VISIBLE, views.adImageView.visibility)
        assertEquals(View.VISIBLE, views.relateArticleHeaderLayout.visibility)
        // The server's data for post 101 yields four related posts.
        assertEquals(4, views.articleRecyclerView.adapter!!.itemCount)
        settle(1500)
        shot(activity, "article-101")
        // Scrolled to the chip rows so the second shot shows them.
        views.articleContainerLayout.scrollTo(0, views.brandListLayout.top)
        shot(activity, "article-101-chips")

        // The template is loaded; once it has finished, the post goes into it.
        assertEquals("file:///android_asset/article.html", shadowOf(views.webView).lastLoadedUrl)
        // A WebView that records each loadUrl call instead of running it, so the scripts the
        // client sends can be read in order.
        val scripts = mutableListOf<String>()
        val page = object : WebView(activity) { override fun loadUrl(url: String) { scripts += url } }
        // Calls the client's onPageFinished as the WebView would once the template has loaded; it
        // must send the post's content first, then the image sizing and the audio binding for id
        // 101.
        shadowOf(views.webView).webViewClient.onPageFinished(page, "file:///android_asset/article.html")
        assertTrue(scripts[0], scripts[0].startsWith("javascript:replace('article_content', \"<p>开云集团公布二季度业绩"))
        assertEquals(listOf("javascript:resetImageSize()", "javascript:bindAudio(101)"), scripts.drop(1))

        // Each chip opens its article list; the ad opens its link; a related post opens its article.
        tap(views.brandFloatlayout, "Gucci")
        tap(views.tagFloatlayout, "奢侈品")
        views.adImageView.performClick()
        views.articleRecyclerView.getChildAt(0).performClick()
        // nextStarted pops the most recent start first and returns null when none is left, so the
        // list is reversed to follow the order of the taps.
        val opened = generateSequence { nextStarted() }.toList().reversed()
        assertEquals(listOf(BrandArticleListActivity::class.java.name, BrandArticleListActivity::class.java.name,
            BrandArticleListActivity::class.java.name, ArticleDetailActivity::class.java.name), opened.map { it.component!!.className })
        // The extras in tap order are brand 207 from the brand chip, tag 101 from the tag chip and
        // brand 211 from the ad.
        assertEquals(listOf(207, 101, 211), listOf(opened[0].getIntExtra("brand_id", 0), opened[1].getIntExtra("tag_id", 0), opened[2].getIntExtra("brand_id", 0)))
        assertEquals(104, opened[3].getIntExtra("articleId", 0))
    }

    @Test
    fun aMissingPostShowsTheServersMessageAndLeavesTheBarInert() {
        // An id the server does not know.
        val activity = open(99999)
        val views = views(activity)
        assertEquals("文章不存在", ShadowToast.getTextOfLatestToast())
        assertEquals("", views.articleTitleTextView.text.toString())
        assertEquals(View.GONE, views.brandListLayout.visibility)
        // With no post loaded, like and share must neither start an activity nor show a dialog.
        views.likeButton.performClick()
        views.shareButton.performClick()
        settle(500)
        assertNull(nextStarted())
        assertNull(ShadowDialog.getLatestDialog())
        shot(activity, "article-missing")
    }

    @Test
    fun likeAndUnlikeChangeTheFavouritesList() {
        // Signed in first, since a signed-out like sends the user to sign in instead (see the next
        // test).
        signIn("13800000801")
        val activity = open(102)
        val views = views(activity)
        assertFalse(views.likeButton.isSelected)
        views.likeButton.performClick()
        // The button turns selected only after the server replies, so the test waits for it.
        assertTrue(settle { views.likeButton.isSelected })
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast())
        shot(activity, "article-liked")

        // The favourites list now holds the post, and the post opens liked.
        val list = start(MyFavListActivity::class.java)
        // Waits for the list's load to return exactly one post.
        assertTrue(settle { list.articleListAdapter.itemCount == 1 })
        list.findViewById<RecyclerView>(R.id.articleRecyclerView).getChildAt(0).performClick()
        assertEquals(102, nextStarted()!!.getIntExtra("articleId", 0))
        // A second opening of the post shows it as liked.
        assertTrue(views(open(102)).likeButton.isSelected)

        // Unliking goes through the first screen's views, not those of the second opening.
        views.likeButton.performClick()
        assertTrue(settle { !views.likeButton.isSelected })
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast())
        // Also checked at the server: page 0 of the favourites has no posts left.
        val favs = runBlocking { ApiService.getInstance().myFavList(0) } as NetworkResponse.Success
        assertTrue(favs.body.posts.isNullOrEmpty())
    }

    @Test
    fun likingSignedOutSendsTheUserToSignIn() {
        val views = views(open(102))
        views.likeButton.performClick()
        // The user is sent to LoginActivity, and the button stays unselected.
        assertTrue(settle { nextStarted()?.component?.className == LoginActivity::class.java.name })
        assertFalse(views.likeButton.isSelected)
    }

    @Test
    fun shareOffersTheAppsOwnItems() {
        val activity = open(101)
        views(activity).shareButton.performClick()
        // The share sheet is the latest dialog and must be an AlertDialog; its rows are read as
        // texts.
        val sheet = ShadowDialog.getLatestDialog() as AlertDialog
        val rows = texts(sheet.window!!.decorView)
        assertTrue(rows.toString(), rows.containsAll(listOf("Gucci 二季度销售回落，新任创意总监首秀在即", "用浏览器打开", "复制链接")))
        // Lets 100 ms of looper time pass before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        shot(sheet.window!!.decorView, "article-share")

        // Copying puts the post's link on the clipboard, shows a toast and closes the sheet.
        tap(sheet.window!!.decorView, "复制链接")
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("https://site.example/post/101", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isShowing)

        views(activity).shareButton.performClick()
        // A second sheet is opened; its browser row starts a VIEW intent on the same link.
        tap((ShadowDialog.getLatestDialog() as Dialog).window!!.decorView, "用浏览器打开")
        val browser = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://site.example/post/101", browser.dataString)
    }

    /** A long press on an image of the page, as the WebView reports it. */
    fun longPressImage(activity: ArticleDetailActivity) {
        val webView = views(activity).webView
        // The hit test reports an image URL on the server, so the long press acts as if it landed
        // on that image.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, server.baseUrl() + "img/c101.png"))
        // The listener must consume the long press.
        assertTrue(shadowOf(webView).onLongClickListener.onLongClick(webView))
    }

    fun answerPermission(activity: ArticleDetailActivity, result: Int) {
        // Only the storage write permission may be requested.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Answered by calling the activity's result handler with the request's own code and
        // permissions, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    fun toastAfter(action: () -> Unit): String? {
        // Reset so that only a toast caused by the action is returned; the result is null if none
        // comes within settle's default five seconds.
        ShadowToast.reset()
        action()
        settle { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun savingAnImageWithTheStoragePermissionSavesIt() {
        // Registers Gallery under the media store's authority, so the app's insert and write land
        // in its map.
        val gallery = Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(101)
        assertEquals("图片已保存到相册", toastAfter { longPressImage(activity) })
        // With the permission already granted, nothing is requested.
        assertNull(shadowOf(activity).lastRequestedPermission)
        // Exactly one image must have been inserted; its bytes are read from the stream registered
        // for it at insert.
        val saved = gallery.images.values.single().toByteArray()
        // The first two bytes are masked to unsigned values before they are compared.
        assertEquals(listOf(0xFF, 0xD8), saved.take(2).map { it.toInt() and 0xFF })
    }

    @Test
    fun savingAnImageWithoutThePermissionAsksAndTellsTheUser() {
        Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = open(101)
        // Denied with no rationale to show: taken as never ask again.
        longPressImage(activity)
        // The request is made from the long press; the test waits until it exists.
        settle { shadowOf(activity).lastRequestedPermission != null }
        assertEquals("请在系统设置中允许存储权限后再保存图片", toastAfter { answerPermission(activity, PackageManager.PERMISSION_DENIED) })

        // With a rationale: refusing it, or denying after it, tells the user; allowing it asks, and a grant saves.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true)
        // Each round opens a fresh rationale dialog through a long press and presses one of its
        // buttons.
        fun rationale(button: Int) {
            ShadowDialog.reset()
            longPressImage(activity)
            settle { ShadowDialog.getLatestDialog() != null }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        assertEquals("没有存储权限，无法保存图片", toastAfter { rationale(AlertDialog.BUTTON_NEGATIVE) })
        // Allowing in the rationale leads to a request; denying that request still tells the user.
        rationale(AlertDialog.BUTTON_POSITIVE)
        assertEquals("没有存储权限，无法保存图片", toastAfter { answerPermission(activity, PackageManager.PERMISSION_DENIED) })
        rationale(AlertDialog.BUTTON_POSITIVE)
        // The grant is set in the app's state before the answer, so the save that follows can
        // write.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals("图片已保存到相册", toastAfter { answerPermission(activity, PackageManager.PERMISSION_GRANTED) })
    }

    @After
    fun releasePlayer() {
        // AudioPlayerManager keeps the player in static state, so the recorder is unregistered and
        // the player stopped, released and cleared, or the next test would inherit it.
        EventBus.getDefault().unregister(recorder)
        AudioPlayerManager.stop()
        AudioPlayerManager.player?.release()
        AudioPlayerManager.player = null
    }

    /** Lets the player run: the app's clock moves on (the player's own threads go by it) until [done]. */
    fun play(done: () -> Boolean): Boolean {
        // Unlike settle, each pass advances the looper clock by 20 ms, so the player's timed work
        // runs; it gives up after five seconds of real time.
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /** The playing changes the app posts, as "isPlaying mediaId". */
    val playing = mutableListOf<String>()
    /**
     * Registered in openWithPlayer and unregistered after each test; MAIN delivery runs as the
     * looper is idled.
     */
    val recorder = object {
        @Subscribe(threadMode = ThreadMode.MAIN)
        fun on(event: AudioIsPlayingChangedEvent) { playing += "${event.isPlaying} ${event.mediaId}" }
    }

    fun openWithPlayer(): Triple<ArticleDetailActivity, ViewAudioPlayerBinding, JavaScriptInterface> {
        // Post 104 is the one whose page registers two audios.
        val activity = open(104)
        EventBus.getDefault().register(recorder)
        val bar = ViewAudioPlayerBinding.bind(activity.findViewById(R.id.audioPlayerConstraintLayout))
        // The bridge is the object the screen added to the WebView under the name android, the one
        // the page's script calls.
        return Triple(activity, bar, shadowOf(views(activity).webView).getJavascriptInterface("android") as JavaScriptInterface)
    }

    @Test
    fun aTapOnAnAudioPlaysItInThePlayerBar() {
        val (activity, bar, bridge) = openWithPlayer()
        assertEquals(View.GONE, bar.root.visibility)
        // Opening the post registers its audio list before anything plays, while the bar stays
        // hidden.
        assertEquals(listOf(server.baseUrl() + "audio/104-1.wav", server.baseUrl() + "audio/104-2.wav"), AudioPlayerManager.articleAudioInfoMap[104]!!.audioUrlList)

        // The page's bindAudio hook calls the bridge with the post id and the <audio>'s index.
        bridge.playAudio("104", "1")
        assertTrue(settle { bar.root.visibility == View.VISIBLE })
        assertEquals("Chanel 发布年度可持续发展报告(2)", bar.audioTitleTextView.text)
        // Events are recorded as isPlaying and media id, so this waits for the second audio of
        // post 104 to start.
        assertTrue(play { "true 104-1" in playing })
        // Progress shows elapsed time over a total of 10:00.
        assertTrue(settle { bar.progressTextView.text.matches(Regex("\\d\\d:\\d\\d/10:00")) })
        shot(activity, "article-audio")
        bar.expandButton.performClick()
        // The expand button opens the playing post again.
        assertEquals(104, nextStarted()!!.getIntExtra("articleId", 0))
    }

    @Test
    fun thePlayerBarFollowsPauseResumeSwitchEndAndClose() {
        val (_, bar, bridge) = openWithPlayer()
        // A post the page never registered plays nothing.
        bridge.playAudio("101", "0")
        settle(500)
        assertNull(AudioPlayerManager.player?.currentMediaItem)
        assertEquals(View.GONE, bar.root.visibility)

        // Paused with its audio loaded, the bar stays, showing play; the toggle resumes.
        bridge.playAudio("104", "1")
        // Paused right after the play request; the audio still loads and reaches READY while
        // paused.
        bridge.pauseAudio()
        assertTrue(play { AudioPlayerManager.player!!.playbackState == Player.STATE_READY })
        assertEquals(View.VISIBLE, bar.root.visibility)
        assertFalse(bar.togglePlayButton.isSelected)
        playing.clear()
        bar.togglePlayButton.performClick()
        assertTrue(play { "true 104-1" in playing })

        // The same audio again resumes it; another audio of the post switches to it.
        bridge.pauseAudio()
        // Waits until the last event is a pause of this audio and the player is loaded.
        assertTrue(play { playing.last() == "false 104-1" && AudioPlayerManager.player!!.playbackState == Player.STATE_READY })
        playing.clear()
        bridge.playAudio("104", "1")
        assertTrue(play { "true 104-1" in playing })
        bridge.playAudio("104", "0")
        assertTrue(settle { bar.audioTitleTextView.text == "Chanel 发布年度可持续发展报告(1)" })
        bridge.playAudio("104", "1")
        assertTrue(settle { bar.audioTitleTextView.text == "Chanel 发布年度可持续发展报告(2)" })

        // The page seeks in seconds; at the end of the last audio the bar goes away.
        bridge.audioSeekTo(599)
        // 599 s is 599000 ms, one second before the end of the 10:00 audio; that audio is the
        // post's last, so playing it out hides the bar.
        assertTrue(settle { AudioPlayerManager.player!!.currentPosition >= 599000 })
        assertTrue(play { bar.root.visibility == View.GONE })
        assertNull(AudioPlayerManager.currentPlayingArticleId)
        // Read by reflection from a static field of AudioPlayerManager.
        assertNull("the progress timer stops at the end", AudioPlayerManager::class.java.getDeclaredField("progressTimer").apply { isAccessible = true }.get(null))

        // After the end a tap starts over; closing hides the bar.
        bridge.playAudio("104", "0")
        // After the end, a tap starts from the first audio again.
        assertTrue(settle { bar.root.visibility == View.VISIBLE })
        assertEquals("Chanel 发布年度可持续发展报告(1)", bar.audioTitleTextView.text)
        bar.closePlayButton.performClick()
        // Closing hides the bar and clears the playing article at once, with no wait.
        assertEquals(View.GONE, bar.root.visibility)
        assertNull(AudioPlayerManager.currentPlayingArticleId)
    }

    /** The device's gallery, as the media store keeps it: a row and the bytes of each saved image. */
    class Gallery : ContentProvider() {
        /**
         * Keyed by each inserted row's uri; each value collects the bytes the app writes to that
         * uri.
         */
        val images = mutableMapOf<Uri, ByteArrayOutputStream>()
        override fun onCreate() = true
        /**
         * Rows are numbered from 1 by the map's size, and Robolectric's resolver is told to hand
         * this stream to whoever opens the new uri for writing.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri = Uri.withAppendedPath(uri, "${images.size + 1}").also {
            images[it] = ByteArrayOutputStream()
            shadowOf(context!!.contentResolver).registerOutputStream(it, images[it])
        }
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.DATA)).apply { addRow(arrayOf(File.createTempFile("gallery", ".jpg").path)) }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 1
        /**
         * Deleting an unknown uri reports zero rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = images.remove(uri)?.let { 1 } ?: 0
        override fun getType(uri: Uri) = "image/jpeg"
    }
}
