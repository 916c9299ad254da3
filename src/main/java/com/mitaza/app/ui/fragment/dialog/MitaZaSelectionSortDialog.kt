/*
 * Shows a fixed list of four sort types with a check icon on the currently selected one, and
 * reports taps through onItemClick with the tapped SortType and its position. onCreate builds the
 * entries and reads the selected index from arguments. onViewCreated hands that index to the
 * lazily built adapter before attaching it, and the adapter compares it with each row position
 * while binding. The dialog does not dismiss or move the check mark on a tap.
 */
package com.mitaza.app.ui.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.databinding.DialogSortSelectionBinding
import com.mitaza.app.entity.type.SortType
import com.mitaza.app.utils.DensityUtils
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration

class MitaZaSelectionSortDialog : DialogFragment() {


    var binding: DialogSortSelectionBinding? = null
    var selectedIndex = 0
    val sortTypes = arrayListOf<SortType>()
    var onItemClick: ((value: SortType, position: Int) -> Unit)? = null
    /**
     * The lazy adapter takes onItemClick when it is first read in onViewCreated, so the callback
     * must be set before the view is created.
     */
    val adapter: SortTypeAdapter by lazy { SortTypeAdapter(sortTypes, onItemClick) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After this the list holds exactly four entries, whose ids 0 to 3 match their list
        // positions.
        sortTypes.clear()
        sortTypes.addAll(
            arrayListOf(
                SortType(0, AppUtils.getString(2131951700)),
                SortType(1, AppUtils.getString(2131951702)),
                SortType(2, AppUtils.getString(2131951703)),
                SortType(3, AppUtils.getString(2131951701))
            )
        )

        arguments?.let {
            // getInt returns 0 when the key is absent, so the first entry is marked by default.
            selectedIndex = it.getInt("Selection_Items")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        val root = inflater.inflate(R.layout.dialog_sort_selection, container, false)
        // Required child views are looked up in turn; the first one missing is reported
        var missingId = R.id.recyclerview
        val itemList = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerview)
        if (itemList != null) {
            missingId = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(root, R.id.title)
            if (title != null) {
                binding = DialogSortSelectionBinding(root as ConstraintLayout, itemList, title)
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

        // This is set before the adapter is attached so that the very first bind already marks the
        // right row.
        adapter.selectedPosition = selectedIndex

        binding!!.itemList.adapter = adapter
        binding!!.itemList.itemAnimator = null
        // The divider color comes from item_divider_color, and the two 1dp values are converted by
        // DensityUtils.dpToPx and truncated to Int.
        binding!!.itemList.addItemDecoration(
            DefaultItemDecoration(
                ContextCompat.getColor(requireContext(), R.color.item_divider_color),
                DensityUtils.dpToPx(1.0f).toInt(),
                DensityUtils.dpToPx(1.0f).toInt()
            )
        )
        binding!!.title.visibility = View.VISIBLE
        binding!!.title.text = getString(R.string.profile_sort)
    }


    class SortTypeAdapter(
        data: ArrayList<SortType>,
        val onItemClick: ((value: SortType, position: Int) -> Unit)?
    ) : RecyclerView.Adapter<SortTypeAdapter.ViewHolder>() {

        /**
         * sortTypes refers to the same list object as the dialog's sortTypes.
         */
        val sortTypes: List<SortType> = data
        var selectedPosition: Int = 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_dialog_sort_selection, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val sortType = sortTypes[position]
            holder.textView.text = sortType.name

            holder.itemView.setOnClickListener {
                onItemClick?.invoke(
                    sortType,
                    holder.bindingAdapterPosition
                )
            }

            // Both branches set visibility on every bind because holders are recycled; without the
            // GONE branch a reused row could keep a check icon from another position. With
            // selectedPosition 2, only the third row shows it.
            holder.selectIcon.visibility = if (selectedPosition == position) View.VISIBLE else View.GONE
        }

        override fun getItemCount(): Int {
            return sortTypes.size
        }

        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val textView: TextView = view.findViewById(R.id.text)
            val selectIcon: ImageView = view.findViewById(R.id.iv_sort_select)
        }
    }
}
