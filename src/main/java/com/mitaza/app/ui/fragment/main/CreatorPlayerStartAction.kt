/*
 * Callback that calls stopEffectPlayer(true) only when viewModel.playerIsHasAudioPath() returns
 * true.
 */
package com.mitaza.app.ui.fragment.main

class CreatorPlayerStartAction(
    private val fragment: CreatorFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.viewModel.playerIsHasAudioPath()) {
            fragment.stopEffectPlayer(true)
        }
    }
}
