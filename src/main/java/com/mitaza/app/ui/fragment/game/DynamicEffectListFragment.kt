/*
 * Lists effect entries in a RecyclerView and sends a tapped entry to one of two places. Web games
 * open a web game screen with a bundle that holds the URL, title, sub-directory and orientation
 * flag. Other entries are navigated to directly, using the entry's uri as the destination. The
 * adapter is created once per fragment and is attached again each time the view is created. The
 * binding is only valid between onCreateView and onDestroyView.
 */
package com.mitaza.app.ui.fragment.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentDynamicEffectListBinding
import com.mitaza.app.entity.DynamicEffectData
import com.mitaza.app.ui.adapter.DynamicEffectAdapter
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class DynamicEffectListFragment :BaseNavigationFragment() {
    /**
     * The adapter is built once, on first use, and outlives each view, so the same instance is
     * attached again after the view is recreated.
     */
    private val adapter by
    lazy { DynamicEffectAdapter(true).apply {
        // The listener keeps a reference to the fragment only so that it can call navigateTo.
        itemClickListener= ItemClickListener(this@DynamicEffectListFragment)
    } }

    class ItemClickListener(private val fragment:DynamicEffectListFragment) : RecyclerViewItemClickListener<DynamicEffectData> {
        override fun onItemClicked(position: Int, any: DynamicEffectData, view: View) {
            val data=any as DynamicEffectData?
            if (data!=null){
                if (data.isWebGame){ //为网页小游戏
                    val bundle = Bundle()
                    // The uri is turned into a string for the bundle, while subDir and isPort are
                    // passed along unchanged.
                    bundle.putString("WebGameFragment_Url", data.uri.toString())
                    bundle.putString("WebGameFragment_Title", data.name)
                    bundle.putString("WebGameFragment_Subdir", data.subDir)
                    bundle.putBoolean("WebGameFragment_Orientation", data.isPort)
                    fragment.navigateTo(R.id.action_dynamicEffect_to_webGame, bundle)
                }else{ //原生游戏
                    // For native entries the uri must hold an Int destination id, because any
                    // other type makes this cast throw a ClassCastException.
                    fragment.navigateTo(data.uri as Int)
                }
            }
        }
    }
    private var binding: FragmentDynamicEffectListBinding? =null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        binding= FragmentDynamicEffectListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is detached before the binding is dropped, so that the old RecyclerView
        // stops referencing the adapter, which lives on.
        binding!!.effectList.adapter=null
        binding=null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleFromResource(R.string.title_dynamic_effect)
        // The binding is non-null here because onCreateView has already inflated it.
        binding!!.effectList.adapter=adapter
    }
}
