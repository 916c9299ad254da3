/*
 * Adds the project to the view model's data set, or updates it there, only when resultCode equals
 * Activity.RESULT_OK and the bundle holds a HeProjectInfo under PatternActivity_Project.
 */
package com.mitaza.app.ui.fragment.main

import android.app.Activity
import android.os.Bundle
import com.mitaza.app.entity.he.HeProjectInfo

class CreatorPatternResultListener(
    private val fragment: CreatorFragment
) : (String, Bundle) -> Unit {

    override fun invoke(requestKey: String, result: Bundle) {
        val code = result.getInt("resultCode")
        val project = result.getParcelable<HeProjectInfo>("PatternActivity_Project") as HeProjectInfo?
        if (code == Activity.RESULT_OK && project != null) {
            fragment.viewModel.addOrUpdateDataSet(project)
        }
    }
}
