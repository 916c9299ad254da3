/*
 * Shows a customizable resource list. The shared layout is inflated and bound, the subclass's
 * CustomizeViewModel feeds a RecyclerView adapter, and the view model's flows (data, status,
 * progress, hints, errors, refresh) update the views while the view lifecycle is active.
 * Subclasses supply the view model and the title, hint and count string resources, and the base
 * class wires every click, text and touch listener in onViewCreated. The binding exists only
 * between onCreateView and onDestroyView, so anything that reads binding, refreshDownloadState
 * included, must run inside that window.
 */
package com.mitaza.app.ui.fragment.customize

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.FragmentNavigationHandler
import com.mitaza.app.R
import com.mitaza.app.ViewClickDispatcher
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentCustomizeItemBinding
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.entity.type.DownloadStatus
import com.mitaza.app.ui.adapter.CustomizeCommonAdapter
import com.mitaza.app.ui.fragment.community.CommunityClickListener
import com.mitaza.app.utils.observeInLifecycle
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import app.ui.listener.ClickDispatcher
import app.ui.listener.ClickDispatcher2
import app.log.Logger
import app.resource.Status

abstract class BaseCustomizeFragment() : BaseNavigationFragment() {


    companion object {
        const val ZERO = 0

        /**
         * Sets two flags on the download button. For items [finished, undownloaded without
         * resource], updateDownload is true and downloadFinish is false, so the button is enabled
         * and cancel status is false. Cancel status becomes true only when a resource-less item is
         * in some other state or has no zip, because that item is neither finished nor waiting to
         * download. The isCancelStatus write below is then replaced by updateCancelStatus.
         */
        fun BaseCustomizeFragment.refreshDownloadState() {
            // First item that still needs a download (not downloaded or failed, no local resource)
            val downloadStandby =
                viewModel.dataList.firstOrNull { (it.zip?.downloadState == DownloadStatus.UnDownload.state || it.zip?.downloadState == DownloadStatus.DownloadFail.state) && it.resource == null }

            val updateDownload = downloadStandby != null
            Logger.debug(logTag, "updateDownload $updateDownload")
            viewModel.isCancelStatus = !updateDownload

            // An empty list counts as finished, so the download button is disabled.
            val downloadFinish = if (viewModel.dataList.isEmpty()) {
                true
            } else {
                viewModel.dataList.firstOrNull { it.zip?.downloadState != DownloadStatus.DownLoadFinish.state && it.resource == null } == null
            }
            binding.ivDownload.isEnabled = !downloadFinish
            updateCancelStatus(!(downloadFinish || updateDownload))
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that span
     * throws.
     */
    private var _binding: FragmentCustomizeItemBinding? = null

    val binding: FragmentCustomizeItemBinding
        get() = _binding!!


    abstract fun getLayoutRes(): Int

    abstract fun onItemSelected(position: Int, resource: LocalMediaResource)


    abstract fun getViewModel(): CustomizeViewModel

    // The same view model under the property name most callers read it by.
    @get:JvmName("viewModelValue")
    val viewModel: CustomizeViewModel get() = getViewModel()

    abstract fun onSearchCleared()

    abstract fun getTitleRes(): Int


    abstract fun getEmptyTitleRes(): Int


    abstract fun getSortTitleRes(): Int

    abstract fun getSearchHintRes(): Int


    /**
     * Created once per fragment instance and kept across view recreations; its first list comes
     * from updateFilterDataByKey with an empty key.
     */
    val adapter by lazy {
        CustomizeCommonAdapter(viewModel.updateFilterDataByKey(""))
    }

    /**
     * Pull-to-refresh is turned off while searching. Leaving search clears the key and the text,
     * redraws the list and hides the empty hint.
     */
    fun switchSearch(showSearch: Boolean) {
        Logger.debug(logTag, "switchSearch  $showSearch}")
        binding.layShowTitle.isVisible = !showSearch
        binding.laySearch.isVisible = showSearch
        binding.viewLayer.isVisible = showSearch
        binding.refreshLayout.isEnabled = !showSearch
        if (!showSearch) {
            viewModel.clearSearchKey()
            binding.editInputSearch.setText("")
            adapter.notifyDataSetChanged()
            hideKeyboard(binding.root)
            binding.viewEmptyHint.isVisible = false
        } else {
            binding.editInputSearch.requestFocus()
            showKeyboardDelayed(binding.editInputSearch)
        }
    }

    fun refreshAdapter() {
        adapter.clearSelection()
    }

    /**
     * Stores the flag and picks one of two drawable ids for the download icon.
     */
    fun updateCancelStatus(status: Boolean) {
        viewModel.isCancelStatus = status
        if (status) {
            binding.ivDownload.setImageResource(2131230851)
        } else {
            binding.ivDownload.setImageResource(2131231022)

        }

    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Inflates the shared layout into the container without attaching it, then binds it so
        // binding is ready in onViewCreated.
        return inflater.inflate(R.layout.fragment_customize_item, container, false).also {
            _binding = FragmentCustomizeItemBinding.bind(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // While isSkipPlay is set, the search state is kept so onViewCreated can reopen search.
        // This runs before _binding is cleared because switchSearch reads binding.
        if (!viewModel.isSkipPlay) {
            switchSearch(false)
        }
        adapter.clearSelection()
        // The adapter outlives the view, so it is detached here to drop its reference to the old
        // RecyclerView.
        binding.recyclerView.adapter = null
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding closes an open search; showing re-sorts the data.
        if (hidden) {
            if (binding.laySearch.isVisible) {
                switchSearch(false)
            }
        }
        if (!hidden) {
            viewModel.updateSort()
        }
        adapter.clearSelection()
        Logger.debug(logTag, "onHiddenChanged  $hidden")

    }


    final override fun onStart() {
        super.onStart()
        // Reloads the data on every start, after the flow collectors are set up in onViewCreated.
        viewModel.load()
    }

    @SuppressLint("ClickableViewAccessibility")
    @Suppress("EXPERIMENTAL_API_USAGE")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = null
        adapter.layoutType = getSortTitleRes()
        binding.tvTitle.setText(getTitleRes())
        binding.editInputSearch.setHint(getSearchHintRes())
        viewModel.subscribe()
        // The flag is used once: search reopens and the flag is reset so a later view creation
        // starts normally.
        if (viewModel.isSkipPlay) {
            switchSearch(true)
            viewModel.isSkipPlay = false
        } else {
            // Clears the selection after a 100 ms delay, once the first layout has had time to
            // run.
            binding.root.postDelayed({ adapter.clearSelection() }, 100)
        }

        viewModel.dataFlow.onEach {
            Logger.debug(logTag, "dataFlow onEach")
            // The count text formats the resource from getEmptyTitleRes with the list size.
            binding.tvCount.text = getString(getEmptyTitleRes(), it.size)
            refreshDownloadState()
            // Posted so the full redraw runs after the current message, not inside collection.
            binding.tvCount.post {
                adapter.notifyDataSetChanged()
            }
        }.catch {
            Logger.error(logTag, "videoFlow: ", it)
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.statusFlow.onEach {
            // The refresh spinner shows while the status equals Idle.
            binding.refreshLayout.isRefreshing = it == Status.Idle
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.progressFlow.onEach {
            // progressFlow emits an index into dataList, and the item is mapped to its position in
            // filterDataList before being redrawn.
            val position = viewModel.filterDataList.indexOf(viewModel.dataList[it])
            adapter.notifyItemChanged(position)
            val downloadState = viewModel.dataList[it].zip?.downloadState
            Logger.debug(logTag, "progressFlow  onEach updateDownload $downloadState")
            refreshDownloadState()
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.waitHintFlow.onEach {
            if (it) {
                Snackbar.make(binding.root, getString(R.string.resource_in_downloading), Snackbar.LENGTH_SHORT)
                    .show()
            }
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.toppingFlow.onEach {
            if (it) {
                adapter.clearSelection()
                adapter.notifyDataSetChanged()
            }
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.downloadErrorFlow.onEach {
            Snackbar.make(binding.root, it, Snackbar.LENGTH_SHORT)
                .show()
        }.observeInLifecycle(viewLifecycleOwner)

        viewModel.refreshFlow.onEach {
            adapter.notifyDataSetChanged()

        }.observeInLifecycle(viewLifecycleOwner)

        // Each listener gets this fragment so it can call back into it.
        adapter.itemClickListener = ResourceItemClickListener(this)
        adapter.toppingListener = ToppingClickListener(this)
        binding.ivDownload.setOnClickListener(ClickDispatcher(this, 1))
        binding.ivSearch.setOnClickListener(ClickDispatcher2(this, 1))
        binding.ivSearchClear.setOnClickListener(ClearSearchClickListener(this))
        binding.tvMore.setOnClickListener(CommunityClickListener(this, 1))
        binding.ivSort.setOnClickListener(SortClickListener(this))
        binding.viewLayer.setOnClickListener(CustomizeClickListener())
        binding.editInputSearch.addTextChangedListener(ClearSearchWatcher(this))
        binding.editInputSearch.addTextChangedListener(SearchTextWatcher(this))
        binding.layAppBar.setOnClickListener(ViewClickDispatcher(this, 3))
        binding.recyclerView.setOnTouchListener(CustomizeTouchListener(this))
        binding.refreshLayout.setOnRefreshListener(FragmentNavigationHandler(this))
    }


}
