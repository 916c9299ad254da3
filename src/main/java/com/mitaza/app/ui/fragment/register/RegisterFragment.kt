/*
 * Drives the registration screen: it wires the email, password, industry and agreement inputs,
 * enables submit only when the form is filled in, and reacts to the view model's registration
 * status. Industries are fetched once per fragment instance in onCreate. The picked industry is
 * kept in the view model, so a recreated view can show it again. The status and email flows are
 * collected only between start and stop of the view lifecycle. A finished registration returns the
 * email and password as the "Register_Result" fragment result and then navigates up.
 */
package com.mitaza.app.ui.fragment.register

import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentRegisterBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import kotlinx.coroutines.flow.onEach
import app.resource.Status
import app.ui.listener.ClickDispatcher2

class RegisterFragment : BaseNavigationFragment() {
    /**
     * All code here reads this with !!, so touching it before onCreateView or after onDestroyView
     * throws.
     */
    var binding: FragmentRegisterBinding? = null // 在 onCreateView 中初始化，onDestroyView 中置空

    /**
     * 使用公共的与 Fragment 绑定的 ViewModel。
     */
    val viewModel: RegisterViewModel by viewModels {
        // 使用公共的 Factory
        MitaZaViewModelFactory.instance
    }

    // 输入框的文本监听器
    private var emailWatcher : TextWatcher? = null
    private var passwordWatcher : TextWatcher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate rather than onViewCreated, so going back to this fragment with only its
        // view recreated does not fetch again.
        viewModel.fetchIndustries()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class result is discarded; the binding root is what this fragment returns as
        // its view.
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /**
     * The listeners are removed while binding is still set, because the removal dereferences it;
     * nulling binding first would throw here.
     */
    override fun onDestroyView() {
        // 在不需要这些监听器时，请务必移除它们，以防止内存泄漏
        binding!!.editInputPass.removeTextChangedListener(passwordWatcher)
        binding!!.editInputEmail.removeTextChangedListener(emailWatcher)
        super.onDestroyView()
        passwordWatcher = null
        emailWatcher = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val checkBoxText = SpannableString(getString(R.string.register_agree_policy)) // 使用 SpannableString 以便设置不同的颜色和点击事件

        val startTermsIndex: Int
        val endTermsIndex: Int
        val startPrivacyIndex: Int
        val endPrivacyIndex: Int

        // 方式 1：在strings.xml中使用转义字符&作为切割点
        if(checkBoxText.contains('&')){
            // When the text has '&', the terms span runs from six characters before the first '&'
            // to twelve after it. For example, with '&' at index 20 that gives 14 to 32.
            startTermsIndex = checkBoxText.indexOf('&') - "a href".length
            endTermsIndex = checkBoxText.indexOf('&') + 12
            // The privacy span runs from the first "Privacy Policy" to the end of the text.
            startPrivacyIndex = checkBoxText.indexOf("Privacy Policy")
            endPrivacyIndex = checkBoxText.length
        }
        // 方式 2: strings.xml中不使用转义字符，直接通过字符位置来切割
        else {
            // Without '&', both spans start one character before the localized terms and privacy
            // strings, and the terms span ends five characters after the start of the terms
            // string.
            startTermsIndex = checkBoxText.indexOf(getString(R.string.terms)) - "&".length
            endTermsIndex = checkBoxText.indexOf(getString(R.string.terms)) + 5
            startPrivacyIndex = checkBoxText.indexOf(getString(R.string.privacy)) - "&".length
            endPrivacyIndex = checkBoxText.length
        }

        // 设置点击区域颜色
        checkBoxText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(),
                R.color.mitaza_brand_light)), startTermsIndex,
            endTermsIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        checkBoxText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(requireContext(),
                R.color.mitaza_brand_light)), startPrivacyIndex,
            endPrivacyIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // 设置点击事件，链接跳转
        checkBoxText.setSpan(TermsLinkSpan(this), startTermsIndex,
            endTermsIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        checkBoxText.setSpan(PrivacyPolicySpan(this), startPrivacyIndex,
            endPrivacyIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // 将处理后的文本设置给 CheckBox 或 TextView
        binding!!.tvAgreement.text = checkBoxText
        // Without LinkMovementMethod, the TextView does not pass touches to clickable spans in its
        // text, so the links would not react.
        binding!!.tvAgreement.movementMethod = LinkMovementMethod.getInstance()

        // Focus goes to email at once, and the keyboard is shown after a delay further down.
        binding!!.editInputEmail.requestFocus()
        // The watcher object is kept in emailWatcher so onDestroyView can remove this exact
        // instance.
        binding!!.editInputEmail.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit clears an error shown by showError or by the email flow.
                binding!!.errorEmail.text = ""
                binding!!.errorEmail.visibility = View.GONE
                // The button is enabled only when both fields are non-empty and the agreement box is
                // checked. Each watcher checks the other field, so editing either one re-evaluates
                // the same rule.
                binding!!.btnSubmit.isEnabled = (s != null && s.isNotEmpty() && binding!!.editInputPass.text != null && binding!!.editInputPass.text!!.isNotEmpty() && binding!!.checkboxAgreement.isChecked)
            }
        }.also { this.emailWatcher = it })
        binding!!.editInputPass.addTextChangedListener(object : TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                binding!!.errorPass.text = ""
                binding!!.errorPass.visibility = View.GONE
                // This is the same rule as the email watcher, with the roles swapped: the current
                // text is the password and the other field is email.
                binding!!.btnSubmit.isEnabled = (s != null && s.isNotEmpty() && binding!!.editInputEmail.text != null && binding!!.editInputEmail.text!!.isNotEmpty() && binding!!.checkboxAgreement.isChecked)
            }
        }.also { this.passwordWatcher = it })
        binding!!.checkboxAgreement.setOnCheckedChangeListener(RegisterCheckedListener(this))
        binding!!.editInputIndustry.setOnClickListener {
            showSelectionDialog()
        }
        // Submit checks the agreement, the email and the password before it registers.
        binding!!.btnSubmit.setOnClickListener(ClickDispatcher2(this, 14))

        binding!!.imageBack.setOnClickListener {
            findNavController().navigateUp()
        }

        // 当 ViewModel 的值发生变化时，此回调函数就会自动收到新的值。
        // 仅在 ON_START 与 ON_STOP 之间收集
        FlowObserver(viewLifecycleOwner, viewModel.eventFlow.onEach {
            // 请务必在该 Lambda 函数的主体中处理 UI 逻辑。
            // 避免在此 Lambda 函数的主体中执行任何耗时操作。否则，将导致跳过其他值的渲染。
            if(it is Status.Done) {
                dismissLoadingDialog()
                EventReporter.postEvent(mapOf("createBy" to binding!!.editInputEmail.text.toString()), 2);
                val result = Bundle()
                result.putString("Register_Username", binding!!.editInputEmail.text.toString())
                result.putString("Register_Pass", binding!!.editInputPass.text.toString())
                // The result is set before navigateUp so that the previous screen can receive the
                // username and password once it is back on top.
                setFragmentResult("Register_Result", result)
                findNavController().navigateUp()
            }
            else if(it is Status.Idle){
                // Idle is treated as registration in progress here, so the keyboard is hidden and
                // the loading dialog is shown.
                hideKeyboard(binding!!.rootView)
                showDefaultLoading(this)
            }
            else if (it is Status.Failure){
                dismissLoadingDialog()
                // Only the four listed codes map to a message. Any other code maps to 0, and the
                // check below then shows nothing beyond closing the loading dialog.
                val errorResId = when(it.errCode){
                    -500 -> {R.string.error_network}
                    0 -> {R.string.register_error_unknown}
                    702 -> {R.string.register_error_702}
                    703 -> {R.string.register_error_703}
                    else -> 0
                }
                // 根据错误类型定向提示用户
                if (errorResId != 0) {
                    Snackbar.make(binding!!.rootView, errorResId, Snackbar.LENGTH_LONG).show()
                }
            }
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}

        // 当 ViewModel 的值发生变化时，此回调函数就会自动收到新的值。
        FlowObserver(viewLifecycleOwner, viewModel.emailFlow.onEach {
            // The emitted value is ignored, and every emission shows the same message under the
            // email field.
            showError(getString(R.string.register_error_703))
        }, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}

        // 显示键盘
        showKeyboardDelayed(binding!!.editInputEmail)

        // After view recreation, the industry picked earlier is restored from the view model. An
        // empty or null value leaves the field as the layout set it.
        if (!viewModel.inputIndustry.isNullOrEmpty()) {
            binding!!.editInputIndustry.text = viewModel.inputIndustry
        }

        // Reattaches the item click handler to a selection dialog restored after recreation.
        (childFragmentManager.findFragmentByTag("SelectionDialog") as MitaZaSelectionDialog?)?.let { dialog ->
            dialog.onItemClick = industryClick(dialog)
        }
    }

    /**
     * Reuses a dialog already attached under the tag. Only when none exists does it build one
     * whose arguments hold a copy of the industry list, since putStringArrayList needs an
     * ArrayList.
     */
    private fun showSelectionDialog() {
        val industryFragTAG = "SelectionDialog"
        val dialog =
            childFragmentManager.findFragmentByTag(industryFragTAG) as MitaZaSelectionDialog?
                ?: run {
                    val args = Bundle()
                    args.putStringArrayList("Selection_Items", ArrayList(viewModel.industries()))
                    MitaZaSelectionDialog().apply {
                        arguments = args
                        onItemClick = industryClick(this)
                    }
                }
        // Showing it under the fixed tag is what lets both this method and onViewCreated find it
        // again later.
        dialog.show(childFragmentManager, industryFragTAG)
    }

    // A picked industry is stored and shown, and the dialog closes.
    private fun industryClick(dialog: MitaZaSelectionDialog): (String, Int) -> Unit = { item, _ ->
        viewModel.inputIndustry = item
        binding!!.editInputIndustry.text = viewModel.inputIndustry
        dialog.dismiss()
    }

    /**
     * A public entry point that opens the same industry dialog as tapping the industry field.
     */
    fun showIndustrySelection() = showSelectionDialog()

    /**
     * Writes into the email error view, which the email watcher clears on the next edit.
     */
    fun showError(error: String) {
        binding!!.errorEmail.text = error
        binding!!.errorEmail.visibility = View.VISIBLE
    }


    companion object {
        /**
         * A constant held on the class, not on any instance.
         */
        const val NONE = 0
    }
}
