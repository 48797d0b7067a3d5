/*
 * Returns VISIBLE for sticky posts or attribute_icon 1 or 2, else GONE. A null is_sticky counts as
 * not sticky.
 */
package com.lorsavia.show.helper

import android.view.View

import com.lorsavia.show.model.Post

object ArticleHelper {

    fun visibility(article: Post): Int {
        return if (article.is_sticky == true || article.attribute_icon == 1 || article.attribute_icon == 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
