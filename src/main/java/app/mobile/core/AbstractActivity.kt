/*
 * Logs each lifecycle callback of a subclass through LogWrapper, tagged with the runtime
 * subclass's simple name. The tag is assigned only in onCreate, so subclasses must call
 * super.onCreate before any other callback runs or before they read the tag.
 */
package app.mobile.core

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.log.LogWrapper

abstract class AbstractActivity : AppCompatActivity() {
    /**
     * Because this is lateinit, reading TAG or tag before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var TAG: String
    val tag: String get() = TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // javaClass resolves to the concrete subclass, so an activity class named MainActivity
        // logs under "MainActivity".
        TAG = javaClass.simpleName
        LogWrapper.debug(TAG, "onCreate: ")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogWrapper.debug(TAG, "onDestroy: ")
    }

    /**
     * onResume, onStart and onStop are final, so subclasses cannot override those callbacks.
     * onCreate, onPause and onDestroy stay open.
     */
    override fun onPause() {
        super.onPause()
        LogWrapper.debug(TAG, "onPause: ")
    }

    final override fun onResume() {
        super.onResume()
        LogWrapper.debug(TAG, "onResume: ")
    }

    final override fun onStart() {
        super.onStart()
        LogWrapper.debug(TAG, "onStart: ")
    }

    final override fun onStop() {
        super.onStop()
        LogWrapper.debug(TAG, "onStop: ")
    }
}
