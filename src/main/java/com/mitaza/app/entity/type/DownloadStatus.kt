/*
 * Download states as singletons, each holding an integer code; failure is the only negative one.
 */
package com.mitaza.app.entity.type

sealed class DownloadStatus(val state: Int) {
    object DownloadFail : DownloadStatus(-1)
    object UnDownload : DownloadStatus(0)
    object DownLoading : DownloadStatus(1)
    object DownLoadFinish : DownloadStatus(2)
    object WaitDownLoad : DownloadStatus(3)
}
