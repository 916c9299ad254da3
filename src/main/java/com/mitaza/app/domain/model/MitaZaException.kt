package com.mitaza.app.domain.model

import java.io.IOException

/**
 * A failure the server reports with its business code (Response.code), or -1 for a local one.
 */
class MitaZaException(val code: Int, message: String?) : IOException(message)
