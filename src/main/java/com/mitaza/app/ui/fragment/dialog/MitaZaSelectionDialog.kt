/*
 * Shows a list of strings and reports taps through onItemClick with the tapped string and its
 * adapter position. The dialog neither dismisses nor marks a selection by itself. Items come from
 * the "Selection_Items" string list argument in onCreate, and the adapter is created lazily in
 * onViewCreated around the same items list.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.mitaza.app.R
import com.mitaza.app.databinding.DialogSimpleSelectionBinding
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

class MitaZaSelectionDialog : DialogFragment() {

    var binding: DialogSimpleSelectionBinding? = null

    val items = arrayListOf<String>()
    var onItemClick: ((value: String, position: Int) -> Unit)? = null
    /**
     * The lazy adapter captures onItemClick when it is first read in onViewCreated, so the
     * callback must be assigned before the view is created; reassigning it later does not reach
     * the adapter.
     */
    val adapter: DummyAdapter by lazy { DummyAdapter(items, onItemClick) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments or no list under the key, items keeps whatever it already holds;
        // otherwise its contents are replaced.
        arguments?.let {
            it.getStringArrayList("Selection_Items")?.also { list ->
                items.clear()
                items.addAll(list)
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.dialog_simple_selection, container, false)
        // Required child views are looked up in turn; the first one missing is reported
        var missingId = R.id.recyclerview
        val itemList = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerview)
        if (itemList != null) {
            missingId = R.id.title
            if (ViewBindings.findChildViewById<TextView>(root, R.id.title) != null) {
                // The title is checked but not kept in the binding.
                binding = DialogSimpleSelectionBinding(root as ConstraintLayout, itemList)
                return binding!!.root
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.itemList.adapter = adapter
        // A null item animator turns off change animations for the rows.
        binding!!.itemList.itemAnimator = null
        binding!!.itemList.addItemDecoration(
            DefaultItemDecoration(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.divider_color
                )
            )
        )
    }


    class DummyAdapter(
        data: ArrayList<String>,
        val onItemClick: ((value: String, position: Int) -> Unit)?
    ) : RecyclerView.Adapter<DummyAdapter.ViewHolder>() {

        val items: List<String>

        init {
            // items is the same list object that was passed in, so changes made to the dialog's
            // items show up here once the adapter is notified.
            items = data
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dialog_selection, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            holder.textView.text = item

            // The position is read at tap time rather than captured at bind time, so it follows
            // later moves; RecyclerView reports NO_POSITION (-1) if the holder is no longer bound.
            holder.itemView.setOnClickListener {
                onItemClick?.invoke(
                    item,
                    holder.bindingAdapterPosition
                )
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * findViewById is assigned to a non-null property, so an item layout lacking R.id.text
             * throws when the holder is built.
             */
            val textView: TextView = view.findViewById(R.id.text)
        }
    }

}
