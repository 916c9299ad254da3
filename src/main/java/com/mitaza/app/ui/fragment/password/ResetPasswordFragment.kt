/*
 * Drives the reset-password screen: three password fields decide whether the confirm button is
 * enabled, and the screen reacts to events from the view model. Status values from eventFlow show
 * or dismiss a loading indicator and open alert dialogs. On a 401 or 403 failure, the dialog's OK
 * button calls signOut, and each signOutFlow emission then pops the back stack toward the login
 * destination. The binding exists only from onCreateView to onDestroyView, so every binding!!
 * access must happen while the view exists.
 */
package com.mitaza.app.ui.fragment.password

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentResetPasswordBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.Status
import java.net.HttpURLConnection.HTTP_FORBIDDEN
import java.net.HttpURLConnection.HTTP_UNAUTHORIZED
import kotlinx.coroutines.flow.onEach
import app.ui.listener.ClickDispatcher

class ResetPasswordFragment : BaseNavigationFragment() {

    val viewModel: ResetPasswordViewModel by viewModels { MitaZaViewModelFactory.instance }
    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever the fragment has no
     * view.
     */
    var binding: FragmentResetPasswordBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentResetPasswordBinding.inflate(inflater, container, false).also { binding = it }.root

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes any loading indicator shown for a LOADING event, so it does not outlive the
        // view.
        dismissLoadingDialog()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleFromResource(R.string.title_reset_password)
        binding!!.btnConfirm.setOnClickListener(ClickDispatcher(this, 9))
        FlowObserver(viewLifecycleOwner, viewModel.eventFlow.onEach {
            // SUCCESS and FAILURE each dismiss the indicator that LOADING showed, and any other
            // status is ignored.
            when (it.status) {
                Status.FAILURE -> {
                    dismissLoadingDialog()
                    // Here data holds an HTTP status code. For example, 401 takes the
                    // non-cancelable sign-out branch, while 500 falls through to the message
                    // check.
                    val errorCode = it.data
                    val message = it.message
                    // Authorization errors sign the user out once the dialog is confirmed
                    if (errorCode != null && (errorCode == HTTP_UNAUTHORIZED || errorCode == HTTP_FORBIDDEN)) {
                        showMessageDialog(message!!, false)
                    } else if (!TextUtils.isEmpty(message)) {
                        showMessageDialog(message!!, true)
                    }
                }
                Status.SUCCESS -> {
                    dismissLoadingDialog()
                    val message = getString(R.string.message_reset_password_success)
                    val button = getString(R.string.sign_in)
                    // The dialog is non-cancelable, so the user must press the sign-in button,
                    // which ResetPasswordDialogCallback handles.
                    MitaZaAlertDialog.Builder().create(
                        message = message,
                        positiveText = button,
                        cancelable = false,
                        positiveListener = ResetPasswordDialogCallback(this@ResetPasswordFragment)
                    ).show(childFragmentManager, "MitaZaAlertDialog")
                }
                Status.LOADING -> showDefaultLoading(this)
                else -> Unit
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        FlowObserver(viewLifecycleOwner, viewModel.signOutFlow.onEach {
            // Each emission navigates back, passing R.id.loginFragment as the target to
            // popBackStackOrDefault.
            popBackStackOrDefault(R.id.loginFragment)
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}
        // The confirm button is enabled only while all three password fields are filled in
        binding!!.editInputPass.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Acts only when the other two fields hold non-blank text, and otherwise leaves the
            // enabled state as it was. For example, with the confirm and new fields filled, typing
            // "a" here enables the button, and clearing it disables the button again.
            override fun afterTextChanged(s: Editable?) {
                if (binding!!.editInputPassConfirm.text.toString().trim().isNotBlank() && binding!!.editInputPassNew.text.toString().trim().isNotBlank())
                    binding!!.btnConfirm.isEnabled = !(s == null || s.isBlank())
            }
        })
        binding!!.editInputPassConfirm.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding!!.editInputPass.text.toString().trim().isNotBlank() && binding!!.editInputPassNew.text.toString().trim().isNotBlank())
                    binding!!.btnConfirm.isEnabled = !(s == null || s.isBlank())
            }
        })
        binding!!.editInputPassNew.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (binding!!.editInputPass.text.toString().trim().isNotBlank() && binding!!.editInputPassConfirm.text.toString().trim().isNotBlank())
                    binding!!.btnConfirm.isEnabled = !(s == null || s.isBlank())
            }
        })
        // Focuses the first password field and opens the keyboard so typing can start at once.
        binding!!.editInputPass.requestFocus()
        showKeyboardDelayed(binding!!.editInputPass)
    }

    private fun showMessageDialog(message: String, cancelable: Boolean) {
        val button = getString(R.string.ok)
        MitaZaAlertDialog.Builder().create(
            message = message,
            positiveText = button,
            cancelable = cancelable,
            positiveListener = DialogDismissHandler(cancelable, this)
        ).show(childFragmentManager, "MitaZaAlertDialog")
    }

    /**
     * Positive-button listener for the message dialogs. It holds the fragment so it can reach the
     * fragment's view model.
     */
    private class DialogDismissHandler(private val cancelable: Boolean, private val fragment: ResetPasswordFragment) :
        MitaZaAlertDialog.AlertDialogListener {

        /**
         * A false cancelable marks the 401 or 403 path, so pressing OK signs out before the dialog
         * closes. Cancelable dialogs are only dismissed.
         */
        override fun onClick(dialog: MitaZaAlertDialog) {
            if (!cancelable) {
                fragment.viewModel.signOut()
            }
            dialog.dismiss()
        }
    }
}
