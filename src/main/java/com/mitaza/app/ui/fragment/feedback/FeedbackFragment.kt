/*
 * Presents a feedback form with a type picker, topic and content fields and a submit button, then
 * reports the upload outcome in dialogs. The two text watchers and the type dialog's click handler
 * each call updateSubmitState, which reads the three fields straight from the views. Submitting
 * hands topic and content to the view model, and its feedbackResult flow is collected while the
 * fragment is started to drive the loading, success and error dialogs. Back presses and the
 * toolbar's navigation both go through handleBackRequest. The binding exists only between
 * onCreateView and onDestroyView, and most helpers here read it.
 */
package com.mitaza.app.ui.fragment.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentFeedbackBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.fragment.dialog.MitaZaAlertDialog
import com.mitaza.app.ui.fragment.dialog.MitaZaSelectionDialog
import com.mitaza.app.ui.fragment.main.DismissDialogListener
import com.mitaza.app.utils.FlowObserver
import kotlinx.coroutines.flow.onEach
import app.resource.Status

class FeedbackFragment : BaseNavigationFragment() {

    companion object {
        fun showSelectTypeDialog(fragment: FeedbackFragment) {
            val typeList = fragment.viewModel.getTypeList()
            // The items travel as fragment arguments, so they are still there when the dialog is
            // recreated.
            val bundle = Bundle().apply {
                putStringArrayList("Selection_Items", typeList)
            }
            val dialog = MitaZaSelectionDialog().apply {
                arguments = bundle
            }
            // The click handler is set before showing and is not kept across recreation, which is
            // why onViewCreated attaches it again.
            attachTypeClick(fragment, dialog)
            // The tag must match the lookup at the end of onViewCreated, or a restored dialog
            // would be left without a click handler.
            dialog.show(fragment.childFragmentManager, "selectTypeDialog")
        }

        fun attachTypeClick(fragment: FeedbackFragment, dialog: MitaZaSelectionDialog) {
            dialog.onItemClick = { item, _ ->
                if (item != null) {
                    fragment.viewModel.setSelectType(item)
                }
                fragment.binding.textType.setText(item)
                updateSubmitState(fragment)
                dialog.dismiss()
            }
        }

        // Submit is enabled only when type, topic and content are all filled in.
        fun updateSubmitState(fragment: FeedbackFragment) {
            val currentType = fragment.binding.textType.text.toString()
            val currentContent = fragment.binding.editInputContent.text.toString()
            val currentTopic = fragment.binding.editInputTopic.text.toString()
            fragment.binding.btnSubmit.isEnabled =
                currentType.isNotBlank() && currentTopic.isNotBlank() && currentContent.isNotBlank()
        }
    }

    var _binding: FragmentFeedbackBinding? = null
    val binding: FragmentFeedbackBinding
        get() = _binding!!

    val viewModel by viewModels<FeedBackViewModel> {
        MitaZaViewModelFactory.instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate, so it runs once per fragment instance rather than on every view
        // recreation.
        viewModel.feedbackType()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmit.setOnClickListener {
            // Only topic and content are passed here; the type reaches the view model earlier
            // through setSelectType.
            viewModel.upload(binding.editInputTopic.text.toString(), binding.editInputContent.text.toString())
        }

        binding.textType.setOnClickListener {
            showSelectTypeDialog(this)
        }

        binding.editInputTopic.addTextChangedListener(TopicLengthWatcher(this))
        binding.editInputContent.addTextChangedListener(ContentLengthWatcher(this))
        // onEach only builds the flow, and nothing runs until FlowObserver collects it.
        val feedbackFlow = viewModel.feedbackResult.onEach {
            when (it) {
                is Status.Done -> {
                    showFeedBackSuccessDialog()
                    dismissLoadingDialog()
                }

                is Status.Failure -> {
                    dismissLoadingDialog()
                    // Codes -500 and 800 each pick their own message, and any other code falls
                    // back to one shared message.
                    val messageResId = when (it.errCode) {
                        -500 -> 2131951997
                        800 -> 2131951827
                        else -> 2131952099
                    }
                    val errorDialog = MitaZaAlertDialog.Builder().create(
                        getString(2131952148),
                        getString(messageResId),
                        null,
                        getString(2131951780),
                        positiveListener = DismissDialogListener()
                    )
                    errorDialog.show(childFragmentManager, "errorHintDialog")
                }

                is Status.Idle -> {
                    // The Idle status shows the loading indicator, which Done and Failure later
                    // dismiss.
                    showDefaultLoading(this)
                }
            }
        }
        // Collects the results only while the fragment is started.
        FlowObserver(this, feedbackFlow, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP) {}

        // Bound to viewLifecycleOwner, so the callback is removed with the view, and while enabled
        // it intercepts every back press.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackRequest()
            }
        })

        binding.toolbar.setNavigationOnClickListener {
            handleBackRequest()
        }

        // Reattaches the item click handler to a type dialog restored after recreation.
        (childFragmentManager.findFragmentByTag("selectTypeDialog") as MitaZaSelectionDialog?)?.let {
            attachTypeClick(this, it)
        }
    }

    fun handleBackRequest() {
        // For example, with only the topic "a" typed, hasContent is true and the confirmation
        // dialog appears instead of leaving at once.
        val hasContent = binding.textType.text.toString().isNotBlank() ||
            binding.editInputContent.text.toString().isNotBlank() ||
            binding.editInputTopic.text.toString().isNotBlank()
        if (!hasContent) {
            popBackStackOrDefault()
            return
        }

        // The negative button just closes the dialog, and the positive one leaves the screen and
        // discards the input.
        val dialog = MitaZaAlertDialog.Builder().create(
            getString(2131951737),
            null,
            getString(2131951895),
            getString(2131952093),
            negativeListener = DismissDialogListener(),
            positiveListener = object : MitaZaAlertDialog.AlertDialogListener {
                override fun onClick(dialog: MitaZaAlertDialog) {
                    popBackStackOrDefault()
                }
            },
        )
        dialog.show(childFragmentManager, "backHintDialog")
    }

    private fun showFeedBackSuccessDialog() {
        // Its only button is wired to BackConfirmListener, so confirming a successful upload
        // leaves the screen.
        val dialog = MitaZaAlertDialog.Builder().create(
            getString(2131952149),
            getString(2131951833),
            null,
            getString(2131951686),
            positiveListener = BackConfirmListener(this)
        )
        dialog.show(childFragmentManager, "uploadSuccessDialog")
    }
}
