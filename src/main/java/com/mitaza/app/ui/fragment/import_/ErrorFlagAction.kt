/*
 * Ignores the Int it receives and sets the view model's errorHe flag to true.
 */
package com.mitaza.app.ui.fragment.import_

class ErrorFlagAction(
    @JvmField val fragment: PreviewEffectHistoryFragment
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        fragment.viewModel.errorHe = true
    }
}
