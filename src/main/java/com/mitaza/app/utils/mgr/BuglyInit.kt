/*
 * Starts crash reporting off the main thread: init switches to the IO dispatcher before calling
 * the private helper, so it must be called from a coroutine.
 */
package com.mitaza.app.utils.mgr

import com.mitaza.app.MitaZaApplication
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BuglyInit {
    suspend fun init(application: MitaZaApplication) {
        withContext(Dispatchers.IO) {
            buglyMgrInit(application)
        }
    }
}

/**
 * Starts crash reporting for the application.
 */
private fun buglyMgrInit(application: MitaZaApplication) {
    CrashReport.initCrashReport(application)
}
