/*
 * Gates ArticleDetailFragment.checkAndDownload behind the write-storage permission. If the
 * permission is held, the download runs at once. Otherwise a request is stored in the file-wide
 * pending slot, and either a rationale is shown or the system is asked. The result handler then
 * grants or reports a denial or never-ask-again, and clears the slot.
 */
@file:JvmName("ArticleDetailFragmentPermissionsDispatcher")

package com.lorsavia.show.ui.article

import android.graphics.Bitmap
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal val PERMISSION_CHECKANDDOWNLOAD = arrayOf( "android.permission.WRITE_EXTERNAL_STORAGE")

internal const val REQUEST_CHECKANDDOWNLOAD = 0

/**
 * One slot shared by every fragment, so a new request overwrites an earlier one.
 */
private var PENDING_CHECKANDDOWNLOAD: GrantableRequest? = null

fun ArticleDetailFragment.checkAndDownloadWithPermissionCheck(bitmap: Bitmap) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_CHECKANDDOWNLOAD)) {
        this.checkAndDownload(bitmap)
    } else {
        PENDING_CHECKANDDOWNLOAD = ArticleDetailFragmentCheckAndDownloadPermissionRequest(this, bitmap)
        if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDDOWNLOAD)) {
            PENDING_CHECKANDDOWNLOAD?.let {
              showRationaleForWriteExternalStorage(it)
            }
        } else {
            requestPermissions(PERMISSION_CHECKANDDOWNLOAD, REQUEST_CHECKANDDOWNLOAD)
        }
    }
}

fun ArticleDetailFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHECKANDDOWNLOAD -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CHECKANDDOWNLOAD?.grant()
            } else {
                // No rationale after a refusal means the user chose not to be asked again.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_CHECKANDDOWNLOAD)) {
                    onWriteExternalStorageNeverAskAgain()
                } else {
                    onWriteExternalStorageDenied()
                }
            }
            // Cleared on every result for this code, whatever the outcome.
            PENDING_CHECKANDDOWNLOAD = null
        }
        else -> {
        }
    }
}
