/*
 * Opens the article detail screen. The companion builds an Intent that carries the article id.
 * onCreate reads the id back, records it through UserHelper, hosts ArticleDetailFragment in the
 * container and logs a ViewArticle event. All of this runs only on a fresh creation, not on
 * restore.
 */
package com.lorsavia.show.ui.article

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alipay.mobile.framework.app.ui.BaseAppCompatActivity
import com.lorsavia.show.R
import com.lorsavia.show.helper.UserHelper
import com.mpaas.mas.adapter.api.MPLogger

class ArticleDetailActivity : BaseAppCompatActivity() {

    companion object {

        private const val ArticleIdKey = "articleId"

        /**
         * Returns without starting anything when context is null.
         */
        fun startActivity(articleId: Int, context: Context?) {
            Intent(context ?: return, ArticleDetailActivity::class.java).apply {
                putExtra(ArticleIdKey, articleId)
            }.also {
                context?.startActivity(it)
            }
        }
    }

    var articleId: Int? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.article_detail_activity)
        if (savedInstanceState == null) {
            // Falls back to 0 when no id extra was put.
            val id = intent.getIntExtra(ArticleIdKey, 0)
            UserHelper.setLastArticleId(id)
            articleId = id
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, ArticleDetailFragment.newInstance(id))
                .commitNow()

            MPLogger.event("ViewArticle", mapOf("articleId" to id.toString()))
        }
    }
}
