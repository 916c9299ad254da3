/*
 * Handles the permission prompt buttons by action code. Action 0 resets the creator state when it
 * is active. Any other value opens the system application details screen.
 */
package com.mitaza.app.ui.fragment.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

class PermissionClickListener(private val creatorFragment: CreatorFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                if (creatorFragment.userState.isActive) creatorFragment.resetState()
            }
            else -> {
                // 跳转应用详情页面
                val settingIntent = Intent()
                settingIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                // A package URI built from the app's own package name decides which app's details
                // page opens.
                val uri = Uri.fromParts("package", creatorFragment.requireActivity().packageName, null)
                settingIntent.data = uri
                creatorFragment.startActivity(settingIntent)
            }
        }
    }
}
