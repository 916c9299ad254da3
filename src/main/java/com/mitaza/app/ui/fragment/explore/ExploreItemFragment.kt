/*
 * Shows one explore tab's effects in a list and plays the tapped one through the parent
 * ExploreFragment's haptic player. The list comes from the fragment arguments and is the same
 * instance the adapter shows. Asset items are loaded through the shared ExploreItemViewModel and
 * played when its effect flow emits, while other resources are played straight from their file
 * path. Before a new item is marked Playing, the previous one is reset to Idle; a pause, a
 * playback error or the completion callback also reset it.
 */
package com.mitaza.app.ui.fragment.explore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentExploreItemBinding
import com.mitaza.app.entity.CommonResourceWrapper
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.ExploreEffectItemAdapter
import com.mitaza.app.ui.fragment.main.ExploreFragment
import com.mitaza.app.utils.EventReporter
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.utils.Variant
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import com.mitaza.app.widget.recyclerview.SpacingItemDecoration
import haptic.HapticDataSource
import java.io.File
import kotlinx.coroutines.flow.onEach
import app.log.LogWrapper

class ExploreItemFragment : BaseNavigationFragment() {
    companion object {
        /**
         * Marks that no item is selected; clearSelection does nothing while selectedPosition holds
         * it.
         */
        private const val DEFAULT_POSITION = -1
    }

    lateinit var adapter: ExploreEffectItemAdapter
    private val items: ArrayList<CommonResourceWrapper> = ArrayList()

    /**
     * The same list the adapter shows.
     */
    val dataList: ArrayList<CommonResourceWrapper> get() = items
    private var binding: FragmentExploreItemBinding? = null
    private lateinit var viewModel: ExploreItemViewModel
    private var tabName: String = ""
    private var selectedPosition = DEFAULT_POSITION
    /**
     * Registered with the parent under this tab's name when playback starts, so a call to
     * onComplete resets this tab's playing item.
     */
    private val completionCallback = object : ExploreFragment.OnCompleteListener {
        override fun onComplete() {
            clearSelection()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the items list in place; a missing argument leaves the tab name empty or the list
        // unchanged.
        val mapItems = arguments?.getParcelableArrayList<CommonResourceWrapper>(
            "ExploreItemFragment_Item_List"
        )
        val name = arguments?.getString(
            "ExploreItemFragment_Item_Name", ""
        )
        if (null != name) {
            tabName = name
        }
        if (null != mapItems) {
            items.clear()
            items.addAll(mapItems)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentExploreItemBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter before the binding is dropped, since the adapter field outlives the
        // view.
        binding!!.itemList.adapter = null
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // Leaving the tab resets the playing item and stops the parent's player.
        clearSelection()
        (parentFragment as ExploreFragment).hapticPlayer?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so every ExploreItemFragment gets the same view model and effect
        // flow.
        viewModel = ViewModelProvider(requireActivity(), MitaZaViewModelFactory.instance).get(
            ExploreItemViewModel::class.java
        )
        adapter = ExploreEffectItemAdapter(items)
        adapter.itemClickListener = object : RecyclerViewItemClickListener<CommonResourceWrapper> {
            override fun onItemClicked(position: Int, item: CommonResourceWrapper, view: View) {
                val wrapper: CommonResourceWrapper? = item
                // Resets the previously selected item first, so only the newly tapped row is
                // marked Playing.
                clearSelection()
                LogWrapper.debug(logTag, "onItemClicked: $tabName, $position, ${this@ExploreItemFragment}")

                // Asset items are only marked here; playback starts once the view model emits the
                // loaded source into effectFlow.
                wrapper?.assetResource?.let {
                    selectedPosition = position
                    it.state = Variant.Playing
                    adapter.notifyDataSetChanged()
                    viewModel.load(it.path)
                    EventReporter.reportEffect(it.title)
                }

                wrapper?.resource?.let {
                    selectedPosition = position
                    it.state = Variant.Playing
                    adapter.notifyDataSetChanged()
                    val exploreFragment = parentFragment as ExploreFragment
                    exploreFragment.currentTabName = tabName
                    // Recording the tab and its callback in the parent lets a later completion
                    // reset this tab's item.
                    exploreFragment.completeCallbacks[tabName] = completionCallback
                    // The haptic file sits next to the media file, with a .he extension
                    val he = File(it.path.substring(0, it.path.lastIndexOf('.')) + ".he")
                    // With a path such as effects/rain.mp4, the haptic file passed here is
                    // effects/rain.he.
                    HapticDataSource.setDataSource(
                        exploreFragment.hapticPlayer!!, it.path, he, 60
                    )
                    exploreFragment.hapticPlayer!!.start()
                    EventReporter.reportEffect(it.title)
                }
            }
        }
        // With no item animator, the full-list refresh on each tap redraws rows without change
        // animations.
        binding!!.itemList.itemAnimator = null
        binding!!.itemList.adapter = adapter
        binding!!.itemList.addItemDecoration(
            SpacingItemDecoration(12, 18, context)
        )
        // Each emitted source replaces whatever the parent's player is playing: the player is
        // stopped first, then given the new wav and he data.
        val effectFlow = viewModel.effect.onEach {
            val exploreFragment = parentFragment as ExploreFragment
            exploreFragment.currentTabName = tabName
            exploreFragment.completeCallbacks[tabName] = completionCallback
            exploreFragment.hapticPlayer!!.stop()
            try {
                HapticDataSource.setDataSource(
                    exploreFragment.hapticPlayer!!, it.wav, it.he, 60
                )
                exploreFragment.hapticPlayer!!.start()
            } catch (e: Exception) {
                // A source that cannot be played is skipped and its item goes back to idle
                LogWrapper.debug(logTag, "effect not played: $tabName, $e")
                clearSelection()
            } finally {
                // The wav source is closed whether playback started or failed.
                it.wav?.close()
            }
        }
        // The observer gets the view lifecycle with the resume and pause events; the empty block
        // adds nothing beyond the onEach above.
        FlowObserver(
            viewLifecycleOwner, effectFlow, Lifecycle.Event.ON_RESUME, Lifecycle.Event.ON_PAUSE
        ) {}

    }


    private fun clearSelection() {
        // Skips when nothing is selected or the position is past the list's end. For example,
        // selectedPosition 3 with five items resets item 3 to Idle and refreshes only row 3;
        // selectedPosition itself keeps its value.
        if (selectedPosition != DEFAULT_POSITION && selectedPosition < items.size) {
            items[selectedPosition].assetResource?.let {
                it.state = Variant.Idle
            }
            items[selectedPosition].resource?.let {
                it.state = Variant.Idle
            }
            adapter.notifyItemChanged(selectedPosition)
        }
    }
}
