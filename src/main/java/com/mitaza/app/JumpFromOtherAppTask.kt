/*
 * Runnable that handles an incoming link. It reads the link's id query parameter and, only when
 * the current destination is CustomizeFragment, opens the community scan result screen with that
 * id.
 */
package com.mitaza.app

import android.net.Uri
import android.os.Bundle
import androidx.navigation.NavController
import app.log.LogWrapper

internal class JumpFromOtherAppTask(private val uri: Uri, private val activity: MainActivity, private val navController: NavController) : Runnable {

    override fun run() {
        val id = uri.getQueryParameter("id")
        LogWrapper.debug(activity.tag, "jumpFromOtherApp communityscan $id")

        // From any other destination the link is only logged and dropped; a missing id is passed
        // on as null.
        if (navController.currentDestination?.id == R.id.CustomizeFragment) {

            val arguments = Bundle().apply { putString("CommunityScanResultFragment_id", id); }
            navController.navigate(R.id.open_community_scan_result_fragment, arguments)
        }
    }
}
