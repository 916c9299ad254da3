/*
 * Shows a carousel of haptic samples and opens a web page for the chosen one. Selecting a page in
 * the ViewPager2 updates the title, arrow icon, indicator and preview icon, and records
 * currentPosition. Tapping a banner item or the banner card checks that the user is signed in,
 * stores openPosition and asks the view model to check the item with a parameter. The view model's
 * effect flow then returns web parameters, which skipWebFeatured uses to navigate. A result from
 * that page arriving with resultCode -1 is passed on under requestKey2 before this screen pops.
 */
package com.mitaza.app.ui.fragment.featured

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import coil.load

import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication
import com.mitaza.app.core.DelegateFragment
import com.mitaza.app.databinding.FragmentFeaturedBinding
import com.mitaza.app.ui.MitaZaViewModelFactory
import com.mitaza.app.ui.adapter.FeaturedBannerAdapter
import com.mitaza.app.utils.DensityUtils
import com.mitaza.app.utils.observeInLifecycle

import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import org.json.JSONObject

class FeaturedFragment : DelegateFragment() {
	/**
	 * Cleared in onDestroyView, so every binding!! here assumes the view still exists.
	 */
	private var binding: FragmentFeaturedBinding? = null
	private val viewModel by viewModels<FeaturedViewModel> { MitaZaViewModelFactory }
	/**
	 * Item taps send type.defaultParam, while the banner card below sends type.sampleParam for the
	 * same type.
	 */
	private val bannerAdapter by lazy {
		FeaturedBannerAdapter().apply {
			listener =
				BannerItemListener { _, position ->
					viewModel.viewModelScope.launch {
						// Only signed-in users (id and token present) may open the item
						if (viewModel.localRepository.getUserPreferences().run {
								id.isNotEmpty() && token.isNotEmpty()
							}
						) {
							val item = getItem(position)
							// Stored before checkName so that skipWebFeatured, reached later
							// through the effect flow, reads this same item.
							this@FeaturedFragment.openPosition = position
							viewModel.checkName(item.type, item.type.defaultParam)
						} else {
							showSignIn()
						}
					}
				}
		}
	}
	/**
	 * -1 means no page has been selected yet; skipWebFeatured resets it so the next selection
	 * skips the delayed rebind.
	 */
	private var currentPosition = -1
	private var openPosition = -1
	private val callback =
		object : ViewPager2.OnPageChangeCallback() {
			override fun onPageSelected(position: Int) {
				super.onPageSelected(position)
				// Rebinds the newly selected page after 100 ms, but only when a page was selected
				// before, so the first callback does nothing here.
				if (currentPosition != -1) {
					binding!!.root
						.postDelayed({
							bannerAdapter.notifyItemChanged(position)
						}, 100L)
				}
				currentPosition = position
				refreshCurrentPage()
				binding!!.coverImage.setImageResource(2131689596)
				binding!!.indicatorView.changeIndicator(position)
				// Position 0, and any position above 3, falls to the else branch: page 0 shows
				// "Rigidity sample".
				when (position) {
					1 -> {
						binding!!.rightArrow.setImageResource(R.mipmap.ic_speed)
						binding!!.titleView.text = "Speed sample"
					}
					2 -> {
						binding!!.rightArrow.setImageResource(R.mipmap.ic_elasticity)
						binding!!.titleView.text = "Elasticity sample"
					}
					3 -> {
						binding!!.rightArrow.setImageResource(R.mipmap.ic_red)
						binding!!.titleView.text = "Roughness sample"
					}
					else -> {
						binding!!.rightArrow.setImageResource(R.mipmap.ic_gineral)
						binding!!.titleView.text = "Rigidity sample"
					}
				}
				// sampleParam is parsed as JSON. If it is not JSON or lacks "imgUrl", the
				// exception is caught and a fixed resource is loaded instead.
				try {
					val img = JSONObject(bannerAdapter.getItem(currentPosition).type.sampleParam).getString("imgUrl")
					val ivFeaturedIcon = binding!!.ivFeaturedIcon
					coil.network.b.d(ivFeaturedIcon, img)
				} catch (e: Exception) {
					binding!!.ivFeaturedIcon.load(2131689648)
				}
			}
		}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?,
	): View {
		val binding = FragmentFeaturedBinding.inflate(inflater, container, false)
		this.binding = binding
		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// bannerAdapter is a lazy fragment field that outlives the view, so the pager's reference
		// to it is cleared before the binding is dropped.
		binding?.bannerPager?.adapter = null
		binding = null
	}

	override fun onViewCreated(
		view: View,
		savedInstanceState: Bundle?,
	) {
		super.onViewCreated(view, savedInstanceState)
		setTitle(coil.decode.i_2.c(2131951830))
		val compositePageTransformer = CompositePageTransformer()
		compositePageTransformer.addTransformer(
			MarginPageTransformer(DensityUtils.dpToPx(10f).toInt()),
		)
		binding!!.bannerPager.apply {
			adapter = bannerAdapter
			// 注册页面选择监听器
			registerOnPageChangeCallback(callback)
			// 设置每次最多加载多少页面
			offscreenPageLimit = 1

			// ViewPager2 keeps its pages in an internal RecyclerView as its first child; padding
			// it with clipToPadding off leaves neighbouring pages partly visible.
			val recyclerView = getChildAt(0) as RecyclerView
			// 判断横竖屏
			if (MitaZaApplication.getInstance().isOrientationChanged) {
				recyclerView.setPadding(
					0,
					DensityUtils.dpToPx(26f).toInt(),
					0,
					DensityUtils.dpToPx(26f).toInt(),
				)
			} else {
				recyclerView.setPadding(
					DensityUtils.dpToPx(26f).toInt(),
					0,
					DensityUtils.dpToPx(26f).toInt(),
					0,
				)
			}
			recyclerView.clipToPadding = false
			setPageTransformer(compositePageTransformer)
		}
		// The dots are sized from the adapter's item count, and the first dot is highlighted to
		// match the pager's starting page.
		binding!!.indicatorView.initIndicatorCount(bannerAdapter.itemCount)
		binding!!.indicatorView.changeIndicator(0)
		binding!!.coverImage.setOnClickListener {
			playSample()
		}
		// When playback stops, the cover is reset to the same image each page selection sets.
		hapticPlayer!!.setOnStopListener(
			{
				binding!!.coverImage.setImageResource(2131689596)
			},
			null,
		)
		// Collection follows viewLifecycleOwner, so effects only arrive while the view exists.
		viewModel.effect
			.onEach {
				skipWebFeatured(it)
			}.observeInLifecycle(viewLifecycleOwner)
		binding!!.bannerCard.setOnClickListener {
			viewModel.viewModelScope.launch {
				// Only signed-in users (id and token present) may open the sample
				if (viewModel.localRepository.getUserPreferences().run {
						id.isNotEmpty() && token.isNotEmpty()
					}
				) {
					val item = bannerAdapter.getItem(currentPosition)
					openPosition = currentPosition
					viewModel.checkName(item.type, item.type.sampleParam)
				} else {
					showSignIn()
				}
			}
		}
	}

	private fun showSignIn() {
		// The sign-in check runs in a coroutine that can finish after onDestroyView; a null
		// binding just skips the popup.
		val root = binding?.root ?: return
		showSignInPopup(root) {
			navigateToSignIn()
		}
	}

	private fun skipWebFeatured(webParams: String) {
		val item = bannerAdapter.getItem(openPosition)
		currentPosition = -1
		val type = item.type
		val bundle =
			Bundle().apply {
				putSerializable("WebFeaturedFragment_TYPE", type)
				putString("WebFeaturedFragment_WEB_PARAMS", webParams)
				putBoolean("WebFeaturedFragment_NEW", true)
			}
		// Forward a successful result from the web page and leave this screen
		setFragmentResultListener("requestKey3") { _, result ->
			if (result.getInt("resultCode") == -1) {
				setFragmentResult("requestKey2", result)
				popBackStack()
			}
		}
		navigate(R.id.dest_web_featured_fragment, bundle)
	}
}
