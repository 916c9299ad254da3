/*
 * Routes a QR scan result. "-1" shows a parse-failure snackbar and "-2" does nothing. Text
 * starting with http opens the preview screen as a URL. Anything else opens the community scan
 * result screen as an id.
 */
package com.mitaza.app.ui.fragment.main

import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.snackbar.Snackbar
import com.mitaza.app.R

class ScanResultCallback(private val creatorFragment: CreatorFragment) :
    ActivityResultCallback<String> {
    override fun onActivityResult(result: String?) {
        when (result) {
            "-1" -> {
                Snackbar.make(creatorFragment.binding!!.rootLayout, R.string.msg_parse_qrcode_failed, Snackbar.LENGTH_LONG).show()
            }
            "-2" -> {
            }
            else -> {
                // 区分普通文本和url
                if (result?.startsWith("http") == true) {
                    val args = Bundle()
                    args.putString("PreviewFragment_Url", result)
                    creatorFragment.navigateTo(R.id.nav_graph_preview_fragment, args)
                } else {
                    val args = Bundle()
                    args.putString("CommunityScanResultFragment_id", result)
                    creatorFragment.navigateTo(
                        R.id.nav_graph_community_scan_result_fragment, args)
                }
            }
        }
    }
}
