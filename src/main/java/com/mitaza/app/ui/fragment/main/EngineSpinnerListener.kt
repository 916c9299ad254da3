/*
 * Passes a spinner selection to the personal view model as a haptic engine name, read from
 * engineList at the chosen position. engineList must follow the spinner's item order. Clearing the
 * selection changes nothing.
 */
package com.mitaza.app.ui.fragment.main

import android.view.View
import android.widget.AdapterView

class EngineSpinnerListener(private val personalFragment: PersonalFragment, private val engineList: List<String>): AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        personalFragment.viewModel.setHapticEngine(engineList[position])
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
