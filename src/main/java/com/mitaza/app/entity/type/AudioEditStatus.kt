package com.mitaza.app.entity.type

/**
 * @des：The voice package edits and displays the status
 */
sealed class AudioEditStatus {
    /**
     * Each status is a singleton, so an exhaustive when over these four needs no else branch.
     */
    object DefaultAudio : AudioEditStatus()//DefaultAudio: Indicates the default voice package status

    object UploadAudio : AudioEditStatus()//UploadAudio: Indicates the import voice package status

    object MuteAudio : AudioEditStatus()//MuteAudio: Indicates the mute status

    object DeleteAudio : AudioEditStatus()//DeleteAudio: Indicates the voice deletion status
}
