/*
 * Routes a URL string to a screen or an external viewer. On http and https links to a host in
 * Constants.appLinkHostList, the paths d and d2 require a stored user with the matching membership
 * before ACTION_VIEW opens them. The path s and the survey host go straight to ACTION_VIEW, and
 * every other web link opens in WebActivity. For the luxe scheme, the host and query parameters
 * pick the article list or detail screen, and an app-link host with a /post/{id} path opens that
 * article. Null or empty input and other schemes do nothing, and an unknown luxe host is only
 * logged.
 */
package com.lorsavia.show.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.lorsavia.show.WebActivity
import com.lorsavia.show.ui.article.ArticleDetailActivity
import com.lorsavia.show.ui.brand.BrandArticleListActivity
import com.lorsavia.show.ui.profile.AboutActivity
import com.lorsavia.show.ui.profile.LoginActivity
import com.lorsavia.show.ui.profile.MemberActivity

object UrlParserHelp {

    private val SchemeHttp = "http"
    private val SchemeHttps = "https"
    private val HostArticleList = "articleList"
    private val HostArticleDetail = "articleDetail"

    /** 跳转到指定链接 */
    fun navigateToURL(urlStr: String?, context: Context) {
        // Null or empty input returns without navigating.
        if (urlStr.isNullOrEmpty()) {
            return
        }

        val uri = Uri.parse(urlStr)
        val scheme = uri.scheme
        val host = uri.host
        // The scheme is matched by plain string comparison against the constants.
        when (scheme) {
            SchemeHttps, SchemeHttp -> {
                // apphost列表中的 d、d2、s 路径交给系统打开
                if(Constants.appLinkHostList.indexOf(host) != -1) {
                    // Only the first path segment is checked, so /d/abc/xyz takes the d branch.
                    val first = uri.pathSegments.firstOrNull()
                    if ("d" == first) {
                        val currentUser = SharedPreferencesHelp.getCurrentUser()
                        // With no stored user the login screen opens and the link itself is not
                        // opened.
                        if (currentUser == null) {
                            LoginActivity.start(context)
                            return
                        }
                        // A null membership_1 or a false flag sends the user to the member page
                        // instead of the link.
                        if(currentUser.membership_1?.membership == true) {
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            context.startActivity(intent)
                            return
                        } else {
                            MemberActivity.start(context)
                        }
                        return
                    }
                    if ("d2" == first) {
                        val currentUser = SharedPreferencesHelp.getCurrentUser()
                        if (currentUser == null) {
                            LoginActivity.start(context)
                            return
                        }
                        // Same gate as d, but it checks membership_2.
                        if(currentUser.membership_2?.membership == true) {
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            context.startActivity(intent)
                            return
                        } else {
                            MemberActivity.start(context)
                        }
                        return
                    }

                    // The s path skips the login and membership checks.
                    if ("s" == first) {
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        context.startActivity(intent)
                        return
                    }
                }

                // 问卷链接交给系统打开
                if(host == "survey.example") {
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    context.startActivity(intent)
                    return
                }

                // 其余链接统一使用内部webview打开
                val intent = Intent(context, WebActivity::class.java)
                intent.putExtra("url", urlStr)
                context.startActivity(intent)
            }
            "luxe" -> {
                if (host == HostArticleList) {
                    //跳转指定文章列表，参数：
                    //cat  brand_id  tag_id
                    //category_name tag
                    //taxonomy&term
                    //author_name
                    val catStr = uri.getQueryParameter("cat")
                    val brandIdStr = uri.getQueryParameter("brand_id")
                    val tagIdStr = uri.getQueryParameter("tag_id")

                    // A non-numeric value such as cat=abc counts as absent.
                    val catId = catStr?.toIntOrNull()
                    val brandId = brandIdStr?.toIntOrNull()
                    val tagId = tagIdStr?.toIntOrNull()

                    val categoryName = uri.getQueryParameter("category_name")
                    val tag = uri.getQueryParameter("tag")
                    val taxonomy = uri.getQueryParameter("taxonomy")
                    val term = uri.getQueryParameter("term")
                    val authorName = uri.getQueryParameter("author_name")

                    if(catId != null) {
                        BrandArticleListActivity.startWithCategory(context, catId)
                    }else if(brandId != null) {
                        BrandArticleListActivity.startWithBrand(context, brandId)
                    }else if(tagId != null) {
                        BrandArticleListActivity.startWithPostTag(context, tagId)
                    }else if(categoryName != null) {
                        BrandArticleListActivity.startWithApiCategoryName(context, categoryName)
                    }else if(tag != null) {
                        BrandArticleListActivity.startWithApiTagName(context, tag)
                    }else if(taxonomy != null && term != null) {
                        BrandArticleListActivity.startWithApiTaxonomy(context, taxonomy, term)
                    }else if(authorName != null) {
                        BrandArticleListActivity.startWithAuthorName(context, authorName)
                    }
                    return
                } else if (host == HostArticleDetail) {
                    // 跳文章详情，参数 id
                    // post_type 为 page 时：有 id 跳AboutActivity，
                    // 否则按 pagename 处理，pagename="subscriber" 跳订阅页
                    val idStr = uri.getQueryParameter("id")
                    val id = idStr?.toIntOrNull()

                    val postType = uri.getQueryParameter("post_type")
                    // Only page posts take this branch: an id wins over pagename, and a page with
                    // neither opens nothing.
                    if (postType == "page") {
                        if (id != null) {
                            AboutActivity.start(context, id, "")
                        } else {
                            val pageName = uri.getQueryParameter("pagename")
                            // Subscriber pages go to login when no user is stored, and otherwise
                            // to the member page.
                            if (pageName == "subscriber") {
                                val currentUser = SharedPreferencesHelp.getCurrentUser()
                                if (currentUser == null) {
                                    LoginActivity.start(context)
                                } else {
                                    MemberActivity.start(context)
                                }
                            } else if (pageName != null){
                                // 其他页面交给AboutActivity打开
                                AboutActivity.start(context, pageName, postType)
                            }
                        }
                    } else {
                        // Non-page posts need a numeric id, otherwise nothing opens.
                        if (id != null) {
                            ArticleDetailActivity.startActivity(id, context)
                        }
                    }

                    return
                } else if (Constants.appLinkHostList.contains(host)) {
                    // apphost列表中的 /post/{id} 跳文章详情
                    val pathSegments = uri.pathSegments
                    // The id is the last path segment: /post/123 opens article 123. A non-numeric
                    // last segment, including a bare /post, opens nothing.
                    if (pathSegments.isNotEmpty() && pathSegments.first() == "post") {
                        // The ?: 0 default together with the > 0 test also rejects /post/0 and
                        // /post/-4. Since the last segment is used, /post/abc/12 opens article 12.
                        val id = pathSegments.last().toIntOrNull() ?: 0
                        if (id > 0) {
                            ArticleDetailActivity.startActivity(id, context)
                        }
                    }
                    return
                } else {
                    // Unknown luxe hosts are only logged, with no navigation.
                    LogHelper.e("UrlParseHelp", "can not parse:$urlStr")
                }
            }
            else -> {

            }
        }
    }
}
