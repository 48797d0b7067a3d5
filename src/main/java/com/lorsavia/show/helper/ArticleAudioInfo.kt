/*
 * Groups an article's ID and title with the list of its audio URLs.
 */
package com.lorsavia.show.helper

class ArticleAudioInfo(
    /**
     * 文章ID
     */
    val postId: Int,
    /**
     * 文章标题
     */
    val postTitle: String,
    /**
     * 音频url列表
     */
    val audioUrlList: List<String>
) {
}
