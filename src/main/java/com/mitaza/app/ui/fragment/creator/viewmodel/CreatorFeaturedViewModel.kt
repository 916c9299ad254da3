/*
 * Declares a creator item view model that passes its three repositories unchanged to
 * BaseCreatorItemViewModel.
 */
package com.mitaza.app.ui.fragment.creator.viewmodel

import repository.AssetsRepository
import repository.HeRepository
import repository.LocalRepository

/**
 * Overrides isFeature as a var that defaults to true, so callers can still pass or assign false.
 */
class CreatorFeaturedViewModel(
    heRepository: HeRepository,
    localRepository: LocalRepository,
    assetsRepository: AssetsRepository,
    override var isFeature:Boolean = true
) : BaseCreatorItemViewModel(heRepository, localRepository, assetsRepository)
