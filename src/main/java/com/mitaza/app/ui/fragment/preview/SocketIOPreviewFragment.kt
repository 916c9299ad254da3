package com.mitaza.app.ui.fragment.preview

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.ui.MitaZaViewModelFactory

class SocketIOPreviewFragment: ConnectionFragment() {
    lateinit var url: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument or bundle gives an empty string, so url is always set after onCreate.
        url = arguments?.getString("PreviewFragment_Url","").orEmpty()
    }

    override fun getConnectUrl(): String {
        return url
    }

    /**
     * Scoped to this fragment, so the ViewModel outlives configuration changes.
     */
    override fun createViewModel(): ConnectionViewModel {
        return ViewModelProvider(this, MitaZaViewModelFactory)[SocketIOViewModel::class.java]
    }
}
