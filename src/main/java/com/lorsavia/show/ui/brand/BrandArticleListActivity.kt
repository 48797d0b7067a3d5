/*
 * Shows a pull-to-refresh, paged list of posts filtered by one of several criteria, each passed in
 * as intent extras by one companion start function. onCreate reads every extra, titles the top
 * bar, wires the list and its refresh and load-more listeners, then starts a first load. loadData
 * sends all filters plus a cursor to ApiService and reports success, a no-more flag and the posts
 * to a callback. Each successful response also resets the title and the share fields that share()
 * reads later. nextCursor is the only paging state and is shared by every load.
 */
package com.lorsavia.show.ui.brand

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.onekeyshare.OnekeyShare
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.MyApplication
import com.lorsavia.show.R
import com.lorsavia.show.databinding.ActivityBrandArticleListBinding
import com.lorsavia.show.helper.ErrorHandler
import com.lorsavia.show.model.ListRsp
import com.lorsavia.show.model.Post
import com.lorsavia.show.service.ApiService
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.home.HomeCategoryRecyclerViewAdapter
import com.haroldadmin.cnradapter.NetworkResponse
import kotlinx.coroutines.launch

class BrandArticleListActivity : BaseAppCompatActivity() {

    private lateinit var binding: ActivityBrandArticleListBinding

    /**
     * Nullable, but onCreate assigns it before any listener or load can run, so the callbacks
     * dereference it with !!.
     */
    var articleListAdapter : HomeCategoryRecyclerViewAdapter? = null

    /**
     * The ID fields are read with getIntExtra and a default of 0, so after onCreate they are 0,
     * never null, when their extra is absent. Every filter field is sent on each request, set or
     * not.
     */
    private var brandID: Int? = null
    private var brandName: String? = null
    private var categoryID: Int? = null
    private var categoryName: String? = null
    private var tagID: Int? = null
    private var tagName: String? = null
    private var apiCategoryName: String? = null
    private var apiTagName: String? = null
    private var taxonomy: String? = null
    private var term: String? = null
    private var authorName: String? = null

    /**
     * These hold defaults until a successful response replaces them. share() reads them when
     * tapped, so a share before the first load succeeds uses these values.
     */
    private var shareTitle: String? = "示例资讯"
    private val shareText = "联结全球时尚创新 · 赋能中国品牌成长"
    private var shareUrl: String? = "https://demonews.example"
    private var shareImage: String? = null

    /**
     * 0 both asks for the first page and, when returned by the server as next_cursor, marks the
     * last page. It changes only on a successful response that has posts.
     */
    private var nextCursor = 0;

    companion object {
        private const val BRAND_ID_KEY = "brand_id"
        private const val BRAND_NAME_KEY = "brand_name"
        private const val CATEGORY_ID_KEY = "category_id"
        private const val CATEGORY_NAME_KEY = "category_name"
        private const val TAG_ID_KEY = "tag_id"
        private const val TAG_NAME_KEY = "tag_name"
        private const val API_CATEGORY_NAME_KEY = "api_category_name"
        private const val API_TAG_NAME_KEY = "api_tag_name"
        private const val TAXONOMY_KEY = "taxonomy"
        private const val TERM_KEY = "term"
        private const val AUTHOR_NAME_KEY = "author_name"

        /**
         * A null context starts nothing. The name is only used as the
         * initial top bar title and is not sent to the API.
         */
        fun startWithBrand(context: Context?, brandId: Int, brandName: String? = null) {
            // Each start function puts only its own filter extras, so the other filters arrive
            // unset.
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(BRAND_ID_KEY, brandId)
            brandName?.let {
                intent.putExtra(BRAND_NAME_KEY, it)
            }
            context?.startActivity(intent)
        }

        /**
         * Like startWithBrand: the name is a title fallback, used only when no brand name was
         * given.
         */
        fun startWithCategory(context: Context?, catId: Int, catName: String? = null) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(CATEGORY_ID_KEY, catId)
            catName?.let {
                intent.putExtra(CATEGORY_NAME_KEY, it)
            }
            context?.startActivity(intent)
        }

        fun startWithPostTag(context: Context?, tagId: Int, tagName: String? = null) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(TAG_ID_KEY, tagId)
            tagName?.let {
                intent.putExtra(TAG_NAME_KEY, it)
            }
            context?.startActivity(intent)
        }

        /**
         * No title extra is put here, so initTopbar falls through to tagName, which is null. The
         * top bar stays without a title until a response supplies page_title.
         */
        fun startWithApiCategoryName(context: Context?, apiCategoryName: String) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(API_CATEGORY_NAME_KEY, apiCategoryName)
            context?.startActivity(intent)
        }

        fun startWithApiTagName(context: Context?, apiTagName: String) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(API_TAG_NAME_KEY, apiTagName)
            context?.startActivity(intent)
        }

        /**
         * Taxonomy and term always travel together and reach getPostList as a pair.
         */
        fun startWithApiTaxonomy(context: Context?, taxonomy: String, term: String) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(TAXONOMY_KEY, taxonomy)
            intent.putExtra(TERM_KEY, term)
            context?.startActivity(intent)
        }

        fun startWithAuthorName(context: Context?, authorName: String) {
            val intent = Intent(context ?: return, BrandArticleListActivity::class.java)
            intent.putExtra(AUTHOR_NAME_KEY, authorName)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrandArticleListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Extras must be read before initTopbar, because it picks its title from them.
        brandID = intent.getIntExtra(BRAND_ID_KEY, 0)
        brandName = intent.getStringExtra(BRAND_NAME_KEY)
        categoryID = intent.getIntExtra(CATEGORY_ID_KEY, 0)
        categoryName = intent.getStringExtra(CATEGORY_NAME_KEY)
        tagID = intent.getIntExtra(TAG_ID_KEY, 0)
        tagName = intent.getStringExtra(TAG_NAME_KEY)
        apiCategoryName = intent.getStringExtra(API_CATEGORY_NAME_KEY)
        apiTagName = intent.getStringExtra(API_TAG_NAME_KEY)
        taxonomy = intent.getStringExtra(TAXONOMY_KEY)
        term = intent.getStringExtra(TERM_KEY)
        authorName = intent.getStringExtra(AUTHOR_NAME_KEY)

        initTopbar()

        binding.articleRecyclerView.layoutManager = LinearLayoutManager(this)
        val divider =
            DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        divider.setDrawable(getDrawable(R.drawable.line_f6f6f6)!!)
        binding.articleRecyclerView.addItemDecoration(divider)

        // Only Post items open a detail screen; other item types are ignored, as is the callback's
        // second argument.
        articleListAdapter = HomeCategoryRecyclerViewAdapter({ item, _ ->
            if (item is Post) {
                ArticleDetailActivity.startActivity(item.id, this)
            }
        })
        binding.articleRecyclerView.adapter = articleListAdapter

        binding.refreshLayout.setOnRefreshListener { it ->
            loadData(true) { success, noMore, list ->
                // A failed refresh keeps the rows and the paging already shown.
                if (!success) {
                    it.finishRefresh(false)
                    return@loadData
                }
                articleListAdapter!!.refreshData(list)
                it.finishRefresh(success)
                it.setNoMoreData(noMore)
            }
        }
        // On a failed load-more the list is empty and nothing is appended. The footer finishes as
        // failed and setNoMoreData(false) keeps load-more available for another try.
        binding.refreshLayout.setOnLoadMoreListener { it ->
            loadData(false) { success, noMore, list ->
                articleListAdapter!!.loadMore(list)
                it.finishLoadMore(success)
                it.setNoMoreData(noMore)
            }
        }

        // The first load does not go through refreshLayout, so there is no spinner to finish. On
        // failure the list stays empty and the ErrorHandler call inside loadData is the only
        // feedback.
        loadData(true) { success, noMore, list ->
            if (success) {
                articleListAdapter!!.refreshData(list)
                binding.refreshLayout.setNoMoreData(noMore)
            }
        }
    }

    /**
     * Title priority is brand name, then category name, then tag name. loadData overwrites it with
     * page_title once a response succeeds.
     */
    private fun initTopbar() {
        if (!brandName.isNullOrEmpty()) {
            binding.topbar.setTitle(brandName)
        } else if (!categoryName.isNullOrEmpty()) {
            binding.topbar.setTitle(categoryName)
        } else {
            binding.topbar.setTitle(tagName)
        }
        binding.topbar.addLeftBackImageButton().setOnClickListener { finish() }
        // 1000 is passed as this button's id.
        binding.topbar.addRightImageButton(R.drawable.ic_forward, 1000).setOnClickListener {
            share()
        }
    }

    /**
     * A refresh asks for the first page. A load-more reuses the cursor saved by the last
     * successful page, so a failed refresh leaves it where it was.
     */
    private fun loadData(isRefresh: Boolean, result: (Boolean, Boolean, List<Post>) -> Unit) {
        // Example: a refresh sends 0, and the server returns next_cursor 20, which is stored. The
        // next load-more sends 20. If that page returns next_cursor 0, noMore becomes true.
        val cursor = if (isRefresh) 0 else nextCursor
        // Tied to the activity's lifecycle: if the activity is destroyed before the call returns,
        // the coroutine is cancelled and result is never invoked.
        lifecycleScope.launch {
            val response = ApiService.getInstance().getPostList(
                categoryID,
                apiCategoryName,
                brandID,
                tagID,
                apiTagName,
                taxonomy,
                term,
                cursor,
                authorName
            )
            when (response) {
                is NetworkResponse.Success<ListRsp> -> {
                    // An HTTP success can still carry a server error. It is reported through
                    // ErrorHandler and treated like a failed load, so title, share fields and
                    // cursor stay unchanged.
                    val serverError = response.body.serverError
                    if (serverError != null) {
                        ErrorHandler.handleError(serverError, this@BrandArticleListActivity)
                        result(false, false, emptyList())
                        return@launch
                    }
                    // This runs before the posts check, so a response with no posts still updates
                    // the title and share data.
                    binding.topbar.setTitle(response.body.page_title)
                    shareTitle = "${response.body.page_title} - 示例资讯"
                    shareImage = response.body.share_image
                    shareUrl = response.body.share_url
                    if (response.body.posts.isNullOrEmpty()) {
                        // no more data
                        result(true, true, emptyList())
                        return@launch
                    }
                    nextCursor = response.body.next_cursor
                    // noMore is derived only from the returned cursor, not from the page size.
                    val noMore = nextCursor == 0
                    result(true, noMore, response.body.posts)
                }

                is NetworkResponse.Error -> {
                    ErrorHandler.handleNetworkError(response, this@BrandArticleListActivity)
                    result(false, false, emptyList())
                }

                else -> {
                    ErrorHandler.handleNetworkError(response, this@BrandArticleListActivity)
                    result(false, false, emptyList())
                }
            }
        }
    }

    /**
     * Builds a share panel from the current share fields plus three custom entries: open in
     * browser, copy link, and a system chooser.
     */
    private fun share() {
        val oks = OnekeyShare()
        oks.title = shareTitle
        oks.titleUrl = shareUrl
        oks.url = shareUrl
        oks.text = shareText
        oks.imageUrl = shareImage

        oks.setCustomerLogo(
            BitmapFactory.decodeResource(resources, R.drawable.icon_browser),
            "用浏览器打开"
        ) {
            // 使用系统默认的应用打开
            val opendIntent = Intent()
            // Hands shareUrl to whatever app handles ACTION_VIEW for it.
            opendIntent.action = Intent.ACTION_VIEW
            opendIntent.data = Uri.parse(shareUrl)
            startActivity(opendIntent)
        }
        oks.setCustomerLogo(
            BitmapFactory.decodeResource(resources, R.drawable.icon_copy),
            "复制链接"
        ) {
            // 复制
            val clipboard = ContextCompat.getSystemService(
                MyApplication.context!!,
                ClipboardManager::class.java
            )
            if (clipboard == null) {
                return@setCustomerLogo
            }
            val clip = ClipData.newPlainText("DemoNews", shareUrl)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
        }
        oks.setCustomerLogo(
            BitmapFactory.decodeResource(resources, R.drawable.ic_more),
            "更多..."
        ) {
            // The chooser intent's EXTRA_TEXT carries the fixed shareText, while shareUrl goes
            // only into EXTRA_REFERRER and the title into both EXTRA_TITLE and EXTRA_SUBJECT.
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/html"
            sendIntent.putExtra(Intent.EXTRA_TITLE, shareTitle)
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle)
            sendIntent.putExtra(Intent.EXTRA_REFERRER, shareUrl)
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText)
            val shareIntent = Intent.createChooser(sendIntent, "分享到...")
            startActivity(shareIntent)
        }
        // The custom entries must be added before show, since they are registered on this
        // OnekeyShare instance.
        oks.show(this)
    }
}
