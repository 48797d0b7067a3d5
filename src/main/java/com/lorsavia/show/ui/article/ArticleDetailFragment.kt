/*
 * Shows one post by id inside a local HTML template in a WebView, with chip rows, related posts,
 * an optional ad and an audio bar around it. onViewCreated wires listeners, the ad and the audio
 * bar, then loadArticle fetches the post. On success the response is kept in postRsp, which
 * toggleLike and share read, and showArticle fills the views and injects the content once the
 * template page has finished loading. AudioPlayerManager holds the audio state, and EventBus
 * events refresh the bar while the view exists.
 */
package com.lorsavia.show.ui.article

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import cn.sharesdk.onekeyshare.OnekeyShare

import com.blankj.utilcode.util.ImageUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ArticleDetailFragmentBinding
import com.lorsavia.show.databinding.ButtonTagBinding
import com.lorsavia.show.databinding.ViewAudioPlayerBinding
import com.lorsavia.show.event.AudioIsPlayingChangedEvent
import com.lorsavia.show.event.AudioPlayProgressChangedEvent
import com.lorsavia.show.event.AudioPlaybackStateChanged
import com.lorsavia.show.helper.ArticleAudioInfo
import com.lorsavia.show.helper.AudioPlayerManager
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.JavaScriptInterface
import com.lorsavia.show.helper.SharedPreferencesHelp
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.PostDetail
import com.lorsavia.show.model.PostRsp
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.haroldadmin.cnradapter.NetworkResponse
import com.mpaas.mas.adapter.api.BaseFragment
import com.qmuiteam.qmui.widget.QMUIFloatLayout

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import permissions.dispatcher.PermissionRequest

/**
 * 文章详情: the post in the article.html template, its brands and tags, the ad, related posts,
 * like, share, image saving and the audio player.
 */
class ArticleDetailFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; coroutine and listener code re-reads
     * it and stops when it is null.
     */
    private var binding: ArticleDetailFragmentBinding? = null
    private var audioBinding: ViewAudioPlayerBinding? = null
    /**
     * 0 when the fragment was made without the newInstance argument; that value is still sent to
     * getPost.
     */
    private var articleId: Int = 0
    /**
     * Set only after a load without a server error; until then toggleLike and share return at
     * once.
     */
    private var postRsp: PostRsp? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ArticleDetailFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call at the end of initAudioPlayer, so no event handler runs
        // after the views are dropped.
        EventBus.getDefault().unregister(this)
        binding = null
        audioBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        articleId = arguments?.getInt(ArticleIdKey) ?: 0
        val binding = binding ?: return

        binding.topbar.addLeftBackImageButton().setOnClickListener { activity?.finish() }
        binding.backButton.setOnClickListener { activity?.finish() }
        binding.likeButton.setOnClickListener { toggleLike() }
        binding.shareButton.setOnClickListener { share() }

        // The template's replace, resetImageSize and bindAudio functions are invoked by URL after
        // loading, which needs JavaScript; the interface object is exposed to page scripts as
        // window.android.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.addJavascriptInterface(JavaScriptInterface(activity), "android")
        // A long press on an image offers to save it.
        binding.webView.setOnLongClickListener {
            // For image hits, extra carries the image URL; returning true consumes the long press,
            // false lets the WebView handle it.
            val result = binding.webView.hitTestResult
            if (result.type == WebView.HitTestResult.IMAGE_TYPE || result.type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                result.extra?.let { saveImage(it) }
                true
            } else {
                false
            }
        }

        binding.articleRecyclerView.layoutManager = LinearLayoutManager(context)
        // Related rows open another detail screen; items that are not Post are ignored.
        binding.articleRecyclerView.adapter = HomeCategoryRecyclerViewAdapter({ item, _ ->
            if (item is Post) {
                ArticleDetailActivity.startActivity(item.id, context)
            }
        })

        // The ad view becomes visible only when the site config has a detail entry, and its click
        // goes through the same URL router as links inside the page.
        SharedPreferencesHelp.getSiteConfig()?.detail?.let { ad ->
            binding.adImageView.visibility = View.VISIBLE
            Glide.with(this).load(ad.image).into(binding.adImageView)
            binding.adImageView.setOnClickListener { UrlParserHelp.navigateToURL(ad.path, requireActivity()) }
        }

        // The audio bar is added and EventBus registered before the network request starts.
        initAudioPlayer(binding)
        loadArticle()
    }

    private fun loadArticle() {
        // Runs on the fragment lifecycle, which can outlast the view, so showArticle checks
        // binding again.
        lifecycleScope.launch {
            when (val response = ApiService.getInstance().getPost(articleId)) {
                is NetworkResponse.Success -> {
                    // A successful HTTP response can still carry a server error; only a body
                    // without one is stored and shown.
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, context)
                    } else {
                        postRsp = response.body
                        showArticle(response.body.post)
                    }
                }
                else -> ErrorHandler.handleNetworkError(response, context)
            }
        }
    }

    private fun showArticle(post: PostDetail) {
        val binding = binding ?: return
        binding.topbar.setTitle(post.title)
        binding.articleTitleTextView.text = post.title
        // Null entries are dropped, so each chip is the author, date or word count; a word_count
        // of 1200 becomes the chip 1200字.
        showChips(binding.articleInfoFloatlayout, listOfNotNull(post.author.name, post.date, post.word_count?.let { "${it}字" })) {}
        binding.brandListLayout.visibility = if (post.brand.isNullOrEmpty()) View.GONE else View.VISIBLE
        // Chips are built in list order, so the clicked index maps straight back to the same brand
        // entry.
        showChips(binding.brandFloatlayout, post.brand.orEmpty().map { it.name }) { index ->
            val brand = post.brand!![index]
            BrandArticleListActivity.startWithBrand(context, brand.id, brand.name)
        }
        binding.tagListLayout.visibility = if (post.post_tag.isNullOrEmpty()) View.GONE else View.VISIBLE
        showChips(binding.tagFloatlayout, post.post_tag.orEmpty().map { it.name }) { index ->
            val tag = post.post_tag!![index]
            BrandArticleListActivity.startWithPostTag(context, tag.id, tag.name)
        }
        // An empty list still goes to the adapter, clearing rows from any earlier load, while the
        // header is hidden.
        val related = post.related.orEmpty()
        binding.relateArticleHeaderLayout.visibility = if (related.isEmpty()) View.GONE else View.VISIBLE
        (binding.articleRecyclerView.adapter as HomeCategoryRecyclerViewAdapter).refreshData(related)
        showLiked(post.is_faved)

        // Each <audio src> of the content, in order, is what playAudio(postId, index) plays.
        val audioUrls = Regex("<audio[^>]*\\ssrc=\"([^\"]+)\"").findAll(post.content).map { it.groupValues[1] }.toList()
        // The pattern above turns <audio controls src="a.mp3"> into a.mp3; a single-quoted src is
        // not captured. Only posts with at least one URL are registered with the player.
        if (audioUrls.isNotEmpty()) {
            AudioPlayerManager.addArticleAudioInfo(ArticleAudioInfo(post.id, post.title, audioUrls))
        }

        // The client is installed before the template loads, so onPageFinished sees this post's
        // content.
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // JSONObject.quote escapes the content into a JavaScript string literal; the three
                // calls run in order: insert the content, resize images, then attach audio for
                // this post id.
                view?.loadUrl("javascript:replace('article_content', ${JSONObject.quote(post.content)})")
                view?.loadUrl("javascript:resetImageSize()")
                view?.loadUrl("javascript:bindAudio(${post.id})")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A request without a URL is left to the WebView; every other navigation is handed
                // to UrlParserHelp and consumed.
                val url = request?.url?.toString() ?: return false
                UrlParserHelp.navigateToURL(url, requireActivity())
                return true
            }
        }
        binding.webView.loadUrl("file:///android_asset/article.html")
    }

    private fun showChips(layout: QMUIFloatLayout, names: List<String>, onClick: (Int) -> Unit) {
        // Cleared first so a repeated showArticle does not append a second set of chips.
        layout.removeAllViews()
        names.forEachIndexed { index, name ->
            val chip = ButtonTagBinding.inflate(layoutInflater, layout, false)
            chip.outlinedButton.text = name
            chip.outlinedButton.setOnClickListener { onClick(index) }
            layout.addView(chip.root)
        }
    }

    private fun showLiked(liked: Boolean) {
        binding?.likeButton?.isSelected = liked
    }

    private fun toggleLike() {
        val post = postRsp?.post ?: return
        lifecycleScope.launch {
            // The request follows the current is_faved; the flag flips only after success, so a
            // failed call leaves the button as it was.
            val response = if (post.is_faved) {
                ApiService.getInstance().unfavPost(post.id)
            } else {
                ApiService.getInstance().favPost(post.id)
            }
            when (response) {
                is NetworkResponse.Success -> {
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, context)
                    } else {
                        // Mutates the post held in postRsp, so the next tap sends the opposite
                        // request.
                        post.is_faved = !post.is_faved
                        showLiked(post.is_faved)
                        Toast.makeText(context, if (post.is_faved) "已收藏" else "已取消收藏", Toast.LENGTH_SHORT).show()
                    }
                }
                else -> ErrorHandler.handleNetworkError(response, context)
            }
        }
    }

    private fun share() {
        val rsp = postRsp ?: return
        val shareUrl = rsp.post.post_url
        val oks = OnekeyShare()
        oks.title = rsp.share_title
        oks.titleUrl = shareUrl
        oks.url = shareUrl
        oks.text = rsp.post.excerpt
        oks.imageUrl = rsp.share_image
        // Adds two extra share-panel entries: open the post URL in a browser, and copy it.
        oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.drawable.icon_browser), "用浏览器打开") {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(shareUrl)))
        }
        oks.setCustomerLogo(BitmapFactory.decodeResource(resources, R.drawable.icon_copy), "复制链接") {
            // Returns from the entry without a toast if no clipboard service is available.
            val clipboard = ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)
                ?: return@setCustomerLogo
            clipboard.setPrimaryClip(ClipData.newPlainText("DemoNews", shareUrl))
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show()
        }
        oks.show(requireContext())
    }

    private fun saveImage(url: String) {
        // Downloads the URL as a Bitmap; nothing is kept after the callback, so onLoadCleared has
        // nothing to release.
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The bitmap reaches checkAndDownload through the permission-checked wrapper,
                // which may show the rationale dialog first.
                checkAndDownloadWithPermissionCheck(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    fun checkAndDownload(bitmap: Bitmap) {
        // Writes the bitmap as JPEG into the album; a null result means the save failed.
        val saved = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG)
        Toast.makeText(context, if (saved != null) "图片已保存到相册" else "图片保存失败", Toast.LENGTH_SHORT).show()
    }

    fun showRationaleForWriteExternalStorage(request: PermissionRequest) {
        // proceed lets the pending permission request continue; cancel abandons it.
        AlertDialog.Builder(requireContext())
            .setMessage("保存图片需要存储权限")
            .setPositiveButton("允许") { _, _ -> request.proceed() }
            .setNegativeButton("拒绝") { _, _ -> request.cancel() }
            .show()
    }

    fun onWriteExternalStorageDenied() {
        Toast.makeText(context, "没有存储权限，无法保存图片", Toast.LENGTH_SHORT).show()
    }

    fun onWriteExternalStorageNeverAskAgain() {
        Toast.makeText(context, "请在系统设置中允许存储权限后再保存图片", Toast.LENGTH_SHORT).show()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The two-argument overload routes the result to checkAndDownload or to the denied and
        // never-ask callbacks.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun initAudioPlayer(binding: ArticleDetailFragmentBinding) {
        // Inflated against articleDetail only for its params, then given ConstraintLayout params
        // anchored above bottomView before being added as its last child.
        val audio = ViewAudioPlayerBinding.inflate(layoutInflater, binding.articleDetail, false)
        audio.root.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomToTop = binding.bottomView.id
        }
        binding.articleDetail.addView(audio.root)
        audioBinding = audio
        audio.togglePlayButton.setOnClickListener { AudioPlayerManager.toggle() }
        audio.closePlayButton.setOnClickListener {
            // Stop, then refresh so the bar reflects the stopped state, hidden when the manager
            // says so.
            AudioPlayerManager.stop()
            showAudioPlayer()
        }
        audio.expandButton.setOnClickListener {
            // Opens the article that is playing, which may differ from the one on screen; nothing
            // happens when no id is set.
            AudioPlayerManager.currentPlayingArticleId?.let { ArticleDetailActivity.startActivity(it, context) }
        }
        showAudioPlayer()
        // Registered after audioBinding is set, so the handlers below find the bar.
        EventBus.getDefault().register(this)
    }

    private fun showAudioPlayer() {
        val audio = audioBinding ?: return
        // Visibility, title and play button state are read fresh from AudioPlayerManager on each
        // call.
        audio.root.visibility = if (AudioPlayerManager.shouldShowPlayerView()) View.VISIBLE else View.GONE
        audio.audioTitleTextView.text = AudioPlayerManager.getCurrentMediaItemTitle()
        audio.togglePlayButton.isSelected = AudioPlayerManager.isPlaying()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioIsPlayingChanged(event: AudioIsPlayingChangedEvent) {
        showAudioPlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioPlaybackStateChanged(event: AudioPlaybackStateChanged) {
        // When playback ends the progress text is cleared so no stale position stays.
        if (event.playbackState == Player.STATE_ENDED) {
            audioBinding?.progressTextView?.text = ""
        }
        showAudioPlayer()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAudioPlayProgressChanged(event: AudioPlayProgressChangedEvent) {
        // A position of 65000 and a duration of 125000 ms show 01:05/02:05.
        audioBinding?.progressTextView?.text = "${formatTime(event.currentPosition)}/${formatTime(event.duration)}"
    }

    private fun formatTime(millis: Long): String {
        // Integer division drops milliseconds; minutes are not wrapped at 60, so 3725000 ms gives
        // 62:05.
        val seconds = millis / 1000
        return "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    companion object {
        private const val ArticleIdKey = "articleId"

        @JvmStatic
        fun newInstance(articleId: Int) = ArticleDetailFragment().apply {
            arguments = Bundle().apply { putInt(ArticleIdKey, articleId) }
        }
    }
}
