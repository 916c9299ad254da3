package api

import android.content.Context
import com.mitaza.app.MitaZaApplication

/**
 * What a request tells the server about the client: the language the app shows.
 */
class ClientContext(private val context: Context) {
    val language: String
        get() = (context.applicationContext as MitaZaApplication).locale.language
}
