/*
 * Lists preview-effect resource packs from the view model and lets the user select items, either
 * to add effects to a creation list or to delete whole packs. The "key_is_add" argument picks the
 * mode once per fragment and defaults to add. Selection is held by the adapter: its item clicks,
 * the select-all button and each flow emission all call refreshState, which recomputes button
 * enablement, the select-all label, the empty hint and the toolbar title. Three flows are
 * collected between ON_START and ON_STOP of the view lifecycle: add results, delete results that
 * trigger a reload, and loaded packs that replace the adapter data.
 */
package com.mitaza.app.ui.fragment.import_

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController

import com.mitaza.app.R
import com.mitaza.app.core.AppUtils
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentPreviewEffectHistoryEditBinding
import com.mitaza.app.entity.PreviewEffectResource
import com.mitaza.app.entity.PreviewEffectResourcePack
import com.mitaza.app.entity.type.PreviewHistoryEditStatus
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.PreviewEffectResPackAdapter
import com.mitaza.app.utils.FlowObserver
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

import kotlinx.coroutines.flow.onEach

/**
 * 预览历史记录编辑界面
 */
class PreviewEffectHistoryEditFragment : BaseNavigationFragment() {

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentPreviewEffectHistoryEditBinding? = null

    val viewModel: PreviewEffectHistoryEditViewModel by viewModels {
        MitaZaViewModelFactory.instance
    }

    /**
     * Throws if read while no view exists, so refreshState and updateTitle must only run while the
     * view is alive.
     */
    private val binding get() = _binding!!

    /**
     * Created lazily once per fragment instance, so the same adapter outlives view recreation.
     * Both listeners only refresh derived UI, since the selected items are read back from the
     * adapter.
     */
    val adapter: PreviewEffectResPackAdapter by lazy {
        PreviewEffectResPackAdapter().apply {
            effectClickListener = object : RecyclerViewItemClickListener<PreviewEffectResource> {
                override fun onItemClicked(position: Int, `object`: PreviewEffectResource, view: View) {
                    refreshState()
                }
            }
            packClickListener = object : RecyclerViewItemClickListener<PreviewEffectResourcePack> {
                override fun onItemClicked(position: Int, `object`: PreviewEffectResourcePack, view: View) {
                    refreshState()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored in onCreate, before any view exists, so onViewCreated and refreshState can read
        // it. Missing arguments or a missing key both give add mode.
        viewModel.isAddStatus = arguments?.getBoolean("key_is_add", true) ?: true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        _binding = FragmentPreviewEffectHistoryEditBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter because it is kept by the fragment after the view is gone.
        binding.recyclerPreviewEffectHistory.adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setLayoutStable()
        hideBottomNavigation()
        updateTitle()

        // 删除状态下隐藏更多区域，并把操作按钮改成删除
        if (!viewModel.isAddStatus) {
            binding.layMore.visibility = View.GONE
            binding.tvOperation.text = getString(R.string.delete)
            binding.tvOperation.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_round_delete_24, 0, 0)
        }

        binding.recyclerPreviewEffectHistory.adapter = adapter
        val isAddStatus = viewModel.isAddStatus
        // refreshState reads this edit status to decide whether select-all is enabled.
        adapter.editStatus = if (isAddStatus) PreviewHistoryEditStatus.ADD else PreviewHistoryEditStatus.DELETE

        binding.tvMore.setOnClickListener { _ ->
            findNavController().navigate(R.id.action_past_preview_effect_to_community_app_fragment)
        }
        // Runs on every view creation; the results arrive through resFlow, not as a return value.
        viewModel.load()

        // Add mode submits individually selected effects, while delete mode submits whole selected
        // packs.
        binding.tvOperation.setOnClickListener {
            if (viewModel.isAddStatus) {
                viewModel.addToCreation(adapter.getSelectedEffects())
            } else {
                viewModel.deleteZip(adapter.getSelectedPacks())
            }
        }
        binding.tvSelectAll.setOnClickListener {
            // Acts as a toggle: if every item is selected, a tap clears the selection; if even one
            // item is unselected, a tap selects all.
            if (adapter.isAllSelected()) {
                adapter.resetSelectStatus()
            } else {
                adapter.selectAll()
            }
            refreshState()
        }
        binding.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        // 确定监听添加后的结果
        FlowObserver(
            viewLifecycleOwner,
            viewModel.addPreviewFlow.onEach {
                // On success the effect selection is cleared. On failure only the error toast is
                // shown and the selection stays, so the same items can be submitted again.
                if (it) {
                    AppUtils.showToast(
                        requireContext(),
                        R.drawable.ic_round_check_circle_24,
                        getString(R.string.added_to_my_creation)
                    )
                    adapter.clearEffectSelection()
                    refreshState()
                } else {
                    AppUtils.showToast(
                        requireContext(),
                        R.drawable.ic_error,
                        getString(R.string.added_effect_failed)
                    )
                }
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}

        // 确定监听删除后的结果
        FlowObserver(
            viewLifecycleOwner,
            viewModel.deleteFlow.onEach {
                if (it) {
                    // A successful delete reloads the whole list instead of editing it locally; a
                    // false result does nothing.
                    viewModel.load()
                }
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}

        // 加载结果
        FlowObserver(
            viewLifecycleOwner,
            viewModel.resFlow.onEach {
                // Each emission replaces the adapter's packs, so the UI state is recomputed right
                // after.
                adapter.setPacks(it)
                refreshState()
            },
            Lifecycle.Event.ON_START,
            Lifecycle.Event.ON_STOP
        ) {}
    }

    /**
     * 状态监听刷新
     */
    fun refreshState() {
        // Disabled when nothing is selected for the current mode; for example, delete mode with
        // zero selected packs gives a disabled button.
        binding.tvOperation.isEnabled = if (viewModel.isAddStatus) {
            adapter.getSelectedEffects().isNotEmpty()
        } else {
            adapter.getSelectedPacks().isNotEmpty()
        }
        // Based on packs regardless of mode; it drives the list and empty-hint visibility.
        val dataNotEmpty = adapter.effectPackList.isNotEmpty()
        // In add mode this depends on getAddCreatorEffects, so packs with no such effects stay
        // visible while select-all is disabled.
        binding.tvSelectAll.isEnabled =
            if (adapter.editStatus == PreviewHistoryEditStatus.DELETE) {
                adapter.effectPackList.isNotEmpty()
            } else {
                adapter.getAddCreatorEffects().isNotEmpty()
            }
        // The label shows what the next tap will do: select all, or clear everything.
        if (!adapter.isAllSelected()) {
            binding.tvSelectAll.text = getString(R.string.select_all)
            binding.tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_round_library_add_check_24, 0, 0)
        } else {
            binding.tvSelectAll.text = getString(R.string.select_none)
            binding.tvSelectAll.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_round_dehaze_24, 0, 0)
        }
        binding.recyclerPreviewEffectHistory.isVisible = dataNotEmpty
        binding.tvEmptyHint.isVisible = !dataNotEmpty
        updateTitle()
    }

    /**
     * The title formats the selected count for the current mode; for example, 3 selected effects
     * in add mode fill the add string with 3. Because refreshState calls this, the title follows
     * every selection change.
     */
    fun updateTitle() {
        if (viewModel.isAddStatus) {
            binding.toolbar.title =
                getString(R.string.confirm_to_add_the_following_preview_effect, adapter.getSelectedEffects().size)
        } else {
            binding.toolbar.title = getString(R.string.select_all_delete, adapter.getSelectedPacks().size)
        }
    }

    companion object {
        const val NO_POSITION = 0
    }
}
