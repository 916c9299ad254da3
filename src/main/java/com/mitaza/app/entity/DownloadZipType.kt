/*
 * Fixed set of download file categories, each pairing a display label, a target directory taken
 * from StoragePaths and the file extensions that count as that type.
 */
package com.mitaza.app.entity

import com.mitaza.app.utils.StoragePaths

sealed class DownloadZipType(val fileType: String, val path: String, val suffix: Array<String>) {
    object FileTypeCommonVideo :
        DownloadZipType("视频", StoragePaths.commonVideoDir, arrayOf(".mp4"))

    object FileTypeDownloadVideo :
        DownloadZipType("视频", StoragePaths.downloadVideoDir, arrayOf(".mp4"))

    object FileTypeCommonAudio :
        DownloadZipType("音频", StoragePaths.commonAudioDir, arrayOf(".ogg", ".wav", ".mp3", ".m4a"))

    object FileTypeDownloadAudio :
        DownloadZipType("音频", StoragePaths.downloadAudioDir, arrayOf(".ogg", ".wav", ".mp3", ".m4a"))

    /**
     * Both community variants leave path empty, and community audio also accepts .flac besides the
     * other audio extensions.
     */
    object FileTypeCommunityAudio :
        DownloadZipType("音频", "", arrayOf(".ogg", ".mp3", ".flac", ".wav", ".m4a"))

    object FileTypeCommunityVideo :
        DownloadZipType("视频", "", arrayOf(".mp4"))
}
