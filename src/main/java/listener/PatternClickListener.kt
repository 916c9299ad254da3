package listener

import androidx.recyclerview.widget.RecyclerView

/**
 * Told when a pattern row of the creator list is bound at [position].
 */
interface PatternClickListener {
    fun bindPatternHolder(holder: RecyclerView.ViewHolder?, position: Int)
}
