/*
 * Builds an explore screen from a horizontal list of dynamic effects, a list of resource videos,
 * and a tab layout paired with a view pager of categories. onViewCreated wires the adapters and
 * click handlers and starts FlowObserver collectors on the view lifecycle that refresh adapters or
 * start downloads when the view model emits. It then attaches a TabLayoutMediator, creates a
 * haptic media player and calls viewModel.load() last. When playback ends, the callback stored
 * under currentTabName is removed and run. onDestroyView releases the binding, mediator, callbacks
 * and player, and the next onViewCreated builds them again.
 */
package com.mitaza.app.ui.fragment.main

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Parcelable
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mitaza.app.MainClickDispatcher
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.databinding.FragmentExploreBinding
import com.mitaza.app.entity.DynamicEffectData
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.ZippedEffectResource
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.DynamicEffectAdapter
import com.mitaza.app.ui.adapter.ExplorePagerAdapter
import com.mitaza.app.ui.adapter.ExploreResourceVideoAdapter
import com.mitaza.app.ui.fragment.main.viewmodel.ExploreViewModel
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener
import app.haptic.DefaultMediaDelegate
import kotlinx.coroutines.flow.onEach
import app.ui.listener.ClickDispatcher2
import app.log.LogWrapper

class ExploreFragment : BaseBottomNavFragment() {

    /**
     * Scoped to the fragment rather than its view, so state such as tabSelectPosition carries over
     * when the view is destroyed and recreated.
     */
    val viewModel: ExploreViewModel by viewModels { MitaZaViewModelFactory.instance }
    /**
     * Created on first use and then kept for the fragment's whole life, so the same adapter is
     * reattached to each new view.
     */
    private val resourceAdapter by lazy {
        ExploreResourceVideoAdapter(requireContext(), viewModel.effectVideoData)
    }
    private var defaultCategory = "Instrument"

    interface OnCompleteListener {
        fun onComplete()
    }

    /**
     * Keyed by tab name, so registering again under a key replaces the earlier listener.
     */
    val completeCallbacks = ArrayMap<String, OnCompleteListener>()

    /**
     * The tab whose item was played last; its completion callback runs when playback ends.
     */
    var currentTabName: String = ""
    /**
     * The entry is removed before it is invoked, so a registration fires at most once; an unknown
     * key returns null and nothing runs.
     */
    private fun executeCompletionTask(key: String) {
        val t = completeCallbacks.remove(key)
        t?.onComplete()
    }

    var hapticPlayer: DefaultMediaDelegate? = null

    /**
     * The MediaPlayer argument is ignored, and the tab name is read when playback ends, not when
     * it started.
     */
    private inner class MediaPlayerCompletionListener(
    ) : (MediaPlayer) -> Unit {
        override fun invoke(mp: MediaPlayer) {
            executeCompletionTask(currentTabName)
        }
    }

    /**
     * Non-null only from onCreateView until onDestroyView, so every binding!! below must run
     * inside that window.
     */
    var binding: FragmentExploreBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        binding = FragmentExploreBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapters live in fragment fields and outlive the view, so they are detached before
        // the binding is dropped to stop them holding the old views.
        binding!!.secondList.adapter = null
        binding!!.firstList.adapter = null
        binding!!.viewPager.adapter = null
        binding = null

        // Detached here and nulled, so onViewCreated builds a new mediator bound to the new view's
        // tab layout and pager.
        tabLayoutMediator?.let {
            if (it.isAttached) it.detach()
        }
        tabLayoutMediator = null

        // Pending completion callbacks are dropped so none runs after the view is gone.
        completeCallbacks.clear()
        // The player is stopped, released and nulled, so a later onPause finds null and does
        // nothing.
        hapticPlayer?.let {
            it.stop()
            it.release()
            hapticPlayer = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Only stops playback; the player is kept so it can be used again after the fragment
        // resumes.
        hapticPlayer?.stop()
    }

    /**
     * Rebuilt in every onViewCreated and tied to the view lifecycle, so its page fragments follow
     * the view rather than the fragment.
     */
    private lateinit var adapter: ExplorePagerAdapter
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabTitle = viewModel.content
        adapter = ExplorePagerAdapter(
            tabTitle,
            childFragmentManager,
            viewLifecycleOwner.lifecycle,
        )
        binding!!.firstList.adapter = gameAdapter
        binding!!.viewPager.adapter = adapter
        binding!!.viewPager.isSaveEnabled = true
        binding!!.viewPager.offscreenPageLimit = 1
        binding!!.textViewAll.setOnClickListener(ClickDispatcher2(this, 10))
        binding!!.tViewDynamicAll.setOnClickListener(MainClickDispatcher(this, 10))
        // Items with a local resource open the video player with the available video list and the
        // tapped item's index; items with only a zip start a download; items with neither do
        // nothing.
        resourceAdapter.itemClickListener = object : RecyclerViewItemClickListener<ResourceWrapper> {
            override fun onItemClicked(position: Int, item: ResourceWrapper, view: View) {
                val resource: ResourceWrapper? = item
                if (resource?.resource != null) {
                    val index =
                        viewModel.getActualResourceVideoIndex(resource.resource)
                    navigateTo(
                        R.id.video_play_fragment,
                        Bundle().apply {
                            putParcelableArrayList(
                                "VideoPlayFragment_Video_List",
                                viewModel.availableVideoResource as ArrayList<Parcelable>
                            )
                            putInt(
                                "VideoPlayFragment_Video_List_Selected",
                                index
                            )
                        }
                    )
                } else if (resource?.zip != null) {
                    viewModel.download(resource.zip)
                }
            }
        }
        binding!!.secondList.adapter = resourceAdapter
        // Without an item animator, the notifyItemChanged calls from progress updates redraw rows
        // without a change animation.
        binding!!.secondList.itemAnimator = null
        binding!!.tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                LogWrapper.debug(TAG, "layoutTabs onTabSelected")
                // A null tab stores -1.
                viewModel.tabSelectPosition = tab?.position ?: -1
                // A visible badge on the selected tab triggers a fetch of that tab's audio data
                // that still needs downloading.
                if (tab?.badge?.isVisible == true) {
                    viewModel.getNeedDownLoadAudioData(tab.position)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                LogWrapper.debug(TAG, "layoutTabs onTabReselected")
            }
        })
        // Both "view all" entries are hidden when the application reports isIncludeAll.
        if (MitaZaApplication.getInstance().isIncludeAll) {
            binding!!.textViewAll.visibility = View.GONE
            binding!!.tViewDynamicAll.visibility = View.GONE
        }
        FlowObserver(
            viewLifecycleOwner,
            viewModel.localResourceFlow.onEach { adapter.notifyDataSetChanged() },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        FlowObserver(
            viewLifecycleOwner,
            viewModel.dataFlow.onEach { innerList ->
                viewModel.updateAllTypeData()
                // The refresh is posted to the list's message queue instead of running directly
                // inside the collector.
                binding!!.secondList.post {
                    resourceAdapter.notifyDataSetChanged()
                }
                // Items that already have a resource or have no zip are skipped; zips of the first
                // type are downloaded one by one, zips of the second type are gathered and passed
                // to downloadAudioList as one batch, and other types are ignored.
                val audio = arrayListOf<ZippedEffectResource>()
                for (resource in innerList) {
                    val zip = resource.zip
                    if (resource.resource != null || zip == null) {
                        continue
                    }
                    if (zip.type == "\u89c6\u9891") {
                        viewModel.download(zip)
                    } else if (zip.type == "\u97f3\u9891") {
                        audio.add(zip)
                    }
                }
                viewModel.downloadAudioList(audio)
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        FlowObserver(
            viewLifecycleOwner,
            viewModel.progressFlow.onEach { resource ->
                if (viewModel.checkIsVideo(resource))
                                // updateAllTypeData returns a position or -1, so a return of 3
                                // refreshes only row 3 and -1 refreshes nothing; non-video
                                // progress goes to updateEffectAudioData.
                                viewModel.updateAllTypeData(resource).takeIf { it != -1 }
                                    ?.also { resourceAdapter.notifyItemChanged(it) }
                            else viewModel.updateEffectAudioData(resource)
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
        FlowObserver(
            viewLifecycleOwner,
            viewModel.categoryDataFlow.onEach { viewModel.updatedAudioCategory() },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}

        // Observed on the view's lifecycle so it ends with the binding
        FlowObserver(
            viewLifecycleOwner,
            viewModel.dynamicRedPointFlow.onEach { showRedPoint ->
                binding!!.tvDynamicRedPoint.visibility =
                    if (showRedPoint) View.VISIBLE else View.GONE
            },
            Lifecycle.Event.ON_CREATE,
            Lifecycle.Event.ON_DESTROY
        ) {}

        // Created only when absent. The two true arguments are TabLayoutMediator's autoRefresh and
        // smoothScroll flags, and ExploreTabConfigurator sets up each tab.
        if (tabLayoutMediator == null) {
            tabLayoutMediator = TabLayoutMediator(
                binding!!.tabLayout,
                binding!!.viewPager,
                true,
                true,
                ExploreTabConfigurator( this)
            )
        }

        tabLayoutMediator?.let {
            if (!it.isAttached) it.attach()
        }

        // Each view gets its own player. Only the completion listener is set; the other two
        // listeners are null.
        hapticPlayer = DefaultMediaDelegate(
            requireContext(), viewModel.hapticEngineType
        )
        hapticPlayer!!.setListeners(
            MediaPlayerCompletionListener(),
            null, null
        )

        // Loading starts only after the observers and adapters are in place.
        viewModel.load()
    }

    /**
     * Created lazily on first read in onViewCreated. Web game items open the web game screen with
     * url, title, subdir and orientation; other items navigate to a destination id, and both paths
     * then call updateDynamicRedPoint.
     */
    private val gameAdapter by lazy {
        DynamicEffectAdapter(false).apply {
            itemClickListener = object : RecyclerViewItemClickListener<DynamicEffectData> {
                override fun onItemClicked(position: Int, item: DynamicEffectData, view: View) {
                    item.also {
                        if (it.isWebGame) {
                            navigateTo(
                                R.id.web_game_fragment, Bundle().apply {
                                    putString(
                                        "WebGameFragment_Url",
                                        it.uri.toString()
                                    )
                                    putString(
                                        "WebGameFragment_Title",
                                        it.name
                                    )
                                    putString(
                                        "WebGameFragment_Subdir",
                                        it.subDir
                                    )
                                    putBoolean(
                                        "WebGameFragment_Orientation",
                                        it.isPort
                                    )
                                })
                        } else {
                            // Non-web items must carry an Int destination id in uri, or this cast
                            // throws.
                            navigateTo(
                                it.uri as Int,
                            )
                        }
                        viewModel.updateDynamicRedPoint()
                    }
                }
            }
        }
    }

    companion object {
        const val ZERO = 0
    }

    /**
     * Null between onDestroyView and the next onViewCreated.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
}
