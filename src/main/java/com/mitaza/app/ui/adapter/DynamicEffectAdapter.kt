package com.mitaza.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.transform.RoundedCornersTransformation
import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.entity.DynamicEffectData
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.ui.listener.DynamicEffectClickListener

/**
 * isPortrait selects both the layout and the holder class, so the two must stay paired: each
 * holder looks up view ids in the layout it was inflated from.
 */
class DynamicEffectAdapter(val isPortrait: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val effects = ArrayList<DynamicEffectData>()
    var itemClickListener: RecyclerViewItemClickListener<DynamicEffectData>? = null

    /**
     * This is a fixed list of six entries, built once. List order is display order, and the
     * position given to the click listener indexes into it. Each entry points either to a bundled
     * HTML page or to an R.id action.
     */
    init {
        effects.add(
            DynamicEffectData(
                R.drawable.texture_car_bg,
                R.drawable.texture_car_big_icon,
                AppUtils.getString(R.string.fe_item_01_title),
                AppUtils.getString(R.string.fe_item_01_describe),
                "file:///android_asset/games/texture_car/index.html",
                "texture_car",
                true,
                false
            )
        )
        // This entry leaves off the trailing flags the first entry passes, so it takes the
        // constructor defaults.
        effects.add(
            DynamicEffectData(
                R.drawable.ball_hit_bg,
                R.drawable.ball_hit_big_icon,
                AppUtils.getString(R.string.fe_item_02_title),
                AppUtils.getString(R.string.fe_item_02_describe),
                "file:///android_asset/games/ball_hit/index.html",
                "ball_hit"
            )
        )
        // This entry passes one explicit false where the URL entries pass a string only.
        effects.add(
            DynamicEffectData(
                R.drawable.spring_bg,
                R.drawable.spring_big_icon,
                AppUtils.getString(R.string.fe_item_03_title),
                AppUtils.getString(R.string.fe_item_03_describe),
                R.id.fe_item_spring_action,
                "spring",
                false
            )
        )
        effects.add(
            DynamicEffectData(
                R.drawable.guess_ball_bg,
                R.drawable.guess_ball_big_icon,
                AppUtils.getString(R.string.fe_item_04_title),
                AppUtils.getString(R.string.fe_item_04_describe),
                R.id.fe_item_guess_ball_action,
                "guess_ball",
                false
            )
        )
        effects.add(
            DynamicEffectData(
                R.drawable.jump_bg,
                R.drawable.jump_big_icon,
                AppUtils.getString(R.string.fe_item_05_title),
                AppUtils.getString(R.string.fe_item_05_describe),
                "file:///android_asset/games/jump2/index.html",
                "jump2"
            )
        )
        effects.add(
            DynamicEffectData(
                R.drawable.archery_bg,
                R.drawable.archery_big_icon,
                AppUtils.getString(R.string.fe_item_06_title),
                AppUtils.getString(R.string.fe_item_06_describe),
                "file:///android_asset/games/archery2/index.html",
                "archery2"
            )
        )
    }

    override fun getItemCount(): Int {
        return effects.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as DynamicEffectHolder
        vh.bind(position)
        // The position is captured at bind time. The list never changes after init, so it keeps
        // pointing at the same entry.
        val listener = DynamicEffectClickListener(this@DynamicEffectAdapter, position)
        vh.rootView.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutId: Int
        layoutId = if (isPortrait) R.layout.item_dynamic_effect_port
        else R.layout.item_dynamic_effect_land

        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view: View = inflater.inflate(layoutId, parent, false)
        val holder: DynamicEffectHolder
        // Portrait rows get the description holder; landscape rows use the base holder.
        holder = if (isPortrait) DynamicEffectPortHolder(view)
        else DynamicEffectHolder(view)
        return holder
    }

    open inner class DynamicEffectHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        protected val iconView = rootView.findViewById<ImageView>(R.id.cover)
        protected val nameView = rootView.findViewById<TextView>(R.id.tv_name)

        open fun bind(position: Int) {
            val effectData = effects[position]
            val iconId = effectData.icon
            iconView.load(iconId) {
                val radius = DensityUtils.dpToPx(6f)
                transformations(
                    RoundedCornersTransformation(radius, radius, radius, radius)
                )
            }
            nameView.text = effectData.name
        }
    }


    inner class DynamicEffectPortHolder(rootView: View) : DynamicEffectHolder(rootView) {

        private val describeView = rootView.findViewById<TextView>(R.id.tv_describe)


        /**
         * This override does not call super. It shows bigIcon through setImageResource, without
         * the rounded-corner transformation, and also fills in the description.
         */
        override fun bind(position: Int) {
            val effectData = effects[position]
            val name = effectData.name
            nameView.text = name
            val describe = effectData.describe
            describeView.text = describe
            val iconId = effectData.bigIcon
            iconView.setImageResource(iconId)
        }

    }
}
