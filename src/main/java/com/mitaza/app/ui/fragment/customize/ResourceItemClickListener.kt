/*
 * Routes a row tap by the row's state. A row that already has a local resource goes to the
 * fragment's onItemSelected. Otherwise its zip is downloaded if it failed or was never downloaded,
 * and any other non-null zip, such as one still downloading, has its download cancelled.
 */
package com.mitaza.app.ui.fragment.customize

import android.view.View
import com.mitaza.app.entity.ResourceWrapper
import com.mitaza.app.entity.type.DownloadStatus
import com.mitaza.app.widget.recyclerview.RecyclerViewItemClickListener

class ResourceItemClickListener(val fragment: BaseCustomizeFragment) :
    RecyclerViewItemClickListener<ResourceWrapper> {
    override fun onItemClicked(position: Int, item: ResourceWrapper, view: View) {
        item?.let {
            val resource = it.resource
            if (resource == null) {
                if ((it.zip?.downloadState == DownloadStatus.DownloadFail.state) || it.zip?.downloadState == DownloadStatus.UnDownload.state) {
                    fragment.getViewModel().download(it.zip)
                } else if (it.zip != null) {
                    fragment.getViewModel().cancelSingleDownload(it.zip)
                }
            } else {
                fragment.onItemSelected(position, resource)
            }
        }
    }
}
