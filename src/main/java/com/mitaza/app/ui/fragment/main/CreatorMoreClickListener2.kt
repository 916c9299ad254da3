/*
 * Routes popup menu choices to the creator fragment: Scan calls C(), History calls B(), and Usb
 * calls x() first, but only when y() reports connected, then always navigates to
 * UsbTransmissionFragment.
 */
package com.mitaza.app.ui.fragment.main

import com.mitaza.app.R
import com.mitaza.app.entity.type.CreatorMoreStatus
import com.mitaza.app.widget.popupwindow.CreatorMorePopupWindow

class CreatorMoreClickListener2(private val fragment: CreatorFragment) :
  CreatorMorePopupWindow.EditClickListener {

  override fun onClick(status: CreatorMoreStatus) {
    when (status) {
      CreatorMoreStatus.Scan -> {
        fragment.C()
      }

      CreatorMoreStatus.History -> {
        fragment.B()
      }

      CreatorMoreStatus.Usb -> {
        if (fragment.y().connected) {
          fragment.x()
        }
        fragment.navigateTo(R.id.UsbTransmissionFragment)
      }
    }
  }
}
