package com.mitaza.app.domain.model

import java.io.IOException

/**
 * Thrown before a request goes out when there is no network; code is -500.
 */
class NetworkUnavailable(val code: Int, message: String?) : IOException(message)
