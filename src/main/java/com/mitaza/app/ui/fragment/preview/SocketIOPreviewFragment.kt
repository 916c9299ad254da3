/*
 * Connection fragment for the Socket.IO preview, which reads the server address from its arguments
 * in onCreate and hands it to the base class through getConnectUrl, using a SocketIOViewModel
 * built by the shared factory.
 */
package com.mitaza.app.ui.fragment.preview

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.mitaza.app.ui.MitaZaViewModelFactory

class SocketIOPreviewFragment: ConnectionFragment<SocketIOViewModel>() {
    companion object {
        /** The argument key of the editor's server address (from its QR code). */
        const val LINKED_URL = "PreviewFragment_Url"
    }

    lateinit var url: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing bundle or key gives an empty string, so url is non-null once onCreate has run;
        // reading it before then throws, since it is lateinit.
        url = arguments?.getString(LINKED_URL,"").orEmpty()
    }

    override fun getConnectUrl(): String {
        return url
    }

    override fun createViewModel(): SocketIOViewModel {
        return ViewModelProvider(this, MitaZaViewModelFactory.instance)[SocketIOViewModel::class.java]
    }
}
