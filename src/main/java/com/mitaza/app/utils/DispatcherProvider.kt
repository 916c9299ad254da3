package com.mitaza.app.utils

interface DispatcherProvider {
    val dispatcher: kotlinx.coroutines.scheduling.d_2
}
