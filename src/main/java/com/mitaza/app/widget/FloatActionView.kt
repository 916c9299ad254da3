/*
 * Inflates a floating menu of copy, send, delete and select-all buttons and forwards each tap to
 * one OnActionSelectedListener that the host installs. Taps flow from the button click handlers
 * set in init to whichever listener is current at that moment, so taps before setListener or after
 * removeListener do nothing. The host calls invertSelection whenever its selection state changes,
 * to swap the select-all label and icon.
 */
package com.mitaza.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mitaza.app.R

class FloatActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val copy: FrameLayout
    private val send: FrameLayout
    private val delete: FrameLayout
    private val select: FrameLayout
    private val selectionTextView: TextView

    /**
     * Nullable so that every forwarding call below uses a safe call and is simply skipped while no
     * listener is set.
     */
    private var actionListener: OnActionSelectedListener? = null

    init {
        // Passing this as the root attaches the layout's children directly to this view, and the
        // findViewById lookups below need this to run first.
        LayoutInflater.from(context).inflate(R.layout.layout_float_menu, this)
        copy = findViewById(R.id.action_copy)
        send = findViewById(R.id.action_send)
        delete = findViewById(R.id.action_delete)
        select = findViewById(R.id.action_select)
        selectionTextView = findViewById(R.id.text_selection)
        // Each lambda reads actionListener when the tap happens, not when it is created, so a
        // listener set later still receives taps.
        copy.setOnClickListener { actionListener?.onCopy() }
        send.setOnClickListener { actionListener?.onSend() }
        delete.setOnClickListener { actionListener?.onDelete() }
        select.setOnClickListener { actionListener?.onSelectAll() }
    }

    fun setListener(listener: OnActionSelectedListener) {
        this.actionListener = listener
    }

    /**
     * The icon id goes in the top slot, so it is drawn above the text; true shows the cancel text
     * and icon, and false restores the select-all pair.
     */
    fun invertSelection(isAllSelected: Boolean) {
        if (isAllSelected) {
            selectionTextView.setText(R.string.cancel_select_all)
            selectionTextView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.ic_cancel_select, 0, 0
            )
        } else {
            selectionTextView.setText(R.string.select_all)
            selectionTextView.setCompoundDrawablesWithIntrinsicBounds(
                0, R.mipmap.ic_select, 0, 0
            )
        }
    }


    interface OnActionSelectedListener {

        fun onDelete()

        fun onCopy()

        fun onSend()

        fun onSelectAll()

    }

    fun removeListener() {
        actionListener = null
    }

    // The buttons' actions, for callers that dispatch clicks themselves.
    fun onCopyClick(view: View?) {
        actionListener?.onCopy()
    }

    fun onSendClick(view: View?) {
        actionListener?.onSend()
    }

    fun onSelectAllClick(view: View?) {
        actionListener?.onSelectAll()
    }

    companion object {
        /**
         * The view is passed in explicitly because this function has no instance; being in the
         * companion, it can still read the private actionListener.
         */
        fun onDeleteClick(floatActionView: FloatActionView, view: View?) {
            floatActionView.actionListener?.onDelete()
        }
    }

}
