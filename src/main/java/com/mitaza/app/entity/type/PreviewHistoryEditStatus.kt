package com.mitaza.app.entity.type

/**
 * @desï¼šRecord the edit history status
 */
sealed class PreviewHistoryEditStatus {
    /**
     * Exactly three modes exist, so a when over them needs no else.
     */
    object NORMAL : PreviewHistoryEditStatus()//NORMAL: Indicates the status shown normally (default)

    object ADD : PreviewHistoryEditStatus()//ADD: adds the status

    object DELETE : PreviewHistoryEditStatus()//DELETE: The deletion status
}
