/*
 * Callbacks for loading more from a cursor and for opening a post.
 */
package com.lorsavia.show.ui.profile

import com.lorsavia.show.model.Post

interface ResearchMemberAdapterListener {
    fun onLoadMoreEventButtonClick(cursor: Int)
    fun onPostItemClick(post: Post)
}
