/*
 * Shows a fetched post inside a WebView. One of the two start functions launches the screen,
 * passing either an article id with a title, or a page name with a post type. onCreate reads those
 * extras, asks ApiService for the post in lifecycleScope, and sends server or network failures to
 * ErrorHandler. On success it loads a bundled HTML template and injects the post content into it
 * once the page has finished loading.
 */
package com.lorsavia.show.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.lifecycle.lifecycleScope

import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.databinding.ActivityAboutBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.helper.UrlParserHelp
import com.lorsavia.show.model.PostDetail
import com.lorsavia.show.service.ApiService
import com.haroldadmin.cnradapter.NetworkResponse

import kotlinx.coroutines.launch

import org.json.JSONObject

class AboutActivity : BaseAppCompatActivity() {

    lateinit var binding: ActivityAboutBinding

    companion object {
        /**
         * Looks the post up by id; the passed title shows in the top bar until the fetched post's
         * title replaces it.
         */
        fun start(context: Context, articleId: Int, pageTitle: String) {
            val intent = Intent(context, AboutActivity::class.java).apply {
                putExtra(ArticleIdKey, articleId)
                putExtra(PageTitleKey, pageTitle)
            }
            context.startActivity(intent)
        }

        /**
         * Looks the post up by name and type; no title extra is set, so the top bar starts with a
         * null title.
         */
        fun start(context: Context, pageName: String, postType: String) {
            val intent = Intent(context, AboutActivity::class.java).apply {
                putExtra(PostTypeKey, postType)
                putExtra(PageNameKey, pageName)
            }
            context.startActivity(intent)
        }

        private const val ArticleIdKey = "ArticleIdKey"
        private const val PageNameKey = "PageNameKey"
        private const val PageTitleKey = "PageTitleKey"
        private const val PostTypeKey = "PostTypeKey"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTopbar(intent.getStringExtra(PageTitleKey))

        // A missing id reads as 0, which the check below treats as no id.
        val pageId = intent.getIntExtra(ArticleIdKey, 0)
        val postType = intent.getStringExtra(PostTypeKey)
        val pageName = intent.getStringExtra(PageNameKey)
        // With no id, type or name there is nothing to request, so only the top bar is shown.
        if (pageId == 0 && postType == null && pageName == null) return

        // Needed for the javascript: calls made in onPageFinished.
        binding.aboutWebView.settings.javaScriptEnabled = true

        lifecycleScope.launch {
            val response = ApiService.getInstance().getPost(pageId, pageName, postType)

            if (response is NetworkResponse.Success) {
                // A successful HTTP response can still carry a server error in its body.
                if (response.body.serverError == null) {
                    binding.topbar.setTitle(response.body.post.title)
                    loadWebData(response.body.post)
                } else {
                    ErrorHandler.handleError(response.body.serverError!!, this@AboutActivity)
                }
            } else if (response is NetworkResponse.Error) {
                ErrorHandler.handleNetworkError(response, this@AboutActivity)
            } else {
                ErrorHandler.handleNetworkError(response, this@AboutActivity)
            }
        }
    }

    private fun initTopbar(title: String?) {
        binding.topbar.setTitle(title)
        binding.topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    private fun loadWebData(article: PostDetail) {
        binding.aboutWebView.webViewClient = object : WebViewClient() {
            // The template's replace and resetImageSize functions exist only after the page loads,
            // so content is injected here and not right after loadUrl.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Content is passed as a quoted JS string literal into the local template
                view?.loadUrl("javascript:replace('article_content', ${JSONObject.quote("${article.content}")})")
                view?.loadUrl("javascript:resetImageSize()")
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Links with the luxe scheme are routed inside the app, and returning true keeps
                // the WebView from loading them; other links get the default handling.
                if (request?.url?.scheme == "luxe") {
                    UrlParserHelp.navigateToURL(request.url.toString(), this@AboutActivity)
                    return true
                }
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
        // The client is set before this load, so its onPageFinished fires for the template.
        binding.aboutWebView.loadUrl("file:///android_asset/article.html")
    }
}
