package com.mitaza.app.entity.type

/**
 * @desï¼šThe status of track to be displayed
 */
sealed class  TrackEditStatus {
    /**
     * These three singletons name track actions and carry no track data.
     */
    object DuplicateTrack : TrackEditStatus()//DuplicateTrack: The track duplicates the status

    object ClearTrack : TrackEditStatus()//ClearTrack: Clears the track status

    object ExchangeTrack : TrackEditStatus()//ExchangeTrack: The track swaps status
}
