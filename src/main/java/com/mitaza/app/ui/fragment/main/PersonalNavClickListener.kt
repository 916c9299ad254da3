/*
 * Action 0 navigates to ConnectFragment. Any other action opens WebFragment with a documentation
 * URL and a language flag, chosen from the primary configured locale.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import android.view.View
import com.mitaza.app.R
import java.util.Locale

class PersonalNavClickListener(
  private val fragment: PersonalFragment,
  private val action: Int
) : View.OnClickListener {

  override fun onClick(view: View) {
    when (action) {
      0 -> fragment.navigateTo(R.id.ConnectFragment)
      else -> {
        val bundle = Bundle()
        val locale = fragment.requireContext().resources.configuration.locales[0]
        // Only the language code is compared, so any Chinese locale, whatever its region, gets the
        // first URL.
        val url = if (locale.language == Locale.CHINA.language) {
          "https://www.docs-portal.example/community/doc?type=App%20Creator"
        } else {
          "https://www.docs-portal.example/en/community/doc?type=App%20Creator"
        }
        bundle.putString(
          "WebFragment_Url",
          url
        )
        bundle.putBoolean("WebFragment_Language", true)
        fragment.navigateTo(
          R.id.WebFragment,
          bundle
        )
      }
    }
  }
}
