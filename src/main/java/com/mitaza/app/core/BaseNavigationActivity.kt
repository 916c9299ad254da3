/*
 * Base activity that rebuilds its base context with the application's locale before the superclass
 * attaches it. On double-track devices it requests landscape before super.onCreate. It holds one
 * loading dialog that is created on first use and reused on later calls.
 */
package com.mitaza.app.core

import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.mobile.core.AbstractActivity
import com.mitaza.app.R
import com.mitaza.app.MitaZaApplication

abstract class BaseNavigationActivity : AbstractActivity() {

    var loadingDialog : Dialog?  = null

    /**
     * 调用父类attachBaseContext前修改 Locale
     */
    final override fun attachBaseContext(base: Context?) {
        val loc = MitaZaApplication.getInstance().locale

        // The !! makes a null base context throw before any locale is applied.
        val configuration = base!!.getResources().getConfiguration()

        configuration.setLocale(loc)

        // Resources of the new context resolve strings and layouts for loc, and that context is
        // the one the superclass attaches.
        val newCon = base.createConfigurationContext(configuration)
        super.attachBaseContext(newCon)
    }

    fun showLoadingDialog(loadingTxt: String?, cancelable: Boolean, touchOutSideEnable: Boolean) {
        // Reuses the stored dialog; only the first call builds one from R.layout.loading.
        val dialog = loadingDialog ?: AlertDialog.Builder(this)
            .setView(R.layout.loading)
            .create()
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(touchOutSideEnable)

        // Null or empty text keeps the layout's own content. Otherwise the layout is set again and
        // the text view filled.
        if (!TextUtils.isEmpty(loadingTxt)) {
            dialog.setContentView(R.layout.loading)
            val tvLoadingTxt: TextView =
                dialog.findViewById(R.id.tv_loading_dialog_text)
            tvLoadingTxt.text = loadingTxt
        }
        dialog.show()
        loadingDialog = dialog
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Requested before super.onCreate so the activity starts in landscape.
        if (MitaZaApplication.getInstance().isDoubleTrackDevices) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        }

        super.onCreate(savedInstanceState)
    }
}
