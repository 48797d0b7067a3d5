/*
 * Holds a pending write-storage request for ArticleDetailFragment together with the bitmap to
 * save. The fragment is held weakly, so each callback does nothing once the fragment is gone.
 * proceed asks again, cancel reports the denial, and grant saves the bitmap.
 */
package com.lorsavia.show.ui.article

import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest
import java.lang.ref.WeakReference

internal class ArticleDetailFragmentCheckAndDownloadPermissionRequest(target: ArticleDetailFragment, private val bitmap: Bitmap) : GrantableRequest {
    private val weakTarget: WeakReference<ArticleDetailFragment> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_CHECKANDDOWNLOAD,REQUEST_CHECKANDDOWNLOAD)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.onWriteExternalStorageDenied()
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.checkAndDownload(bitmap)
    }

}
