/*
 * Lists HeObject patterns as rows with a waveform overview, a name, date and duration text, a
 * red-dot marker, a selection checkbox and a play area. On each bind, editMode decides whether a
 * row shows the selection state or the play area, whose play or pause icon comes from the
 * pattern's isPlaying flag. Clicks on the checkbox and the play area go to listener objects built
 * from this adapter, the holder and the pattern. playingHolder lets stopPlaying reset the icon of
 * a single row.
 */
package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.utils.TimeUtils
import com.mitaza.app.widget.pattern.PatternOverview2
import app.ui.listener.PatternClickListener
import app.ui.listener.PatternSelectClickListener
import app.log.LogWrapper

class PatternAdapter(
    items: ArrayList<HeObject>,
    val onPlayClick: ((HeObject, Int) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var editMode = false
    /**
     * Within this class only stopPlaying reads it; it holds whichever row was last stored here as
     * playing.
     */
    var playingHolder: PatternHolder? = null
    /**
     * This is the same list object that was passed in, exposed read-only.
     */
    val items: List<HeObject> = items
    var onSelectChanged: ((HeObject, selected: Int) -> Unit)? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return PatternHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_pattern, parent, false))
    }

    /**
     * Resets only the icon of playingHolder, if one is set; no item's isPlaying flag changes, so a
     * later bind of a pattern still flagged as playing shows the pause icon again.
     */
    fun stopPlaying() {
        LogWrapper.Logger.debug("PatternHolder", "cleanPlay --->")
        playingHolder?.setPlayState(false)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as PatternHolder
        val pattern = items[position]

        val selector = holder.selector
        val playArea = holder.playArea
        val sele = holder.itemFrame

        // In edit mode the checkbox appears only for selected patterns, the frame's selected state
        // mirrors isSelected and the play area is hidden. Outside edit mode the checkbox is hidden
        // and the frame is cleared, since a recycled row may still carry edit-mode state.
        when (editMode) {
            true -> {
                LogWrapper.Logger.debug("PatternHolder", "bind ---> ${holder.bindingAdapterPosition}, ${pattern.name}, ${pattern.isSelected}")
                selector.isChecked = pattern.isSelected
                selector.visibility = if (pattern.isSelected) View.VISIBLE else View.GONE
                sele.isSelected = pattern.isSelected
                playArea.visibility = View.GONE
            }

            else -> {
                selector.visibility = View.GONE
                sele.isSelected = false
                playArea.visibility = View.VISIBLE
                holder.setPlayState(pattern.isPlaying)
            }
        }

        val overview = holder.overview
        // On double-track devices, a double-track pattern is drawn from getSingleObj() rather than
        // from the pattern itself.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices && pattern.isDoubleTrack()) {
            overview.setObject(pattern.getSingleObj())
        } else {
            overview.setObject(pattern)
        }
        holder.nameView.text = pattern.name
        holder.redPoint.visibility = if (pattern.isShowRedPoint) View.VISIBLE else View.GONE
        // Two tabs separate the date from the duration; audioDuration is used when audioPath is
        // non-empty, otherwise patternDuration, so a pattern with no audio path shows its own
        // length.
        holder.timeView.text = "${TimeUtils.formatDate(pattern.lastmod, "yyyy-MM-dd")}\t\t${pattern.audioPath.let {
            if (!it.isNullOrEmpty()) TimeUtils.formatDurationText(pattern.audioDuration) else TimeUtils.formatDurationText(pattern.patternDuration)
        }}"

        // Both listeners are created anew on every bind with this bind's pattern and holder, so a
        // recycled row never keeps the handlers of its former item.
        selector.setOnClickListener(PatternClickListener(this, pattern, holder))

        playArea.setOnClickListener(PatternSelectClickListener(this, holder, pattern, position))
    }

    class PatternHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val itemFrame: View = itemView.findViewById(R.id.item_frame)
        val overview: PatternOverview2 = itemView.findViewById(R.id.id_overview)
        val selector: CheckBox = itemView.findViewById(R.id.id_selector)
        val nameView: TextView = itemView.findViewById(R.id.id_pattern_name)
        val timeView: TextView = itemView.findViewById(R.id.id_pattern_timeinfo)
        val redPoint: View = itemView.findViewById(R.id.view_red_point)
        val playArea: View = itemView.findViewById(R.id.play_area)
        val playIcon: ImageView = itemView.findViewById(R.id.play)

        //区分静置状态（非播放态）
        fun setPlayState(playing: Boolean) {
            LogWrapper.Logger.debug("PatternHolder", "notifyPlayStatue ---> $playing")
            // Only the icon changes here: pause while playing, play otherwise.
            if (playing) {
                playIcon.setImageResource(R.mipmap.ic_pause)
            } else {
                playIcon.setImageResource(R.mipmap.ic_play)
            }
        }
    }
}
