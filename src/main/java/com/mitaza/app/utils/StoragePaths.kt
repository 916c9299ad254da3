/*
 * Holds relative directory path templates, each starting and ending with the platform separator,
 * plus the accepted media extensions and a name length limit.
 */
package com.mitaza.app.utils

import java.io.File

object StoragePaths {
    private val separator = File.separator
    /**
     * The %s is filled by String.format, e.g. "abc" gives /abc/effect/download/video/ where the
     * separator is /.
     */
    val  downloadVideoDir = "${separator}%s${separator}effect${separator}download${separator}video$separator"
    val downloadAudioDir = "${separator}%s${separator}effect${separator}download${separator}audio$separator"

    val  commonVideoDir = "${separator}common${separator}video$separator"
    val  commonAudioDir = "${separator}common${separator}audio$separator"

    val commonHeDir = "${separator}common${separator}HE$separator"
    val commonHeAudioDir = "${separator}common${separator}HE${separator}audio$separator${separator}%s$separator"
    val outputHeDir = "${separator}%s${separator}effect${separator}output${separator}he$separator"
    val outputAudioDir = "${separator}%s${separator}effect${separator}output${separator}audio${separator}%s$separator"
    /**
     * Takes two strings and then an integer, in that order; %d needs an integer argument or
     * formatting throws.
     */
    val importHistoryDir="${separator}import${separator}history${separator}%s${separator}%s${separator}%d$separator"
    val importTempDir="${separator}import${separator}temp$separator"
    val tempDir="${separator}temp$separator"
    val videoExtensions =  arrayOf(".mp4") // 视频文件后缀
    val audioExtensions =  arrayOf(".ogg", ".wav", ".mp3",".m4a") // 音频文件后缀
    var maxNameLength = 255
}
