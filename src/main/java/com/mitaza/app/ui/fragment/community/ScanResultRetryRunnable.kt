/*
 * A Runnable that calls popBackStackOrDefault on the given scan result fragment.
 */
package com.mitaza.app.ui.fragment.community

class ScanResultRetryRunnable(private val fragment: CommunityScanResultFragment) : Runnable {
    override fun run() {
        fragment.popBackStackOrDefault()
    }
}
