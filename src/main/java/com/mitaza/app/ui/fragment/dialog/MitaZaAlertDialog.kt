/*
 * A configurable alert DialogFragment with an optional title, an optional message and up to two
 * buttons. DialogFactory.create stores the four texts and both cancel flags in the fragment
 * arguments, and onCreate reads them back, so they survive re-creation. Colours, sizes, gravity
 * and listeners are only plain fields, set by Builder or FluentBuilder, and are not restored.
 * onViewCreated applies every field to the binding and hides any part whose text is empty. show
 * replaces an earlier dialog with the same tag, and addContent retries on a handler until the
 * dialog is resumed.
 */
package com.mitaza.app.ui.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.os.HandlerCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.mitaza.app.databinding.DialogAlertMainBinding
import app.log.LogWrapper

class MitaZaAlertDialog : DialogFragment() {

    /**
     * Null or empty hides the matching view; these four are overwritten from the arguments in
     * onCreate.
     */
    var title: CharSequence? = null
    var message: CharSequence? = null
    var positiveText: CharSequence? = null
    var negativeText: CharSequence? = null
    /**
     * Applied to the message view even when it is hidden.
     */
    var messageGravity = Gravity.CENTER
    /**
     * Takes effect only when a message is shown.
     */
    var messageSelectable = false
    var fullScreen = true
    /**
     * Counts only while cancelable is true, for example cancelable false with touchOutCancelable
     * true still ignores outside touches.
     */
    var touchOutCancelable = true
    /**
     * Private, so its value can come only from the CANCELABLE argument.
     */
    private var cancelable = true
    /**
     * A button tap only calls this listener and does not dismiss the dialog; the listener must
     * call dismiss itself, as CancelDownloadListener does.
     */
    var positiveListener: AlertDialogListener? = null
    var negativeListener: AlertDialogListener? = null
    /**
     * Called from onDismiss after the framework handling, whatever closed the dialog.
     */
    var dismissListener: DialogDismissListener? = null

    /** A drawable behind the title; 0 leaves the layout's own. */
    @DrawableRes
    var titleBackgroundRes = 0

    /**
     * This 16sp default holds only for a dialog made without a builder; Builder and FluentBuilder
     * both pass 12sp.
     */
    var positiveTextSize = 16.0F
    var negativeTextSize = 16.0F

    /**
     * Non-null only between onCreateView and onDestroyView; addContent checks isResumed before
     * touching it.
     */
    private var binding: DialogAlertMainBinding? = null

    /**
     * Colour resource ID that ContextCompat resolves in onViewCreated, the same default that both
     * builders use.
     */
    @ColorRes
    var positiveTextColor = 2131099958

    @ColorRes
    var negativeTextColor = 2131099958

    /**
     * Drawable resource IDs are applied to the buttons even when the buttons are hidden.
     */
    @DrawableRes
    var positiveBackground = 2131230974

    @DrawableRes
    var negativeBackground = 2131230972

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = DialogAlertMainBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // After onDestroyView isResumed stays false, so a pending addContent retry would re-post
        // itself every 100 ms; clearing the handler ends that loop.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.let {
            val titleText = it.title
            // TextUtils.isEmpty is true for both null and "".
            if (TextUtils.isEmpty(title)) {
                titleText.visibility = View.GONE
            } else {
                titleText.visibility = View.VISIBLE
                titleText.text = title
            }
            // 0 keeps the background from the layout.
            if (titleBackgroundRes != 0) titleText.setBackgroundResource(titleBackgroundRes)
            val messageText = it.message
            if (TextUtils.isEmpty(message)) {
                messageText.visibility = View.GONE
            } else {
                messageText.visibility = View.VISIBLE
                messageText.text = message
                messageText.setTextIsSelectable(messageSelectable)
            }
            messageText.gravity = messageGravity
            // Makes link spans in the message respond to taps; it is set even when the message is
            // hidden.
            messageText.movementMethod = LinkMovementMethod.getInstance()

            val negativeButton = it.negative
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.visibility = View.GONE
            } else {
                negativeButton.visibility = View.VISIBLE
                negativeButton.text = negativeText
            }
            // The listener property is read at click time, so assigning it after the dialog is
            // shown still takes effect.
            negativeButton.setOnClickListener {
                negativeListener?.onClick(this)
            }
            negativeButton.background = ContextCompat.getDrawable(requireContext(), negativeBackground)
            negativeButton.setTextColor(ContextCompat.getColor(requireContext(), negativeTextColor))
            // Size is in sp, so it scales with the user's font setting.
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, negativeTextSize)

            val positiveButton = it.positive
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.visibility = View.GONE
            } else {
                positiveButton.visibility = View.VISIBLE
                positiveButton.text = positiveText
            }
            positiveButton.setOnClickListener {
                positiveListener?.onClick(this)
            }
            positiveButton.background = ContextCompat.getDrawable(requireContext(), positiveBackground)
            positiveButton.setTextColor(ContextCompat.getColor(requireContext(), positiveTextColor))
            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, positiveTextSize)
        }
        // The dialog is null if this fragment's view is used without a dialog, and then the cancel
        // flags are not applied.
        dialog?.apply {
            if (this@MitaZaAlertDialog.cancelable) {
                setCanceledOnTouchOutside(touchOutCancelable)
            } else {
                setCanceledOnTouchOutside(false)
            }
            setCancelable(this@MitaZaAlertDialog.cancelable)
        }
    }

    /**
     * Runs for any dismissal, including a dismiss() call made from a button listener.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(this)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        val old = manager.findFragmentByTag(tag)
        // The old dialog stays when nothing new can be shown: the removal would throw as well.
        if (old != null && !manager.isStateSaved && !manager.isDestroyed) {
            manager.beginTransaction().remove(old).commit()
        }
        // Any IllegalStateException thrown while showing is swallowed, so the call then shows
        // nothing and reports nothing.
        try {
            // After onSaveInstanceState a commit would throw, so the call only logs and returns.
            if (manager.isStateSaved || manager.isDestroyed) {
                LogWrapper.logger.d("MitaZaAlertDialog", "manager isStateSaved")
            } else {
                super.show(manager, tag)
            }
        } catch (e: IllegalStateException) {}
    }

    companion object DialogFactory {

        /**
         * Only these six values go into the arguments; every other setting must be assigned on the
         * returned instance, as both builders do.
         */
        fun create(
            title: CharSequence?, message: CharSequence?, negative: CharSequence?,
            positive: CharSequence?, cancelable: Boolean, touchOutCancelable: Boolean
        ) = MitaZaAlertDialog().apply {
            val bundle = Bundle()
            bundle.putCharSequence(Key.TITLE, title)
            bundle.putCharSequence(Key.MESSAGE, message)
            bundle.putCharSequence(Key.NEGATIVE, negative)
            bundle.putCharSequence(Key.POSITIVE, positive)
            bundle.putBoolean(Key.CANCELABLE, cancelable)
            bundle.putBoolean(Key.TOUCH_OUT_CANCELABLE, touchOutCancelable)
            arguments = bundle
        }

        internal object Key {

            const val TITLE = "MitaZaAlertDialog_Title"

            const val MESSAGE = "MitaZaAlertDialog_Message"

            const val NEGATIVE = "MitaZaAlertDialog_Negative"

            const val POSITIVE = "MitaZaAlertDialog_Positive"

            const val CANCELABLE = "MitaZaAlertDialog_Cancelable"

            const val TOUCH_OUT_CANCELABLE = "MitaZaAlertDialog_TouchOutCancelable"
        }

        internal const val DEFAULT_VALUE = 0
    }

    /**
     * Receives the dialog itself, so the handler can dismiss it or read its fields.
     */
    interface AlertDialogListener {
        fun onClick(dialog: MitaZaAlertDialog)
    }

    /**
     * The same listener under the name other callers use.
     */
    interface ButtonClickListener : AlertDialogListener

    /**
     * Told when the dialog goes away, by a button's listener, Back or an outside touch.
     */
    abstract class DialogDismissListener {
        abstract fun onDismiss(dialog: MitaZaAlertDialog)
    }

    class Builder {

        /**
         * Every argument has a default, so callers name only what differs. Unlike the field
         * defaults, the text sizes here are 12sp.
         */
        fun create(
            title: String? = null,
            message: CharSequence? = null,
            negativeText: String? = null,
            positiveText: String? = null,
            cancelable: Boolean = true,
            touchOutCancelable: Boolean = true,
            fullScreen: Boolean = true,
            messageSelectable: Boolean = false,
            messageGravity: Int = Gravity.CENTER,
            @DrawableRes positiveBackground: Int = 2131230974,
            @DrawableRes negativeBackground: Int = 2131230972,
            @ColorRes positiveTextColor: Int = 2131099958,
            @ColorRes negativeTextColor: Int = 2131099958,
            positiveTextSize: Float = 12.0F,
            negativeTextSize: Float = 12.0F,
            negativeListener: AlertDialogListener? = null,
            positiveListener: AlertDialogListener? = null,
            dismissListener: DialogDismissListener? = null,
            @DrawableRes titleBackgroundRes: Int = 0,
        ) = DialogFactory.create(
            title, message, negativeText, positiveText, cancelable, touchOutCancelable
        ).also {
            it.fullScreen = fullScreen
            it.messageGravity = messageGravity
            it.messageSelectable = messageSelectable
            it.positiveBackground = positiveBackground
            it.negativeBackground = negativeBackground
            it.positiveTextColor = positiveTextColor
            it.negativeTextColor = negativeTextColor
            it.positiveTextSize = positiveTextSize
            it.negativeTextSize = negativeTextSize
            it.negativeListener = negativeListener
            it.positiveListener = positiveListener
            it.dismissListener = dismissListener
            it.titleBackgroundRes = titleBackgroundRes
        }
    }

    /**
     * Only the texts, the listeners and both cancel flags can be set. The gravity, colours,
     * backgrounds and 12sp sizes are fixed.
     */
    class FluentBuilder {

        var title: CharSequence? = null
        var message: CharSequence? = null
        var positiveText: CharSequence? = null
        var negativeText: CharSequence? = null

        var positiveListener: AlertDialogListener? = null
        var negativeListener: AlertDialogListener? = null
        var touchOutCancelable = true
        var cancelable = true

        private val fullScreen = true
        private val messageGravity = Gravity.CENTER

        @ColorRes
        private val positiveTextColor = 2131099958

        @ColorRes
        private val negativeTextColor = 2131099958

        @DrawableRes
        private val positiveBackground = 2131230974

        @DrawableRes
        private val negativeBackground = 2131230972

        private val positiveTextSize = 12.0F
        private val negativeTextSize = 12.0F

        /**
         * Leaves messageSelectable, dismissListener and titleBackgroundRes at the dialog's
         * defaults: false, null and 0.
         */
        fun build() = DialogFactory.create(
            title, message, negativeText, positiveText, cancelable, touchOutCancelable
        ).also {
            it.fullScreen = fullScreen
            it.messageGravity = messageGravity
            it.positiveBackground = positiveBackground
            it.negativeBackground = negativeBackground
            it.positiveTextColor = positiveTextColor
            it.negativeTextColor = negativeTextColor
            it.positiveTextSize = positiveTextSize
            it.negativeTextSize = negativeTextSize
            it.negativeListener = negativeListener
            it.positiveListener = positiveListener
        }
    }

    /**
     * Adds the view at full width and wrapped height to the button bar. If the dialog is not yet
     * resumed, for example when this is called right after show(), the call re-posts itself every
     * 100 ms until it is resumed.
     */
    fun addContent(view: View) {
        if (isResumed) {
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            binding!!.buttonBar.addView(view, layoutParams)
        } else {
            val runnable = Runnable {
                addContent(view)
            }
            handler.postDelayed(runnable, 100)
        }
    }

    /**
     * Runs before onViewCreated, so argument values override these six fields. For example, title
     * assigned directly after create but before show is replaced by the title stored in the
     * arguments. A missing flag reads as true.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getCharSequence(DialogFactory.Key.TITLE)
            message = it.getCharSequence(DialogFactory.Key.MESSAGE)
            negativeText = it.getCharSequence(DialogFactory.Key.NEGATIVE)
            positiveText = it.getCharSequence(DialogFactory.Key.POSITIVE)
            touchOutCancelable = it.getBoolean(DialogFactory.Key.TOUCH_OUT_CANCELABLE, true)
            cancelable = it.getBoolean(DialogFactory.Key.CANCELABLE, true)
        }
    }

    /**
     * Bound to the looper of the thread that constructs the dialog; Looper.myLooper() is null on a
     * thread without a looper, so the dialog must be built on a looper thread such as the main
     * thread.
     */
    private val handler =
        HandlerCompat.createAsync(Looper.myLooper()!!)
}
