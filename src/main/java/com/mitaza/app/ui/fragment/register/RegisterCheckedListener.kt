/*
 * Turns the submit button on only when the terms box is checked and both the email and password
 * fields contain text. A null fragment binding throws here.
 */
package com.mitaza.app.ui.fragment.register

import android.widget.CompoundButton

class RegisterCheckedListener(private val fragment: RegisterFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.binding!!.btnSubmit.isEnabled =
            fragment.binding!!.editInputEmail.text.isNullOrEmpty().not()
                    && fragment.binding!!.editInputPass.text.isNullOrEmpty().not()
                    && isChecked
    }
}
