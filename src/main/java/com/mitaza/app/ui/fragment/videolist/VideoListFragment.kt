/*
 * Shows the local videos passed in the fragment arguments as a list, and opens the play screen
 * when one is tapped. onCreate copies the parcelable list into videoList, and onCreateView builds
 * the binding by hand. onViewCreated attaches the adapter and a click listener that hands the
 * whole list and the tapped position to the play destination. onDestroyView detaches the adapter
 * before dropping the binding.
 */
package com.mitaza.app.ui.fragment.videolist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.mitaza.app.R
import com.mitaza.app.core.BaseNavigationFragment
import com.mitaza.app.databinding.FragmentVideoListBinding
import com.mitaza.app.entity.LocalMediaResource
import com.mitaza.app.ui.adapter.CustomizeItemAdapter
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class VideoListFragment : BaseNavigationFragment() {

    var binding: FragmentVideoListBinding? = null
    private val videoList = ArrayList<LocalMediaResource>()
    /**
     * Created on first access in onViewCreated, so it wraps videoList after onCreate has filled
     * it; the same adapter instance is reused if the view is recreated.
     */
    private val adapter = lazy { CustomizeItemAdapter(videoList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoPlayParameter = arguments
        if (videoPlayParameter != null) {
            // A missing bundle or a missing key leaves videoList empty, and the list is then shown
            // with no rows.
            val list = videoPlayParameter.getParcelableArrayList<LocalMediaResource>("VideoPlayFragment_Video_List")
            if (list != null) {
                videoList.addAll(list)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.fragment_video_list, container, false)
        // Throws with the resource name when the inflated layout has no recyclerview child,
        // instead of building a binding around a null view.
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(root, R.id.recyclerview)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.recyclerview))
        binding = FragmentVideoListBinding(root as LinearLayout, recyclerView)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding!!.recyclerView.adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTitleFromResource(R.string.video_play)
        adapter.value.itemClickListener = object : RecyclerViewItemClickListener<LocalMediaResource> {
            override fun onItemClicked(position: Int, item: LocalMediaResource, view: View) {
                val bundle = Bundle()
                // The same key is read back in onCreate, so this destination receives the full
                // list plus the selected index.
                bundle.putParcelableArrayList("VideoPlayFragment_Video_List", videoList)
                bundle.putInt("VideoPlayFragment_Video_List_Selected", position)
                navigateTo(R.id.action_videoListFragment_to_videoPlayFragment, bundle)
            }
        }
        binding!!.recyclerView.adapter = adapter.value
    }
}
